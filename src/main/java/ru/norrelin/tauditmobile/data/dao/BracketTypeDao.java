/*
 * Room DAO for the bracket_types table: an observable list of all rows, a rename matched on ext_id
 * rather than id, and an age-based purge.
 */
package ru.norrelin.tauditmobile.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import java.util.Date;
import java.util.List;

import ru.norrelin.tauditmobile.data.model.BracketType;

@Dao
public interface BracketTypeDao extends BaseDao<BracketType> {

    @Query("select * from bracket_types")
    LiveData<List<BracketType>> getAll();

    /**
     * Returns the number of rows changed, 0 when no type has this ext id.
     */
    @Query("update bracket_types set name = :newName, update_date = :newUpdateDate where ext_id = :typeId")
    int updateBracketType(long typeId, String newName, Date newUpdateDate);

    /**
     * Rows whose update_date is NULL are kept, because an SQL comparison with NULL is never true.
     */
    @Query("delete from bracket_types where update_date < :deleteDate")
    int deleteBracketTypesUpdatedBefore(Date deleteDate);

}
