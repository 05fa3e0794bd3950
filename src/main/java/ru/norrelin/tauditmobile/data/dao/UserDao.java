/*
 * Declares User lookups beyond BaseDao: LiveData queries by local or external id, a direct lookup
 * returning User, a field update keyed on external id, and deletion of users updated before a
 * date.
 */
package ru.norrelin.tauditmobile.data.dao;

import androidx.lifecycle.LiveData;

import java.util.Date;
import java.util.List;

import ru.norrelin.tauditmobile.data.model.User;

public interface UserDao extends BaseDao<User> {
    LiveData<List<User>> getAll();

    LiveData<User> getUserById(long id);

    LiveData<User> getUserByExtId(long extId);

    User getDirectUserByExtId(long extId);

    int updateUser(Long extId, String shortName, String firstName, String lastName, String patronymicName, Long unitId, Date updateDate);

    int deleteUsersUpdatedBefore(Date updatedBefore);
}
