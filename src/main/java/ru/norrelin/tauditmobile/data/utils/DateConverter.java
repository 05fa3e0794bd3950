package ru.norrelin.tauditmobile.data.utils;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Converters for Dates
 */
public class DateConverter {

    /**
     * Converts timestamp to date
     *
     * @param value timestamp to convert
     * @return created date from timestamp
     */
    @TypeConverter
    public Date fromTimestamp(Long value) {
        // A null timestamp maps to a null Date, so a nullable column stays null. Otherwise the
        // value is milliseconds since the epoch.
        return value == null ? null : new Date(value);
    }

    /**
     * Converts date to timestamp
     *
     * @param date date to convert
     * @return timestamp from date
     */
    @TypeConverter
    public Long dateToTimestamp(Date date) {
        // Null stays null on the way back, so the pair round-trips.
        if (date == null) {
            return null;
        } else {
            return date.getTime();
        }
    }

}
