/*
 * Implements BracketTypeDao on the SQLite table bracket_types. Entity writes go through insert,
 * update and delete adapters that bind fields in column order, flattening the optional embedded
 * SystemSet into ext_id, ext_uid, created_date and update_date, with dates turned into longs by
 * DateConverter. Every write runs in its own transaction and commits only if no exception occurs.
 * The two fixed statements are shared objects that must be acquired and released in pairs. getAll
 * returns LiveData that reruns the select whenever bracket_types changes.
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
import ru.norrelin.tauditmobile.data.model.BracketType;
import ru.norrelin.tauditmobile.data.utils.DateConverter;

@SuppressWarnings("unchecked")
public final class BracketTypeDao_Impl implements BracketTypeDao {
  private final RoomDatabase __db;

  /**
   * OR ABORT: a constraint conflict such as a duplicate id stops the statement and throws.
   */
  private final EntityInsertionAdapter<BracketType> __insertionAdapterOfBracketType;

  private final EntityDeletionOrUpdateAdapter<BracketType> __deletionAdapterOfBracketType;

  private final EntityDeletionOrUpdateAdapter<BracketType> __updateAdapterOfBracketType;

  /**
   * acquire must be paired with release, as the finally blocks do, or the shared statement stays
   * in use.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBracketType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBracketTypesUpdatedBefore;

  /**
   * Turns Date to Long and back; a null result is written as SQL NULL.
   */
  private final DateConverter __dateConverter = new DateConverter();

  public BracketTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBracketType = new EntityInsertionAdapter<BracketType>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bracket_types` (`id`,`name`,`ext_id`,`ext_uid`,`created_date`,`update_date`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BracketType value) {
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
        // A null SystemSet writes NULL into all four of its columns; getAll maps a row with those
        // four columns all NULL back to a null set, so null survives a round trip.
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
      }
    };
    this.__deletionAdapterOfBracketType = new EntityDeletionOrUpdateAdapter<BracketType>(__db) {
      @Override
      public String createQuery() {
        // Matches by id alone, so the other fields of the passed object do not matter; a null id
        // matches no row, since id = NULL is never true in SQL.
        return "DELETE FROM `bracket_types` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BracketType value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfBracketType = new EntityDeletionOrUpdateAdapter<BracketType>(__db) {
      @Override
      public String createQuery() {
        // All six columns are rewritten in the row whose id equals parameter seven, which is bound
        // to the same id, so the id itself never changes.
        return "UPDATE OR ABORT `bracket_types` SET `id` = ?,`name` = ?,`ext_id` = ?,`ext_uid` = ?,`created_date` = ?,`update_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BracketType value) {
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
        // A null id binds NULL here, and the update then changes no row.
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.id);
        }
      }
    };
    this.__preparedStmtOfUpdateBracketType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed by ext_id rather than the local id, and it changes only name and update_date;
        // every row carrying that ext_id is updated.
        final String _query = "update bracket_types set name = ?, update_date = ? where ext_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBracketTypesUpdatedBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows with a NULL update_date are never deleted, because NULL compared with anything is
        // not true; a null cutoff date likewise deletes nothing.
        final String _query = "delete from bracket_types where update_date < ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final BracketType item) {
    // Refuses blocking use inside a suspending transaction before opening its own one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; if the insert throws, setTransactionSuccessful is skipped and
      // endTransaction rolls back.
      final long _result = __insertionAdapterOfBracketType.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<BracketType> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in list order; all rows share one transaction, so one failing insert rolls
      // back the whole batch.
      final long[] _result = __insertionAdapterOfBracketType.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BracketType item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBracketType.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final BracketType item) {
    int result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is 0 when no row has that id.
      result += __updateAdapterOfBracketType.handle(item);
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<BracketType> items) {
    int result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The total of rows changed across the whole list, committed or rolled back together.
      result += __updateAdapterOfBracketType.handleMultiple(items);
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateBracketType(final long typeId, final String newName, final Date newUpdateDate) {
    __db.assertNotSuspendingTransaction();
    // Values are bound before the transaction opens; the finally block releases the statement
    // whether the update succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBracketType.acquire();
    int _argIndex = 1;
    if (newName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newName);
    }
    _argIndex = 2;
    final Long _tmp = __dateConverter.dateToTimestamp(newUpdateDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    // typeId is a primitive long, so this placeholder can never be NULL.
    _stmt.bindLong(_argIndex, typeId);
    __db.beginTransaction();
    try {
      // Returns the number of rows matched by ext_id, 0 when none.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBracketType.release(_stmt);
    }
  }

  @Override
  public int deleteBracketTypesUpdatedBefore(final Date deleteDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBracketTypesUpdatedBefore.acquire();
    int _argIndex = 1;
    final Long _tmp = __dateConverter.dateToTimestamp(deleteDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBracketTypesUpdatedBefore.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BracketType>> getAll() {
    final String _sql = "select * from bracket_types";
    // The query object is acquired once per getAll call and reused by every rerun of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lists bracket_types as the table to watch; any write to it invalidates and reruns the
    // callable, and false means the reruns do not open a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"bracket_types"}, false, new Callable<List<BracketType>>() {
      @Override
      public List<BracketType> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run; a missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
          final int _cursorIndexOfExtUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_uid");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
          // Sized from the row count so the list does not have to grow while rows are added.
          final List<BracketType> _result = new ArrayList<BracketType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BracketType _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final SystemSet _tmpSet;
            // The set is built when at least one of the four columns is non-null; a row with only
            // ext_id 5 gets a SystemSet with extId 5 and null ext_uid and dates.
            if (!(_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate))) {
              final Long _tmp_1;
              if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getLong(_cursorIndexOfCreateDate);
              }
              final Date _tmpCreateDate = __dateConverter.fromTimestamp(_tmp_1);
              // The constructor takes only the create date; ext id, ext uid and update date are
              // assigned afterwards.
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
            // The constructor takes id, set, name, which is not the column order.
            _item = new BracketType(_tmpId,_tmpSet,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws.
          _cursor.close();
        }
      }

      // The query goes back to its pool only when this callable is garbage collected, so it lives
      // as long as the LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
