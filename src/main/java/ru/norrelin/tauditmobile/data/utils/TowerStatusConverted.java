package ru.norrelin.tauditmobile.data.utils;

import androidx.room.TypeConverter;

import ru.norrelin.tauditmobile.data.model.Tower;

/**
 * Converter for tower status
 */
public class TowerStatusConverted {

    /**
     * Converts integer to status
     *
     * @param statusCode code of the status
     * @return status of the tower
     */
    @TypeConverter
    public static Tower.Status toStatus(int statusCode) {
        // Stored values are each status's getCode(), not its enum ordinal. A new Status constant
        // needs its own branch here or it cannot be read back.
        if (statusCode == Tower.Status.DRAFT.getCode()) {
            return Tower.Status.DRAFT;
        } else if (statusCode == Tower.Status.LOCAL.getCode()) {
            return Tower.Status.LOCAL;
        } else if (statusCode == Tower.Status.ACTIVE.getCode()) {
            return Tower.Status.ACTIVE;
        } else if (statusCode == Tower.Status.MARK_DELETED.getCode()) {
            return Tower.Status.MARK_DELETED;
        } else if (statusCode == Tower.Status.DELETED_ON_SERVER.getCode()) {
            return Tower.Status.DELETED_ON_SERVER;
        } else if (statusCode == Tower.Status.EXTERNAL.getCode()) {
            return Tower.Status.EXTERNAL;
        } else {
            // An unknown code throws instead of mapping to a default status.
            throw new IllegalArgumentException("Could not recognize status");
        }
    }

    /**
     * Converts status to integer
     *
     * @param status status of the tower
     * @return code of the status
     */
    @TypeConverter
    public static Integer toInteger(Tower.Status status) {
        // A null status throws NullPointerException here, so a status column must always hold a
        // value.
        return status.getCode();
    }

}
