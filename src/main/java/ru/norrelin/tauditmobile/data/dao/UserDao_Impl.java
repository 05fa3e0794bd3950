/*
 * Room's implementation of UserDao over the users table. Entity writes go through insertion,
 * deletion and update adapters, bulk changes by ext_id and pruning by update_date go through two
 * shared prepared statements, and all reads go through one cursor-to-User mapping. A User's nested
 * SystemSet is flattened into the ext_id, ext_uid, created_date and update_date columns, and
 * DateConverter turns its dates into long values and back. Each write runs in its own transaction,
 * which commits only if the statement finishes without throwing. LiveData queries run again
 * whenever the users table changes, while getDirectUserByExtId reads once on the calling thread.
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
import ru.norrelin.tauditmobile.data.model.User;
import ru.norrelin.tauditmobile.data.utils.DateConverter;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every adapter and statement is bound to; each write method begins and ends its
   * transaction here.
   */
  private final RoomDatabase __db;

  /**
   * Binds all ten columns of a User, including the flattened SystemSet, into an INSERT OR ABORT,
   * so a constraint conflict throws instead of replacing or skipping the row.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  /**
   * Writes all ten columns back and finds the row by its current id, which is bound a second time
   * as the eleventh argument.
   */
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  /**
   * Compiled once and reused by updateUser; each use pairs acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUsersUpdatedBefore;

  /**
   * One converter serves both binding and reading, so dates are written and read back through the
   * same conversion.
   */
  private final DateConverter __dateConverter = new DateConverter();

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 10 used in bind below.
        return "INSERT OR ABORT INTO `users` (`id`,`short_name`,`first_name`,`last_name`,`patronymic_name`,`unit_id`,`ext_id`,`ext_uid`,`created_date`,`update_date`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Boxed fields are bound as NULL when null, because passing a null Long to bindLong would
        // unbox it and throw.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.shortName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.shortName);
        }
        if (value.firstName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lastName);
        }
        if (value.patronymicName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.patronymicName);
        }
        if (value.unitId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.unitId);
        }
        // When the whole SystemSet is null, its four columns are all bound NULL; the read path
        // turns four NULL columns back into a null SystemSet.
        final SystemSet _tmpSet = value.set;
        if (_tmpSet != null) {
          if (_tmpSet.extId == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmpSet.extId);
          }
          if (_tmpSet.extUid == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpSet.extUid);
          }
          final Long _tmp = __dateConverter.dateToTimestamp(_tmpSet.createDate);
          if (_tmp == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmp);
          }
          final Long _tmp_1 = __dateConverter.dateToTimestamp(_tmpSet.updateDate);
          if (_tmp_1 == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp_1);
          }
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // A User whose id is null binds NULL here, and id = NULL matches no row, so nothing is
        // deleted.
        return "DELETE FROM `users` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Setting id to its own value leaves the row key unchanged.
        return "UPDATE OR ABORT `users` SET `id` = ?,`short_name` = ?,`first_name` = ?,`last_name` = ?,`patronymic_name` = ?,`unit_id` = ?,`ext_id` = ?,`ext_uid` = ?,`created_date` = ?,`update_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.shortName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.shortName);
        }
        if (value.firstName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lastName);
        }
        if (value.patronymicName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.patronymicName);
        }
        if (value.unitId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.unitId);
        }
        final SystemSet _tmpSet = value.set;
        if (_tmpSet != null) {
          if (_tmpSet.extId == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindLong(7, _tmpSet.extId);
          }
          if (_tmpSet.extUid == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpSet.extUid);
          }
          final Long _tmp = __dateConverter.dateToTimestamp(_tmpSet.createDate);
          if (_tmp == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmp);
          }
          final Long _tmp_1 = __dateConverter.dateToTimestamp(_tmpSet.updateDate);
          if (_tmp_1 == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp_1);
          }
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
        // The eleventh argument feeds the WHERE clause; a null id matches nothing, and update then
        // returns 0.
        if (value.id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.id);
        }
      }
    };
    this.__preparedStmtOfUpdateUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows by ext_id rather than id and leaves ext_uid and created_date untouched; the
        // bind indexes below follow the placeholder order, with ext_id last at 7.
        final String _query = "update users set short_name = ?, first_name = ?, last_name = ?, patronymic_name = ?, unit_id = ?, update_date = ? where ext_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUsersUpdatedBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows with a null update_date are kept, because a < comparison with NULL is never true in
        // SQL; a null cutoff likewise deletes nothing.
        final String _query = "delete from users where update_date < ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final User entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid. Under OR ABORT a conflict throws, the success mark is skipped, and
      // endTransaction rolls the insert back.
      final long _result = __insertionAdapterOfUser.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<User> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in list order. Because all inserts share this transaction, one conflicting
      // row aborts and rolls back the whole batch.
      final long[] _result = __insertionAdapterOfUser.insertAndReturnIdsArray(entityList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final User entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUser.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final User entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is 0 when no row has this id.
      _total +=__updateAdapterOfUser.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<User> entityList) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple sums the changed rows over the list; for example, three users with one id
      // absent from the table give 2.
      _total +=__updateAdapterOfUser.handleMultiple(entityList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateUser(final Long extId, final String shortName, final String firstName,
      final String lastName, final String patronymicName, final Long unitId, final Date updateDate) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction begins, and the statement goes back to its holder
    // only in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUser.acquire();
    int _argIndex = 1;
    if (shortName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shortName);
    }
    _argIndex = 2;
    if (firstName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, firstName);
    }
    _argIndex = 3;
    if (lastName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastName);
    }
    _argIndex = 4;
    if (patronymicName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, patronymicName);
    }
    _argIndex = 5;
    if (unitId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, unitId);
    }
    _argIndex = 6;
    final Long _tmp = __dateConverter.dateToTimestamp(updateDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 7;
    if (extId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, extId);
    }
    __db.beginTransaction();
    try {
      // Counts every row with this ext_id, so the result can exceed 1 if several rows share it.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement becomes available again even when the update
      // throws.
      __preparedStmtOfUpdateUser.release(_stmt);
    }
  }

  @Override
  public int deleteUsersUpdatedBefore(final Date updatedBefore) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUsersUpdatedBefore.acquire();
    int _argIndex = 1;
    final Long _tmp = __dateConverter.dateToTimestamp(updatedBefore);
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
      __preparedStmtOfDeleteUsersUpdatedBefore.release(_stmt);
    }
  }

  @Override
  public LiveData<List<User>> getAll() {
    final String _sql = "select * from users";
    // The statement is released only by the Callable's finalize, not after each query, because the
    // LiveData runs it again on every change to the users table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's invalidation tracker calls call() again whenever the users table is invalidated while
    // the LiveData is observed; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor count, so an empty table gives an empty list rather
          // than null.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_User(_cursor));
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

  @Override
  public LiveData<User> getUserById(final long id) {
    final String _sql = "select * from users where id = ?";
    // The bound id stays on the statement for every rerun of this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final User _result;
          // With no matching row the LiveData emits null, so observers must handle a null user.
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_User(_cursor);
          } else {
            _result = null;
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

  @Override
  public LiveData<User> getUserByExtId(final long extId) {
    // Same as getUserById but keyed by ext_id; if several rows share an ext_id, only the first row
    // the cursor returns is used.
    final String _sql = "select * from users where ext_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, extId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final User _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_User(_cursor);
          } else {
            _result = null;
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

  @Override
  public User getDirectUserByExtId(final long extId) {
    final String _sql = "select * from users where ext_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, extId);
    // Synchronous variant: it queries once on the calling thread and releases the statement right
    // away instead of in finalize.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final User _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_User(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up each column by name, so the mapping works whatever column order the select * returns.
   */
  private User __entityCursorConverter_User(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfShortName = CursorUtil.getColumnIndex(cursor, "short_name");
    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndex(cursor, "first_name");
    final int _cursorIndexOfLastName = CursorUtil.getColumnIndex(cursor, "last_name");
    final int _cursorIndexOfPatronymicName = CursorUtil.getColumnIndex(cursor, "patronymic_name");
    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndex(cursor, "unit_id");
    final int _cursorIndexOfExtId = CursorUtil.getColumnIndex(cursor, "ext_id");
    final int _cursorIndexOfExtUid = CursorUtil.getColumnIndex(cursor, "ext_uid");
    final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndex(cursor, "created_date");
    final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndex(cursor, "update_date");
    final Long _tmpId;
    if (cursor.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = cursor.getLong(_cursorIndexOfId);
    }
    final String _tmpShortName;
    _tmpShortName = cursor.getString(_cursorIndexOfShortName);
    final String _tmpFirstName;
    _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
    final String _tmpLastName;
    _tmpLastName = cursor.getString(_cursorIndexOfLastName);
    final String _tmpPatronymicName;
    _tmpPatronymicName = cursor.getString(_cursorIndexOfPatronymicName);
    final Long _tmpUnitId;
    if (cursor.isNull(_cursorIndexOfUnitId)) {
      _tmpUnitId = null;
    } else {
      _tmpUnitId = cursor.getLong(_cursorIndexOfUnitId);
    }
    final SystemSet _tmpSet;
    // A SystemSet is created unless all four of its columns are NULL; for example, ext_id 42 with
    // the other three NULL still gives a SystemSet with extId 42 and null dates.
    if (!(cursor.isNull(_cursorIndexOfExtId) && cursor.isNull(_cursorIndexOfExtUid) && cursor.isNull(_cursorIndexOfCreateDate) && cursor.isNull(_cursorIndexOfUpdateDate))) {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfCreateDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfCreateDate);
      }
      // created_date goes in through the constructor, and the other three fields are assigned
      // afterwards.
      _tmpSet = new SystemSet(__dateConverter.fromTimestamp(_tmp));
      if (cursor.isNull(_cursorIndexOfExtId)) {
        _tmpSet.extId = null;
      } else {
        _tmpSet.extId = cursor.getLong(_cursorIndexOfExtId);
      }
      _tmpSet.extUid = cursor.getString(_cursorIndexOfExtUid);
      final Long _tmp_1;
      if (cursor.isNull(_cursorIndexOfUpdateDate)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_cursorIndexOfUpdateDate);
      }
      _tmpSet.updateDate = __dateConverter.fromTimestamp(_tmp_1);
    } else {
      _tmpSet = null;
    }
    // The constructor takes id and the set first, then the name fields and unitId, an order that
    // differs from the column order.
    return new User(_tmpId,_tmpSet,_tmpShortName,_tmpFirstName,_tmpLastName,_tmpPatronymicName,_tmpUnitId);
  }
}
