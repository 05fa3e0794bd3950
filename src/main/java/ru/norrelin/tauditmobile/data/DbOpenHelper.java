/*
 * Opens lmsMobile.db with the framework helper, creating and seeding its two tables the first time
 * the file is made.
 */
package ru.norrelin.tauditmobile.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "lmsMobile.db";
    public static final int DATABASE_VERSION = 1;

    public DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBContract.Users.SQL_CREATE_TABLE);
        db.execSQL(DBContract.Supports.SQL_CREATE_TABLE);

        DBExecutor executor = new DBExecutor(db);
        executor.insertUsers();
        executor.insertSupports();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
