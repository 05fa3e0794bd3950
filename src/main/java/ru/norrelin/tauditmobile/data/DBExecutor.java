/*
 * Fills freshly created users and supports tables with fixed sample rows through the wrapped
 * database handle, which the caller owns and keeps open. insertUsers is meant to run first, since
 * supports point at users by ext_id 101 to 103, though no foreign key enforces it.
 */
package ru.norrelin.tauditmobile.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DBExecutor {

    private SQLiteDatabase mDb;

    public DBExecutor(SQLiteDatabase db){
        this.mDb = db;
    }

    /**
     * Seeds three users with ext_ids 101, 102 and 103, passing last, first and patronymic names in
     * that order.
     */
    public void insertUsers(){
        insertUser(101, "Петров", "Иван", "Олегович");
        insertUser(102, "Сидоров", "Михаил", "Игоревич");
        insertUser(103, "Смирнов", "Михаил", "Андреевич");
    }
    public void insertSupports(){
        insertSupport(1001, "Павлова 21", 101, true);
        insertSupport(1002, "Павлова 23", 101, false);
        insertSupport(1003, "Амирхана 201", 101, false);
        insertSupport(1004, "Амирхана 203", 102, false);
        insertSupport(1005, "Горбунова 4", 101, true);
        insertSupport(1006, "Ленина 32", 102, false);
        insertSupport(1007, "Ленина 36", 103, false);
        insertSupport(1008, "Ленина 39", 103, false);
        insertSupport(1009, "Ленина 42", 103, false);

    }
    /**
     * Every user gets unit 1; returns the new row id, or -1 from SQLiteDatabase.insert when a
     * constraint such as the unique ext_id fails.
     */
    private long insertUser(long extId, String lName, String fName, String pName){
        long newId;
        ContentValues values = new ContentValues();
        values.put(DBContract.Users.COLUMN_USER_ID, extId);
        values.put(DBContract.Users.COLUMN_USER_FIRST_NAME, fName);
        values.put(DBContract.Users.COLUMN_USER_LAST_NAME, lName);
        values.put(DBContract.Users.COLUMN_USER_PARENT_NAME, pName);
        values.put(DBContract.Users.COLUMN_USER_UNIT, 1L);
        newId = mDb.insert(DBContract.Users.TABLE_NAME, null, values);
        return newId;
    }
    /**
     * Road width and both coordinate pairs are left out and stay NULL; isCrosswalk is stored as 1
     * or 0.
     */
    private long insertSupport(long extId, String address,
                               long userExtId, boolean isCrosswalk){
        long newId;
        ContentValues values = new ContentValues();
        values.put(DBContract.Supports.COLUMN_SUP_ID, extId);
        values.put(DBContract.Supports.COLUMN_SUP_ADDRESS, address);
        values.put(DBContract.Supports.COLUMN_SUP_USER_ID, userExtId);
        values.put(DBContract.Supports.COLUMN_SUP_IS_CROSSWALK, isCrosswalk?1:0);
        newId = mDb.insert(DBContract.Supports.TABLE_NAME, null, values);
        return newId;
    }
}
