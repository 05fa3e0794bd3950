/*
 * Room DAO for the brackets table: all rows as observable LiveData, one row by id, plus the shared
 * writes from BaseDao.
 */
package ru.norrelin.tauditmobile.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import ru.norrelin.tauditmobile.data.model.Bracket;

@Dao
public interface BracketDao extends BaseDao<Bracket> {

    @Query("select * from brackets")
    LiveData<List<Bracket>> getAll();

    @Query("select * from brackets where id = :bracketId")
    Bracket getById(long bracketId);

}
