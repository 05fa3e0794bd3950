/*
 * Implements the empty BusinessUnitDao; it only keeps the database it is given.
 */
package ru.norrelin.tauditmobile.data.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings("unchecked")
public final class BusinessUnitDao_Impl implements BusinessUnitDao {
  private final RoomDatabase __db;

  public BusinessUnitDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
