/*
 * Room database that hands out one shared instance and exposes a DAO accessor per entity group.
 * getInstance builds it lazily through buildDatabase, which registers four migrations chained
 * 1→2→3→4→5 so Room can step an older file up one version at a time. Where no path exists, Room
 * drops and recreates the tables instead. The migrations add columns to towers, create
 * bracket_types and rebuild brackets. cleanUp clears the cached reference, so the next getInstance
 * call builds a new instance.
 */
package ru.norrelin.tauditmobile.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import ru.norrelin.tauditmobile.common.Constants;
import ru.norrelin.tauditmobile.data.dao.BracketDao;
import ru.norrelin.tauditmobile.data.dao.BracketTypeDao;
import ru.norrelin.tauditmobile.data.dao.BusinessUnitDao;
import ru.norrelin.tauditmobile.data.dao.TowerDao;
import ru.norrelin.tauditmobile.data.dao.TowerTypeDao;
import ru.norrelin.tauditmobile.data.dao.TowerUtilsDao;
import ru.norrelin.tauditmobile.data.dao.UserDao;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Cached instance; volatile so a thread that reads it outside the lock in getInstance sees a
     * fully published reference.
     */
    private static volatile AppDatabase lmsDB;
    /**
     * Existing tower rows get NULL in the new column, since no default is given.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE towers ADD COLUMN gps_details TEXT");
        }
    };
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE towers ADD COLUMN gps_hdop REAL");
            database.execSQL("ALTER TABLE towers ADD COLUMN gps_sc INTEGER");
            database.execSQL("ALTER TABLE towers ADD COLUMN gps_q TEXT");
            database.execSQL("ALTER TABLE towers ADD COLUMN gps_is_ext INTEGER");
        }
    };

    /**
     * SQLite cannot add a foreign key to an existing table, so brackets is rebuilt: a new table
     * with both constraints is created, rows are copied over, the old table is dropped and the new
     * one is renamed into its place.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS bracket_types (" +
                    "`id` INTEGER, " +
                    "`name` TEXT, " +
                    "`ext_id` INTEGER, " +
                    "`ext_uid` TEXT, " +
                    "`created_date` INTEGER, " +
                    "`update_date` INTEGER, " +
                    "PRIMARY KEY(`id`)" +
                    ")");

            database.execSQL("CREATE TABLE IF NOT EXISTS new_brackets (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`tower_id` INTEGER, " +
                    "`bracket_type_id` INTEGER, " +
                    "`height` INTEGER, " +
                    "`length` INTEGER, " +
                    "`angle` INTEGER, " +
                    "`overhang` INTEGER, " +
                    "`ext_id` INTEGER, " +
                    "`ext_uid` TEXT, " +
                    "`created_date` INTEGER, " +
                    "`update_date` INTEGER, " +
                    "FOREIGN KEY(`tower_id`) REFERENCES `towers`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                    "FOREIGN KEY(`bracket_type_id`) REFERENCES `bracket_types`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE " +
                    ")");
            // Ids and all other values carry over, but bracket_type_id is set to NULL because
            // bracket_types starts empty and no old column maps to it.
            database.execSQL("INSERT OR REPLACE INTO new_brackets (id, tower_id, bracket_type_id, height, length, angle, overhang, ext_id, ext_uid, created_date,update_date) " +
                    "select id, tower_id, null, height, length, angle, overhang, ext_id, ext_uid, created_date,update_date from brackets");
            database.execSQL("DROP TABLE brackets");
            database.execSQL("ALTER TABLE new_brackets RENAME TO brackets");

            // Dropping the old table also dropped its indexes, so they are recreated after the
            // rename; the index_<table>_<column> names follow Room's naming so they match the
            // schema Room expects.
            database.execSQL("CREATE  INDEX `index_brackets_tower_id` ON brackets (`tower_id`)");
            database.execSQL("CREATE  INDEX `index_brackets_bracket_type_id` ON brackets (`bracket_type_id`)");
            database.execSQL("CREATE  INDEX `index_brackets_height` ON brackets (`height`)");
            database.execSQL("CREATE  INDEX `index_brackets_length` ON brackets(`length`)");
            database.execSQL("CREATE  INDEX `index_brackets_angle` ON brackets (`angle`)");
            database.execSQL("CREATE  INDEX `index_brackets_overhang` ON brackets (`overhang`)");
        }
    };
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // DEFAULT 0 makes existing towers read as not deleted instead of NULL.
            database.execSQL("ALTER TABLE towers ADD COLUMN is_picture_deleted INTEGER DEFAULT 0");
        }
    };

    /**
     * The null check is repeated inside the class lock so that only the first caller builds the
     * database and later callers reuse it.
     */
    public static synchronized AppDatabase getInstance(Context ctx) {
        if (lmsDB == null) {
            synchronized (AppDatabase.class) {
                if (lmsDB == null) {
                    lmsDB = buildDatabase(ctx);
                }
            }
        }
        return lmsDB;
    }

    /**
     * Uses the application context so the database does not keep the passed ctx alive; a missing
     * upgrade path wipes and recreates tables rather than failing.
     */
    private static AppDatabase buildDatabase(final Context ctx) {
        return Room.databaseBuilder(ctx.getApplicationContext(),
                AppDatabase.class, Constants.DB_NAME)
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                .fallbackToDestructiveMigration()
                .build();
    }

    /**
     * Only clears the static reference, so the next getInstance call builds a new database object.
     */
    public void cleanUp() {
        lmsDB = null;
    }

    public abstract UserDao userDao();

    public abstract TowerDao towerDao();

    public abstract TowerTypeDao towerTypeDao();

    public abstract BusinessUnitDao businessUnitDao();

    public abstract BracketDao bracketDao();

    public abstract TowerUtilsDao towerUtilsDao();

    public abstract BracketTypeDao bracketTypeDao();

}
