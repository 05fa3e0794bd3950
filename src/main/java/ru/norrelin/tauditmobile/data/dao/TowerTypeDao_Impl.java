/*
 * Maps TowerType objects to rows of the tower_types table through Room. The constructor prepares
 * insert, delete and update adapters plus two shared SQL statements. Each write method runs its
 * statement inside a transaction that is marked successful only after execution returns, so a
 * throw rolls it back. The embedded SystemSet fills the ext_id, ext_uid, created_date and
 * update_date columns, and one DateConverter instance turns dates into Long timestamps for every
 * bind and read. getAll returns LiveData that re-runs its query whenever tower_types changes.
 */
package ru.norrelin.tauditmobile.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import ru.norrelin.tauditmobile.data.model.SystemSet;
import ru.norrelin.tauditmobile.data.model.TowerType;
import ru.norrelin.tauditmobile.data.utils.DateConverter;

@SuppressWarnings("unchecked")
public final class TowerTypeDao_Impl implements TowerTypeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TowerType> __insertionAdapterOfTowerType;

  private final EntityDeletionOrUpdateAdapter<TowerType> __deletionAdapterOfTowerType;

  private final EntityDeletionOrUpdateAdapter<TowerType> __updateAdapterOfTowerType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTowerType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTowerTypesUpdatedBefore;

  /**
   * One converter is shared by all adapters, statements and the getAll reader; whenever it returns
   * null for a date, the column is bound or read as SQL NULL.
   */
  private final DateConverter __dateConverter = new DateConverter();

  public TowerTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTowerType = new EntityInsertionAdapter<TowerType>(__db) {
      @Override
      public String createQuery() {
        // With ABORT, a constraint violation such as a duplicate id fails the statement instead of
        // replacing the row. The six placeholders are filled in column order by bind below.
        return "INSERT OR ABORT INTO `tower_types` (`id`,`name`,`ext_id`,`ext_uid`,`created_date`,`update_date`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TowerType value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        final SystemSet _tmpSet = value.set;
        // When the embedded set is absent, its four columns 3 to 6 are all written as NULL; getAll
        // turns a row with all four NULL back into a null set.
        if (_tmpSet != null) {
          if (_tmpSet.extId == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindLong(3, _tmpSet.extId);
          }
          if (_tmpSet.extUid == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpSet.extUid);
          }
          final Long _tmp = __dateConverter.dateToTimestamp(_tmpSet.createDate);
          if (_tmp == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp);
          }
          final Long _tmp_1 = __dateConverter.dateToTimestamp(_tmpSet.updateDate);
          if (_tmp_1 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_1);
          }
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
      }
    };
    this.__deletionAdapterOfTowerType = new EntityDeletionOrUpdateAdapter<TowerType>(__db) {
      @Override
      public String createQuery() {
        // Matching is on id only, so an item whose id is null binds NULL, and `id = NULL` matches
        // no row, so nothing is deleted.
        return "DELETE FROM `tower_types` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TowerType value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfTowerType = new EntityDeletionOrUpdateAdapter<TowerType>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id, but the seventh placeholder (the WHERE key) is
        // bound from the same value.id, so the stored id stays the same.
        return "UPDATE OR ABORT `tower_types` SET `id` = ?,`name` = ?,`ext_id` = ?,`ext_uid` = ?,`created_date` = ?,`update_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TowerType value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        final SystemSet _tmpSet = value.set;
        if (_tmpSet != null) {
          if (_tmpSet.extId == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindLong(3, _tmpSet.extId);
          }
          if (_tmpSet.extUid == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpSet.extUid);
          }
          final Long _tmp = __dateConverter.dateToTimestamp(_tmpSet.createDate);
          if (_tmp == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp);
          }
          final Long _tmp_1 = __dateConverter.dateToTimestamp(_tmpSet.updateDate);
          if (_tmp_1 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmp_1);
          }
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
        // Parameter 7 is the WHERE key; with a null id no row matches and the adapter reports 0
        // changed rows.
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.id);
        }
      }
    };
    this.__preparedStmtOfUpdateTowerType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on ext_id rather than id, and only name and update_date change; ext_uid
        // and created_date keep their stored values.
        final String _query = "update tower_types set name = ?, update_date = ? where ext_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTowerTypesUpdatedBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The `is null` branch is needed because `NULL < ?` is never true, so NULL-dated rows
        // would otherwise survive. With a null cutoff the comparison matches nothing and only
        // NULL-dated rows are deleted.
        final String _query = "delete from tower_types where update_date < ? or update_date is null";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TowerType item) {
    // The check throws if the caller is inside a suspending transaction. The finally block always
    // ends the transaction, rolling it back if the insert threw before setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTowerType.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<TowerType> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id is returned per item, in list order. All inserts share one transaction, so a
      // failure part-way leaves none of them.
      final long[] _result = __insertionAdapterOfTowerType.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TowerType item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTowerType.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TowerType item) {
    // The count starts at 0 and ends as the number of rows matched by id; 0 means no stored row
    // has the item's id.
    int result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      result += __updateAdapterOfTowerType.handle(item);
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TowerType> items) {
    int result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple adds up the per-item counts. For example, three items of which one has no
      // matching id give 2.
      result += __updateAdapterOfTowerType.handleMultiple(items);
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateTowerType(final long extId, final String name, final Date date) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement belongs to the shared statement object and is handed back by release
    // in the finally block, after the transaction ends, so it is returned even when execution
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTowerType.acquire();
    // Parameters follow the SQL order: name, converted date, then extId. extId is a primitive and
    // so is never bound as NULL.
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    final Long _tmp = __dateConverter.dateToTimestamp(date);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, extId);
    __db.beginTransaction();
    try {
      // The result is how many rows carry this ext_id; 0 means no local tower type has that
      // external id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTowerType.release(_stmt);
    }
  }

  @Override
  public int deleteTowerTypesUpdatedBefore(final Date updateDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTowerTypesUpdatedBefore.acquire();
    int _argIndex = 1;
    final Long _tmp = __dateConverter.dateToTimestamp(updateDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      // The result is the number of deleted rows.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTowerTypesUpdatedBefore.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TowerType>> getAll() {
    final String _sql = "select * from tower_types";
    // The query has no parameters, hence 0 bind slots. The same acquired query object is reused by
    // every re-run of the Callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query is not wrapped in a transaction. Observers receive a freshly built
    // list each time the invalidation tracker reports a change to tower_types.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tower_types"}, false, new Callable<List<TowerType>>() {
      @Override
      public List<TowerType> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run and throw if a column is missing, so
          // the column order of `select *` does not matter.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
          final int _cursorIndexOfExtUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_uid");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
          final List<TowerType> _result = new ArrayList<TowerType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TowerType _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpName;
            // getString already yields null for an SQL NULL, so name and ext_uid need no isNull
            // check, unlike the Long columns.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final SystemSet _tmpSet;
            // A set is built if at least one of its four columns is non-NULL. For example, a row
            // with ext_id 5 and the other three NULL gets a set with extId 5, a null extUid and
            // null dates.
            if (!(_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate))) {
              final Long _tmp_1;
              if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getLong(_cursorIndexOfCreateDate);
              }
              final Date _tmpCreateDate = __dateConverter.fromTimestamp(_tmp_1);
              // created_date is passed through the SystemSet constructor, while extId, extUid and
              // updateDate are assigned to the new object afterwards.
              _tmpSet = new SystemSet(_tmpCreateDate);
              final Long _tmpExtId;
              if (_cursor.isNull(_cursorIndexOfExtId)) {
                _tmpExtId = null;
              } else {
                _tmpExtId = _cursor.getLong(_cursorIndexOfExtId);
              }
              _tmpSet.extId = _tmpExtId;
              final String _tmpExtUid;
              _tmpExtUid = _cursor.getString(_cursorIndexOfExtUid);
              _tmpSet.extUid = _tmpExtUid;
              final Long _tmp_2;
              if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(_cursorIndexOfUpdateDate);
              }
              _tmpSet.updateDate = __dateConverter.fromTimestamp(_tmp_2);
            } else {
              _tmpSet = null;
            }
            // The constructor takes id, set and name in that order, which differs from the column
            // order.
            _item = new TowerType(_tmpId,_tmpSet,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
