/*
 * Room queries for towers, their brackets and the joined type names, on top of BaseDao's shared
 * write methods. Screen queries return LiveData that refreshes on table changes and show only
 * towers with status 1, 2 or 5. Sync queries return plain lists and block the calling thread.
 * Joined columns such as tower_type_name and bracket_count fill the extra fields of TowerFull,
 * TowerWithBrackets and BracketFull.
 */
package ru.norrelin.tauditmobile.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

import ru.norrelin.tauditmobile.data.model.BracketFull;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerFull;
import ru.norrelin.tauditmobile.data.model.TowerWithBrackets;

@Dao
public interface TowerDao extends BaseDao<Tower> {

    /**
     * Deletes only this user's rows with status 0.
     */
    @Query("delete from towers where user_id = :userId and status = 0")
    void deleteDraft(Long userId);

    /**
     * Newest by created_date; with no matching tower the LiveData emits null.
     */
    @Query("select * from towers where user_id = :userId and status in (1,2,5) order by created_date desc limit 1")
    LiveData<Tower> getLastBelongToUser(Long userId);

    /**
     * The inner join drops towers without a matching tower type, and at most the 50 newest are
     * returned, each with its bracket count from the subquery.
     */
    @Query("select towers.*, tower_types.name as tower_type_name, (select count(brackets.id) from brackets where brackets.tower_id = towers.id) as bracket_count from towers inner join tower_types on towers.tower_type_id = tower_types.id where towers.user_id = :userId and status in (1,2,5) order by towers.created_date desc limit 50")
    LiveData<List<TowerFull>> getDetailedBelongToUser(Long userId);

    /**
     * Looks for towers within 7000 units of x and y on each axis, from any user, excluding the
     * tower with the given id; a null x or y makes every comparison NULL and returns no rows.
     */
    @Query("select * from towers where status in (1,2,5) and abs(x_user - :x) <= 7000 and abs(y_user - :y) <= 7000 and id != :id")
    LiveData<List<Tower>> getNearTowers(Long x, Long y, Long id);

    @Transaction
    @Query("select towers.*, tower_types.name as tower_type_name, tower_types.ext_id as tower_type_ext_id,  tl.ext_id as linked_tower_ext_id, us.ext_id as user_ext_id  from towers left join tower_types on towers.tower_type_id = tower_types.id left join towers as tl on towers.linked_tower_id = tl.id left join users as us on towers.user_id = us.id where towers.id = :id")
    LiveData<TowerWithBrackets> getOneWithBrackets(Long id);

    @Transaction
    @Query("select towers.*, tower_types.name as tower_type_name, tower_types.ext_id as tower_type_ext_id, tl.ext_id as linked_tower_ext_id, us.ext_id as user_ext_id from towers left join tower_types on towers.tower_type_id = tower_types.id left join towers as tl on towers.linked_tower_id = tl.id left join users as us on towers.user_id = us.id where towers.status in (1,3) order by towers.created_date asc")
    List<TowerWithBrackets> getLocalTowers();

    @Query("select brackets.*, bracket_types.name as bracket_type_name from brackets left join bracket_types on brackets.bracket_type_id = bracket_types.id where tower_id = :id order by brackets.id asc")
    LiveData<List<BracketFull>> getFullBracketbyTowerId(Long id);

    @Transaction
    @Query("select towers.*, tower_types.name as tower_type_name, tower_types.ext_id as tower_type_ext_id, tl.ext_id as linked_tower_ext_id, us.ext_id as user_ext_id from towers left join tower_types on towers.tower_type_id = tower_types.id left join towers as tl on towers.linked_tower_id = tl.id left join users as us on towers.user_id = us.id where towers.status = 2 and (towers.is_picture_deleted is null or towers.is_picture_deleted = 0) order by towers.id asc")
    List<TowerWithBrackets> getActiveTowers();

    /**
     * Matches towers whose uri ends with the filename; a % or _ in the name acts as a LIKE
     * wildcard, and LIKE ignores ASCII case.
     */
    @Query("select 1 from towers where uri like '%' || :filename limit 1")
    int getTowerByFilename(String filename);
}
