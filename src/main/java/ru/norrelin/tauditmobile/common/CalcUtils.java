/*
 * Converts between decimal strings shown to the user and scaled long values. Each MeasureUnit
 * supplies a multiplicator: metres by 100, angles by 1 and GPS coordinates by a million. A value
 * is divided by its multiplicator for display, and input is multiplied and then rounded to a whole
 * number. The class also steps a displayed number up or down within optional bounds. It converts
 * Dates to Unix seconds, with add and subtract helpers whose subtraction clamps at zero.
 */
package ru.norrelin.tauditmobile.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class CalcUtils {

    public enum MeasureUnit {
        METER(0),
        ANGLE(1),
        GPS(2);

        private int code;
        MeasureUnit(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public double getMultiplicator() {
            double multiplicator;
            // The switch selects on the numeric code rather than on the constant, and codes 0 to 2
            // each map to one getter, so no current constant reaches the default branch.
            switch (this.code) {
                case 0 : multiplicator = getMultiplicatorMeter();
                    break;
                case 1 : multiplicator = getMultiplicatorAngle();
                    break;
                case 2 : multiplicator = getMultiplicatorGps();
                    break;
                default : multiplicator = getMultiplicatorDefault();
            }
            return multiplicator;
        }
    }

    private static final double MULTIPLICATOR_DEFAULT = 1d;
    private static final double MULTIPLICATOR_METER = 100d;
    private static final int MULTIPLICATOR_ANGLE = 1;
    private static final int GPS_SCALE = 6;
    private static final double MULTIPLICATOR_GPS = 1e6d;


    public static double getMultiplicatorDefault() {
        return MULTIPLICATOR_DEFAULT;
    }

    public static double getMultiplicatorMeter() {
        return MULTIPLICATOR_METER;
    }

    public static int getMultiplicatorAngle() {
        return MULTIPLICATOR_ANGLE;
    }

    public static int getGpsScale() {
        return GPS_SCALE;
    }

    public static double getMultiplicatorGps() {
        return MULTIPLICATOR_GPS;
    }

    public static String convertValueToString(Long value, int precision, MeasureUnit measureUnit) {
        // Example: 1234 with METER and precision 2 is 1234 / 100 = 12.34, formatted as "12.34" in
        // a locale that uses a dot, or "12,34" in one that uses a comma.
        return format(value / measureUnit.getMultiplicator(), precision);
    }

    public static Long convertStringToValue(String value, MeasureUnit measureUnit) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault(Locale.Category.FORMAT));
        char symbol = ((DecimalFormat) nf).getDecimalFormatSymbols().getDecimalSeparator();
        // Either '.' or ',' typed by the user becomes the locale's decimal separator, so in a
        // comma locale "12.5" is parsed as "12,5".
        String correctValue = symbol == '.' ? value.replace(',', '.') : value.replace('.', ',');
        Double val = 0d;
        try {
            // On unparsable text the exception is only printed and val stays 0, so the method
            // returns 0 instead of failing.
            val = nf.parse(correctValue).doubleValue();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        // Example: "12,34" with METER gives 12.34 * 100 = 1234.0, which rounds half-up to 1234.
        return (long) round(val * measureUnit.getMultiplicator(),0);

    }

    public static String format(double value, int precision) {
        // The precision builds the pattern, so 2 gives "%.2f", and the default format locale picks
        // the decimal separator.
        return String.format("%."+precision+"f", value);
    }

    public static String convertGPSValueToString(Long value) {
        return format(value.doubleValue() / MeasureUnit.GPS.getMultiplicator(), getGpsScale());
    }

    public static Long convertGPSToValue(double gps) {
        // Example: 2.5 gives 2500000. The scaled value is rounded to a whole number.
        return new BigDecimal(gps * MeasureUnit.GPS.getMultiplicator()).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    public static double convertValueToGPS(Long value) {
        // Example: 55123456 gives 55.123456, rounded to six places.
        return round(value / MeasureUnit.GPS.getMultiplicator(), getGpsScale());
    }

    public static double round(double value, int scale){
        // HALF_UP applies to the exact binary value of the double, because new BigDecimal(double)
        // keeps every bit of it.
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String calculate(String arg, boolean isIncrement, double step, int precision, Double min, Double max) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault(Locale.Category.FORMAT));
        ((DecimalFormat) nf).applyPattern("#.##");
        Double val = 0D;
        try {
            // Unparsable text leaves val at 0, so stepping starts from zero.
            val = nf.parse(arg).doubleValue();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        if (isIncrement) {
            Double newValue = val + step;
            // A step past max leaves the value unchanged rather than clamping to max; with step
            // 0.5 and max 100, 99.8 stays 99.8. A null bound means no limit.
            val = max != null && newValue > max ? val : newValue;
        } else {
            Double newValue = val - step;
            // A step below min likewise keeps the old value, and a null min allows any result.
            val = min == null || !(newValue < min) ? newValue : val;
        }
        return format(val, precision);
    }

    public static long convertDateToUnix(Date date) {
        // Milliseconds are divided by 1000 and rounded half-up, so 1500 ms gives 2 seconds.
        return (long) CalcUtils.round(date.getTime() / 1000d, 0);
    }

    public static long addUnixTime(Date date, long diff) {
        return CalcUtils.convertDateToUnix(date) + diff;
    }

    public static long subUnixTime(Date date, long diff) {
        long dateUnix = CalcUtils.convertDateToUnix(date);
        // When diff is at least the timestamp the result is 0, so 10 minus 15 gives 0.
        return dateUnix > diff ? dateUnix - diff : 0L;
    }

    public static long addUnixTime(long current, long diff) {
        return current + diff;
    }

    public static long subUnixTime(long current, long diff) {
        return current > diff ? current - diff : 0L;
    }
}
