/*
 * A Room data access interface that declares no methods.
 */
package ru.norrelin.tauditmobile.data.dao;

import androidx.room.Dao;

@Dao
public interface BusinessUnitDao {
}
