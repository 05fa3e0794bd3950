/*
 * Room queries for tower_types on top of BaseDao: a LiveData of every row, a change to name and
 * update_date keyed by ext_id, and pruning of stale rows.
 */
package ru.norrelin.tauditmobile.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import java.util.Date;
import java.util.List;

import ru.norrelin.tauditmobile.data.model.TowerType;

@Dao
public interface TowerTypeDao extends BaseDao<TowerType> {

    @Query("select * from tower_types")
    LiveData<List<TowerType>> getAll();

    @Query("update tower_types set name = :name, update_date = :date where ext_id = :extId")
    int updateTowerType(long extId, String name, Date date);

    /**
     * Rows never stamped with an update_date are removed as well.
     */
    @Query("delete from tower_types where update_date < :updateDate or update_date is null")
    int deleteTowerTypesUpdatedBefore(Date updateDate);
}
