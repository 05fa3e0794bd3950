/*
 * Defines the table names, column names and CREATE TABLE statements for a plain SQLite schema of
 * users and supports. DbOpenHelper uses them to create the tables and DBExecutor to fill them.
 * Each nested class implements BaseColumns, so _ID supplies the local integer primary key while
 * ext_id holds an external identifier kept unique.
 */
package ru.norrelin.tauditmobile.data;

import android.provider.BaseColumns;

public final class DBContract {
    /**
     * Private constructor: the class only groups constants and is never instantiated.
     */
    private DBContract(){}

    public static final class Users implements BaseColumns{
        public static final String TABLE_NAME = "users";

        /**
         * Column name is ext_id, not the local _id; NOT NULL and UNIQUE mean a second row with the
         * same value is rejected.
         */
        public static final String COLUMN_USER_ID = "ext_id";
        public static final String COLUMN_USER_FIRST_NAME = "first_name";
        public static final String COLUMN_USER_LAST_NAME = "last_name";
        public static final String COLUMN_USER_PARENT_NAME = "patronymic_name";
        public static final String COLUMN_USER_UNIT = "unit_id";

        public static final String SQL_CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " ("
                        + _ID + " INTEGER PRIMARY KEY, "
                        + COLUMN_USER_ID + " INTEGER UNIQUE NOT NULL, "
                        + COLUMN_USER_FIRST_NAME + " TEXT NOT NULL, "
                        + COLUMN_USER_LAST_NAME + " TEXT, "
                        + COLUMN_USER_PARENT_NAME + " TEXT, "
                        + COLUMN_USER_UNIT + " INTEGER NOT NULL"
                        +")";
        /**
         * Prefixes a column with the table name, e.g. getQName(COLUMN_USER_ID) gives users.ext_id,
         * which keeps references unambiguous when a query joins both tables that share that column
         * name.
         */
        public static String getQName(String v){
            return TABLE_NAME + "." + v;
        }
    }

    public static final class Supports implements BaseColumns{
        public static final String TABLE_NAME = "supports";

        public static final String COLUMN_SUP_ID = "ext_id";
        /**
         * In the seed data this holds the owning user's ext_id rather than users._id.
         */
        public static final String COLUMN_SUP_USER_ID = "user_id";
        public static final String COLUMN_SUP_ADDRESS = "address";
        public static final String COLUMN_SUP_ROAD_WIDTH = "road_width";
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean type.
         */
        public static final String COLUMN_SUP_IS_CROSSWALK = "is_crosswalk";
        public static final String COLUMN_SUP_X_GPS = "x_gps";
        public static final String COLUMN_SUP_Y_GPS = "y_gps";
        public static final String COLUMN_SUP_X_USER = "x_user";
        public static final String COLUMN_SUP_Y_USER = "y_user";

        public static final String SQL_CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " ("
                        + _ID + " INTEGER PRIMARY KEY, "
                        + COLUMN_SUP_ID + " INTEGER UNIQUE, "
                        + COLUMN_SUP_USER_ID + " INTEGER NOT NULL, "
                        + COLUMN_SUP_ADDRESS + " TEXT NOT NULL, "
                        + COLUMN_SUP_ROAD_WIDTH + " INTEGER, "
                        + COLUMN_SUP_IS_CROSSWALK + " INTEGER NOT NULL, "
                        + COLUMN_SUP_X_GPS + " INTEGER, "
                        + COLUMN_SUP_Y_GPS + " INTEGER, "
                        + COLUMN_SUP_X_USER + " INTEGER, "
                        + COLUMN_SUP_Y_USER + " INTEGER"
                        +")";
        public static String getQName(String v){
            return TABLE_NAME + "." + v;
        }
    }
}
