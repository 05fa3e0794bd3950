/*
 * Declares the shared write operations for entity DAOs: single and batch insert returning row ids,
 * single and batch update returning changed-row counts, and delete, with conflicts aborting.
 */
package ru.norrelin.tauditmobile.data.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insert(T entity);

    @Insert(onConflict = OnConflictStrategy.ABORT)
    long[] insert(List<T> entityList);

    @Update(onConflict = OnConflictStrategy.ABORT)
    int update(T entity);

    @Update(onConflict = OnConflictStrategy.ABORT)
    int update(List<T> entityList);

    @Delete
    void delete(T entity);
}
