/*
 * Maps rows of the `towers` table in a Room SQLite database to `Tower` objects and back, and
 * answers the app's tower and bracket queries. Writes go through three entity adapters and one
 * shared delete statement, and each write runs in its own transaction. Reads either return
 * LiveData, whose callable Room re-runs when a listed table changes, or run blocking on the
 * caller's thread. Each read rebuilds a `Tower` field by field from named cursor columns, turning
 * 0/1 integers into Booleans and timestamps into dates through one DateConverter. The queries that
 * return brackets walk their cursor twice: first to collect tower ids, then, after one batched IN
 * query has filled a list per id, to assemble the results.
 */
package ru.norrelin.tauditmobile.data.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import ru.norrelin.tauditmobile.data.model.Bracket;
import ru.norrelin.tauditmobile.data.model.BracketFull;
import ru.norrelin.tauditmobile.data.model.SystemSet;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerFull;
import ru.norrelin.tauditmobile.data.model.TowerWithBrackets;
import ru.norrelin.tauditmobile.data.utils.DateConverter;
import ru.norrelin.tauditmobile.data.utils.TowerStatusConverted;

/**
 * Wraps one RoomDatabase and builds all of its prepared SQL in the constructor. The adapter and
 * statement fields are created once and reused by every call, not rebuilt per call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TowerDao_Impl implements TowerDao {
  // Every statement and query runs on this database. Each method that begins a transaction here
  // ends it on the same object inside a finally block, so a thrown exception cannot leave a
  // transaction open.
  private final RoomDatabase __db;

  // Binds all 25 tower columns for an INSERT. It is shared by the single and the list insert, so
  // both write exactly the same column set.
  private final EntityInsertionAdapter<Tower> __insertionAdapterOfTower;

  // Binds only the id. A delete therefore removes the row whose id matches the passed Tower,
  // whatever the Tower's other fields hold.
  private final EntityDeletionOrUpdateAdapter<Tower> __deletionAdapterOfTower;

  // Binds 26 parameters: the 25 columns to write, and then the id a second time for the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<Tower> __updateAdapterOfTower;

  // One converter instance handles every Date conversion in both directions: writes in the
  // adapters and reads in all the query callables.
  private final DateConverter __dateConverter = new DateConverter();

  // Compiled once and shared through acquire and release. acquire hands out the cached statement
  // when it is free and a fresh one otherwise, so two concurrent callers never bind the same
  // statement object at once.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDraft;

  public TowerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT makes a constraint conflict fail the statement with an exception instead of
    // replacing or skipping the row. The insert method then never marks its transaction
    // successful, so nothing from that call is kept.
    this.__insertionAdapterOfTower = new EntityInsertionAdapter<Tower>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `towers` (`id`,`status`,`uri`,`is_picture_taken`,`is_picture_deleted`,`user_id`,`tower_type_id`,`linked_tower_id`,`address`,`road_width`,`is_crosswalk`,`x_gps`,`y_gps`,`x_user`,`y_user`,`gps_details`,`gps_hdop`,`gps_sc`,`gps_q`,`gps_is_ext`,`ext_row_version`,`ext_id`,`ext_uid`,`created_date`,`update_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tower value) {
        // Each boxed field is tested for null before binding because bindLong, bindDouble and
        // bindString take primitives or non-null values, and unboxing null would throw
        // NullPointerException. A null field is written as NULL instead.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        final Integer _tmp;
        // Status is stored as the integer that TowerStatusConverted returns. The read paths map it
        // back with toStatus, and the raw numbers are what the status filters in the queries below
        // compare against.
        _tmp = TowerStatusConverted.toInteger(value.status);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUri());
        }
        // Booleans are written as 1 or 0, and a null Boolean stays NULL instead of becoming 0. The
        // three states true, false and unknown therefore survive a round trip; the reads treat any
        // non-zero integer as true.
        final Integer _tmp_1;
        if (value.getPictureTaken() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getPictureTaken() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getPictureDeleted() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getPictureDeleted() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUserId());
        }
        if (value.getTowerType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTowerType());
        }
        if (value.getLinkedTowerId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLinkedTowerId());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddress());
        }
        if (value.getRoadWidth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getRoadWidth());
        }
        final Integer _tmp_3;
        if (value.getCrossWalk() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getCrossWalk() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        // Coordinates are whole numbers bound with bindLong. Any scaling to or from real positions
        // happens outside this class, and the proximity query below compares these same integer
        // units.
        if (value.getXGPS() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getXGPS());
        }
        if (value.getYGPS() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getYGPS());
        }
        if (value.getXUser() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getXUser());
        }
        if (value.getYUser() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getYUser());
        }
        if (value.getDetailedGPS() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDetailedGPS());
        }
        // The Float is widened to double for binding, and the reads narrow it back with getFloat.
        // A value such as 1.1f therefore comes back unchanged.
        if (value.getGPShdop() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getGPShdop());
        }
        if (value.getGPSsc() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getGPSsc());
        }
        if (value.getGPSq() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getGPSq());
        }
        final Integer _tmp_4;
        if (value.getGPSisExt() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getGPSisExt() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_4);
        }
        if (value.getExtRowVersion() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExtRowVersion());
        }
        // The embedded set object owns the last four columns, 22 to 25. When the whole object is
        // null, all four are written as NULL.
        if (value.set != null) {
          if (value.set.extId == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindLong(22, value.set.extId);
          }
          if (value.set.extUid == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, value.set.extUid);
          }
          // DateConverter turns each Date into a Long. A null result is stored as NULL, and the
          // reads call fromTimestamp to reverse the conversion.
          final Long _tmp_5 = __dateConverter.dateToTimestamp(value.set.createDate);
          if (_tmp_5 == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindLong(24, _tmp_5);
          }
          final Long _tmp_6 = __dateConverter.dateToTimestamp(value.set.updateDate);
          if (_tmp_6 == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindLong(25, _tmp_6);
          }
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
      }
    };
    // Deletes by id alone. A Tower whose id is null binds NULL, and because `id = NULL` is never
    // true in SQL, that delete removes no row.
    this.__deletionAdapterOfTower = new EntityDeletionOrUpdateAdapter<Tower>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `towers` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tower value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    // UPDATE OR ABORT rewrites every column of the row whose id matches. A constraint conflict
    // aborts the statement with an exception instead of silently skipping the row.
    this.__updateAdapterOfTower = new EntityDeletionOrUpdateAdapter<Tower>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `towers` SET `id` = ?,`status` = ?,`uri` = ?,`is_picture_taken` = ?,`is_picture_deleted` = ?,`user_id` = ?,`tower_type_id` = ?,`linked_tower_id` = ?,`address` = ?,`road_width` = ?,`is_crosswalk` = ?,`x_gps` = ?,`y_gps` = ?,`x_user` = ?,`y_user` = ?,`gps_details` = ?,`gps_hdop` = ?,`gps_sc` = ?,`gps_q` = ?,`gps_is_ext` = ?,`ext_row_version` = ?,`ext_id` = ?,`ext_uid` = ?,`created_date` = ?,`update_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tower value) {
        // Position 1 sets id to the value the row already has, so the key does not change. The
        // same id is bound again at position 26 for the WHERE clause.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        final Integer _tmp;
        _tmp = TowerStatusConverted.toInteger(value.status);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUri());
        }
        final Integer _tmp_1;
        if (value.getPictureTaken() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getPictureTaken() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getPictureDeleted() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getPictureDeleted() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUserId());
        }
        if (value.getTowerType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTowerType());
        }
        if (value.getLinkedTowerId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLinkedTowerId());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddress());
        }
        if (value.getRoadWidth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getRoadWidth());
        }
        final Integer _tmp_3;
        if (value.getCrossWalk() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getCrossWalk() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        if (value.getXGPS() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getXGPS());
        }
        if (value.getYGPS() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getYGPS());
        }
        if (value.getXUser() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getXUser());
        }
        if (value.getYUser() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getYUser());
        }
        if (value.getDetailedGPS() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDetailedGPS());
        }
        if (value.getGPShdop() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getGPShdop());
        }
        if (value.getGPSsc() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getGPSsc());
        }
        if (value.getGPSq() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getGPSq());
        }
        final Integer _tmp_4;
        if (value.getGPSisExt() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getGPSisExt() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_4);
        }
        if (value.getExtRowVersion() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExtRowVersion());
        }
        if (value.set != null) {
          if (value.set.extId == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindLong(22, value.set.extId);
          }
          if (value.set.extUid == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, value.set.extUid);
          }
          final Long _tmp_5 = __dateConverter.dateToTimestamp(value.set.createDate);
          if (_tmp_5 == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindLong(24, _tmp_5);
          }
          final Long _tmp_6 = __dateConverter.dateToTimestamp(value.set.updateDate);
          if (_tmp_6 == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindLong(25, _tmp_6);
          }
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
        // This is the WHERE parameter. For id 42 the statement becomes `SET id = 42, … WHERE id =
        // 42`. For a null id the WHERE never matches, so the update changes no row and handle
        // reports 0.
        if (value.id == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.id);
        }
      }
    };
    // Removes every tower of one user whose stored status is 0. A null user id matches nothing,
    // because `user_id = NULL` is never true, so it deletes no rows.
    this.__preparedStmtOfDeleteDraft = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from towers where user_id = ? and status = 0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Tower data) {
    // Checks that this blocking call is not made from inside a suspending (coroutine) transaction
    // before the method opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row. The adapter runs inside the explicit transaction,
      // so if it throws, the row is rolled back.
      final long _result = __insertionAdapterOfTower.insertAndReturnId(data);
      // Marking the transaction successful before endTransaction is what commits it. If an
      // exception skips this line, the finally block's endTransaction rolls everything back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<Tower> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the whole list in one transaction: either every row is kept, or, when one insert
      // throws, none are. The returned ids follow the list's order, one per element.
      final long[] _result = __insertionAdapterOfTower.insertAndReturnIdsArray(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Tower data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The handle result, which is the count of removed rows, is dropped. Callers therefore
      // cannot tell whether a row with that id existed.
      __deletionAdapterOfTower.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Tower data) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows whose id matched. That is 0 when no row has the id or the id is
      // null.
      _total += __updateAdapterOfTower.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<Tower> data) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Updates each Tower in turn inside one transaction and returns the sum of changed rows. For
      // three towers where two ids each match one row and one matches none, the result is 2.
      _total += __updateAdapterOfTower.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDraft(final Long userId) {
    __db.assertNotSuspendingTransaction();
    // acquire must be paired with release. Here release sits in the finally block after
    // endTransaction, so the statement goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDraft.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed. This method discards that count
      // and returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDraft.release(_stmt);
    }
  }

  @Override
  public LiveData<Tower> getLastBelongToUser(final Long userId) {
    // Emits the user's most recently created tower among statuses 1, 2 and 5, or null when none
    // qualifies. SQLite sorts NULL below every value, so with DESC a tower without a created_date
    // is returned only when no dated tower qualifies.
    final String _sql = "select * from towers where user_id = ? and status in (1,2,5) order by created_date desc limit 1";
    // The query object with its bound user id is kept for the LiveData's whole life, because the
    // callable re-runs it on each change to towers. It is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    // Room observes the towers table and re-runs the callable on a background executor when that
    // table changes. false means the callable is not treated as transactional, and one
    // single-table SELECT does not need a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"towers"}, false, new Callable<Tower>() {
      @Override
      public Tower call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, so they stay correct if the column
          // order of `select *` changes. A missing column throws at once instead of silently
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfIsPictureTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_taken");
          final int _cursorIndexOfIsPictureDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_deleted");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfTowerTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_id");
          final int _cursorIndexOfLinkedTowerId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfRoadWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "road_width");
          final int _cursorIndexOfIsCrosswalk = CursorUtil.getColumnIndexOrThrow(_cursor, "is_crosswalk");
          final int _cursorIndexOfXGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "x_gps");
          final int _cursorIndexOfYGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "y_gps");
          final int _cursorIndexOfXUser = CursorUtil.getColumnIndexOrThrow(_cursor, "x_user");
          final int _cursorIndexOfYUser = CursorUtil.getColumnIndexOrThrow(_cursor, "y_user");
          final int _cursorIndexOfDetailedGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_details");
          final int _cursorIndexOfGPShdop = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_hdop");
          final int _cursorIndexOfGPSsc = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_sc");
          final int _cursorIndexOfGPSq = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_q");
          final int _cursorIndexOfGPSisExt = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_is_ext");
          final int _cursorIndexOfExtRowVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_row_version");
          final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
          final int _cursorIndexOfExtUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_uid");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
          final Tower _result;
          // Only the first row is read. An empty result makes the LiveData emit null, which every
          // observer must handle.
          if(_cursor.moveToFirst()) {
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SystemSet _tmpSet;
            // The embedded set is built only when at least one of its four columns is non-NULL. A
            // row with ext_id 7 and the other three NULL yields a set with extId 7 and null dates.
            // A row with all four NULL yields set == null, even if a set object with all-null
            // fields had been saved.
            if (_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmpSet = null;
            } else {
              final Long _createdDateTmp;
              if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                _createdDateTmp = null;
              } else {
                _createdDateTmp = _cursor.getLong(_cursorIndexOfCreateDate);
              }
              final Date _tmp;
              _tmp = __dateConverter.fromTimestamp(_createdDateTmp);
              // SystemSet takes the creation date through its constructor; extId, extUid and
              // updateDate are assigned afterwards.
              _tmpSet = new SystemSet(_tmp);
              if (_cursor.isNull(_cursorIndexOfExtId)) {
                _tmpSet.extId = null;
              } else {
                _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
              }
              _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
              final Long _updatedDateTmp;
              if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                _updatedDateTmp = null;
              } else {
                _updatedDateTmp = _cursor.getLong(_cursorIndexOfUpdateDate);
              }
              final Date _tmp_1;
              _tmp_1 = __dateConverter.fromTimestamp(_updatedDateTmp);
              _tmpSet.updateDate = _tmp_1;
            }
            // The Tower is built from uri and user id, the two values its constructor takes. Every
            // other column is then copied in through public fields or setters.
            _result = new Tower(_tmpUri,_tmpUserId);
            if (_cursor.isNull(_cursorIndexOfId)) {
              _result.id = null;
            } else {
              _result.id = _cursor.getLong(_cursorIndexOfId);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            // toStatus receives null when the column is NULL. What it returns for null or for an
            // unknown number is decided inside TowerStatusConverted, not here.
            _result.status = TowerStatusConverted.toStatus(_tmpStatus);
            final Integer _tmpIsPictureTaken;
            if (_cursor.isNull(_cursorIndexOfIsPictureTaken)) {
              _tmpIsPictureTaken = null;
            } else {
              _tmpIsPictureTaken = _cursor.getInt(_cursorIndexOfIsPictureTaken);
            }
            final Boolean _tmpIsPictureTakenConverted;
            if (_tmpIsPictureTaken == null) {
              _tmpIsPictureTakenConverted = null;
            } else {
              // Any non-zero integer reads as true, so a stored 2 or -1 also becomes true; only 0
              // reads as false.
              _tmpIsPictureTakenConverted = _tmpIsPictureTaken != 0;
            }
            _result.setPictureTaken(_tmpIsPictureTakenConverted);
            final Integer _tmpIsPictureDeleted;
            if (_cursor.isNull(_cursorIndexOfIsPictureDeleted)) {
              _tmpIsPictureDeleted = null;
            } else {
              _tmpIsPictureDeleted = _cursor.getInt(_cursorIndexOfIsPictureDeleted);
            }
            final Boolean _tmpIsPictureDeletedConverted;
            if (_tmpIsPictureDeleted == null) {
              _tmpIsPictureDeletedConverted = null;
            } else {
              _tmpIsPictureDeletedConverted = _tmpIsPictureDeleted != 0;
            }
            _result.setPictureDeleted(_tmpIsPictureDeletedConverted);
            final Long _tmpTower_type_id;
            if (_cursor.isNull(_cursorIndexOfTowerTypeId)) {
              _tmpTower_type_id = null;
            } else {
              _tmpTower_type_id = _cursor.getLong(_cursorIndexOfTowerTypeId);
            }
            _result.setTowerType(_tmpTower_type_id);
            final Long _tmpLinked_tower_id;
            if (_cursor.isNull(_cursorIndexOfLinkedTowerId)) {
              _tmpLinked_tower_id = null;
            } else {
              _tmpLinked_tower_id = _cursor.getLong(_cursorIndexOfLinkedTowerId);
            }
            _result.setLinkedTowerId(_tmpLinked_tower_id);
            final String _tmpAddress;
            // Cursor.getString yields null for a NULL column. String fields therefore need no
            // isNull test, unlike the boxed numeric fields, where getLong would return 0 for NULL.
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _result.setAddress(_tmpAddress);
            final Long _tmpRoad_width;
            if (_cursor.isNull(_cursorIndexOfRoadWidth)) {
              _tmpRoad_width = null;
            } else {
              _tmpRoad_width = _cursor.getLong(_cursorIndexOfRoadWidth);
            }
            _result.setRoadWidth(_tmpRoad_width);
            final Integer _tmpIsCrosswalk;
            if (_cursor.isNull(_cursorIndexOfIsCrosswalk)) {
              _tmpIsCrosswalk = null;
            } else {
              _tmpIsCrosswalk = _cursor.getInt(_cursorIndexOfIsCrosswalk);
            }
            final Boolean _tmpIsCrosswalkConverted;
            if (_tmpIsCrosswalk == null) {
              _tmpIsCrosswalkConverted = null;
            } else {
              _tmpIsCrosswalkConverted = _tmpIsCrosswalk != 0;
            }
            _result.setCrossWalk(_tmpIsCrosswalkConverted);
            final Long _tmpX_gps;
            if (_cursor.isNull(_cursorIndexOfXGPS)) {
              _tmpX_gps = null;
            } else {
              _tmpX_gps = _cursor.getLong(_cursorIndexOfXGPS);
            }
            _result.setXGPS(_tmpX_gps);
            final Long _tmpY_gps;
            if (_cursor.isNull(_cursorIndexOfYGPS)) {
              _tmpY_gps = null;
            } else {
              _tmpY_gps = _cursor.getLong(_cursorIndexOfYGPS);
            }
            _result.setYGPS(_tmpY_gps);
            final Long _tmpX_user;
            if (_cursor.isNull(_cursorIndexOfXUser)) {
              _tmpX_user = null;
            } else {
              _tmpX_user = _cursor.getLong(_cursorIndexOfXUser);
            }
            _result.setXUser(_tmpX_user);
            final Long _tmpY_user;
            if (_cursor.isNull(_cursorIndexOfYUser)) {
              _tmpY_user = null;
            } else {
              _tmpY_user = _cursor.getLong(_cursorIndexOfYUser);
            }
            _result.setYUser(_tmpY_user);
            final String _tmpGps_details;
            _tmpGps_details = _cursor.getString(_cursorIndexOfDetailedGPS);
            _result.setDetailedGPS(_tmpGps_details);
            final Float _tmpGps_hdop;
            if (_cursor.isNull(_cursorIndexOfGPShdop)) {
              _tmpGps_hdop = null;
            } else {
              _tmpGps_hdop = _cursor.getFloat(_cursorIndexOfGPShdop);
            }
            _result.setGPShdop(_tmpGps_hdop);
            final Integer _tmpGps_sc;
            if (_cursor.isNull(_cursorIndexOfGPSsc)) {
              _tmpGps_sc = null;
            } else {
              _tmpGps_sc = _cursor.getInt(_cursorIndexOfGPSsc);
            }
            _result.setGPSsc(_tmpGps_sc);
            final String _tmpGps_q;
            _tmpGps_q = _cursor.getString(_cursorIndexOfGPSq);
            _result.setGPSq(_tmpGps_q);
            final Integer _tmpGps_is_ext;
            if (_cursor.isNull(_cursorIndexOfGPSisExt)) {
              _tmpGps_is_ext = null;
            } else {
              _tmpGps_is_ext = _cursor.getInt(_cursorIndexOfGPSisExt);
            }
            final Boolean _tmpGps_is_extConverted;
            if (_tmpGps_is_ext == null) {
              _tmpGps_is_extConverted = null;
            } else {
              _tmpGps_is_extConverted = _tmpGps_is_ext != 0;
            }
            _result.setGPSisExt(_tmpGps_is_extConverted);
            final String _tmpExt_row_version;
            _tmpExt_row_version = _cursor.getString(_cursorIndexOfExtRowVersion);
            _result.setExtRowVersion(_tmpExt_row_version);
            _result.set = _tmpSet;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after every run, including when a conversion throws. The query
          // object stays open for the next run.
          _cursor.close();
        }
      }

      // Returns the pooled query to Room once this callable is garbage-collected. The LiveData
      // holds the callable, so this can happen only after both are unreachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<TowerFull>> getDetailedBelongToUser(final Long userId) {
    // Emits up to 50 of the user's towers with statuses 1, 2 and 5, newest first. The INNER JOIN
    // drops any tower whose tower_type_id is NULL or points at no tower_types row, so such towers
    // can come from getLastBelongToUser but never appear here. The correlated subquery counts
    // brackets per tower, and COUNT gives 0, not NULL, for a tower without brackets.
    final String _sql = "select towers.*, tower_types.name as tower_type_name, (select count(brackets.id) from brackets where brackets.tower_id = towers.id) as bracket_count from towers inner join tower_types on towers.tower_type_id = tower_types.id where towers.user_id = ? and status in (1,2,5) order by towers.created_date desc limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    // brackets is observed together with towers and tower_types because the count reads it. Adding
    // or deleting any bracket re-runs the query and emits a new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"brackets","towers","tower_types"}, false, new Callable<List<TowerFull>>() {
      @Override
      public List<TowerFull> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfIsPictureTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_taken");
          final int _cursorIndexOfIsPictureDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_deleted");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfTowerTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_id");
          final int _cursorIndexOfLinkedTowerId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfRoadWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "road_width");
          final int _cursorIndexOfIsCrosswalk = CursorUtil.getColumnIndexOrThrow(_cursor, "is_crosswalk");
          final int _cursorIndexOfXGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "x_gps");
          final int _cursorIndexOfYGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "y_gps");
          final int _cursorIndexOfXUser = CursorUtil.getColumnIndexOrThrow(_cursor, "x_user");
          final int _cursorIndexOfYUser = CursorUtil.getColumnIndexOrThrow(_cursor, "y_user");
          final int _cursorIndexOfDetailedGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_details");
          final int _cursorIndexOfGPShdop = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_hdop");
          final int _cursorIndexOfGPSsc = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_sc");
          final int _cursorIndexOfGPSq = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_q");
          final int _cursorIndexOfGPSisExt = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_is_ext");
          final int _cursorIndexOfExtRowVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_row_version");
          final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
          final int _cursorIndexOfExtUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_uid");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
          final int _cursorIndexOfTowerTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_name");
          final int _cursorIndexOfBracketCount = CursorUtil.getColumnIndexOrThrow(_cursor, "bracket_count");
          // getCount sizes the list up front. The loop then adds one TowerFull per row, in the
          // query's order.
          final List<TowerFull> _result = new ArrayList<TowerFull>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TowerFull _item;
            final String _tmpTower_type_name;
            // tower_type_name is the joined alias. getString returns null if the type row's name
            // column is NULL.
            _tmpTower_type_name = _cursor.getString(_cursorIndexOfTowerTypeName);
            final Long _tmpBracketsCount;
            // COUNT does not yield NULL, so in practice this reads a number, with 0 for a tower
            // without brackets.
            if (_cursor.isNull(_cursorIndexOfBracketCount)) {
              _tmpBracketsCount = null;
            } else {
              _tmpBracketsCount = _cursor.getLong(_cursorIndexOfBracketCount);
            }
            final Tower _tmpTower;
            // The tower is set to null only when all 25 tower columns are NULL. A row with any
            // value, even just an id, produces a Tower.
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfUri) && _cursor.isNull(_cursorIndexOfIsPictureTaken) && _cursor.isNull(_cursorIndexOfIsPictureDeleted) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfTowerTypeId) && _cursor.isNull(_cursorIndexOfLinkedTowerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfRoadWidth) && _cursor.isNull(_cursorIndexOfIsCrosswalk) && _cursor.isNull(_cursorIndexOfXGPS) && _cursor.isNull(_cursorIndexOfYGPS) && _cursor.isNull(_cursorIndexOfXUser) && _cursor.isNull(_cursorIndexOfYUser) && _cursor.isNull(_cursorIndexOfDetailedGPS) && _cursor.isNull(_cursorIndexOfGPShdop) && _cursor.isNull(_cursorIndexOfGPSsc) && _cursor.isNull(_cursorIndexOfGPSq) && _cursor.isNull(_cursorIndexOfGPSisExt) && _cursor.isNull(_cursorIndexOfExtRowVersion) && _cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmpTower = null;
            } else {
              final String _tmpUri;
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
              final Long _tmpUserId;
              if (_cursor.isNull(_cursorIndexOfUserId)) {
                _tmpUserId = null;
              } else {
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
              }
              final SystemSet _tmpSet;
              if (_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
                _tmpSet = null;
              } else {
                final Long _createdDateTmp;
                if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                  _createdDateTmp = null;
                } else {
                  _createdDateTmp = _cursor.getLong(_cursorIndexOfCreateDate);
                }
                final Date _tmp;
                _tmp = __dateConverter.fromTimestamp(_createdDateTmp);
                _tmpSet = new SystemSet(_tmp);
                if (_cursor.isNull(_cursorIndexOfExtId)) {
                  _tmpSet.extId = null;
                } else {
                  _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
                }
                _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
                final Long _updatedDateTmp;
                if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                  _updatedDateTmp = null;
                } else {
                  _updatedDateTmp = _cursor.getLong(_cursorIndexOfUpdateDate);
                }
                final Date _tmp_1;
                _tmp_1 = __dateConverter.fromTimestamp(_updatedDateTmp);
                _tmpSet.updateDate = _tmp_1;
              }
              _tmpTower = new Tower(_tmpUri,_tmpUserId);
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpTower.id = null;
              } else {
                _tmpTower.id = _cursor.getLong(_cursorIndexOfId);
              }
              final Integer _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
              }
              _tmpTower.status = TowerStatusConverted.toStatus(_tmpStatus);
              final Integer _tmpIsPictureTaken;
              if (_cursor.isNull(_cursorIndexOfIsPictureTaken)) {
                _tmpIsPictureTaken = null;
              } else {
                _tmpIsPictureTaken = _cursor.getInt(_cursorIndexOfIsPictureTaken);
              }
              final Boolean _tmpIsPictureTakenConverted;
              if (_tmpIsPictureTaken == null) {
                _tmpIsPictureTakenConverted = null;
              } else {
                _tmpIsPictureTakenConverted = _tmpIsPictureTaken != 0;
              }
              _tmpTower.setPictureTaken(_tmpIsPictureTakenConverted);
              final Integer _tmpIsPictureDeleted;
              if (_cursor.isNull(_cursorIndexOfIsPictureDeleted)) {
                _tmpIsPictureDeleted = null;
              } else {
                _tmpIsPictureDeleted = _cursor.getInt(_cursorIndexOfIsPictureDeleted);
              }
              final Boolean _tmpIsPictureDeletedConverted;
              if (_tmpIsPictureDeleted == null) {
                _tmpIsPictureDeletedConverted = null;
              } else {
                _tmpIsPictureDeletedConverted = _tmpIsPictureDeleted != 0;
              }
              _tmpTower.setPictureDeleted(_tmpIsPictureDeletedConverted);
              final Long _tmpTower_type_id;
              if (_cursor.isNull(_cursorIndexOfTowerTypeId)) {
                _tmpTower_type_id = null;
              } else {
                _tmpTower_type_id = _cursor.getLong(_cursorIndexOfTowerTypeId);
              }
              _tmpTower.setTowerType(_tmpTower_type_id);
              final Long _tmpLinked_tower_id;
              if (_cursor.isNull(_cursorIndexOfLinkedTowerId)) {
                _tmpLinked_tower_id = null;
              } else {
                _tmpLinked_tower_id = _cursor.getLong(_cursorIndexOfLinkedTowerId);
              }
              _tmpTower.setLinkedTowerId(_tmpLinked_tower_id);
              final String _tmpAddress;
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
              _tmpTower.setAddress(_tmpAddress);
              final Long _tmpRoad_width;
              if (_cursor.isNull(_cursorIndexOfRoadWidth)) {
                _tmpRoad_width = null;
              } else {
                _tmpRoad_width = _cursor.getLong(_cursorIndexOfRoadWidth);
              }
              _tmpTower.setRoadWidth(_tmpRoad_width);
              final Integer _tmpIsCrosswalk;
              if (_cursor.isNull(_cursorIndexOfIsCrosswalk)) {
                _tmpIsCrosswalk = null;
              } else {
                _tmpIsCrosswalk = _cursor.getInt(_cursorIndexOfIsCrosswalk);
              }
              final Boolean _tmpIsCrosswalkConverted;
              if (_tmpIsCrosswalk == null) {
                _tmpIsCrosswalkConverted = null;
              } else {
                _tmpIsCrosswalkConverted = _tmpIsCrosswalk != 0;
              }
              _tmpTower.setCrossWalk(_tmpIsCrosswalkConverted);
              final Long _tmpX_gps;
              if (_cursor.isNull(_cursorIndexOfXGPS)) {
                _tmpX_gps = null;
              } else {
                _tmpX_gps = _cursor.getLong(_cursorIndexOfXGPS);
              }
              _tmpTower.setXGPS(_tmpX_gps);
              final Long _tmpY_gps;
              if (_cursor.isNull(_cursorIndexOfYGPS)) {
                _tmpY_gps = null;
              } else {
                _tmpY_gps = _cursor.getLong(_cursorIndexOfYGPS);
              }
              _tmpTower.setYGPS(_tmpY_gps);
              final Long _tmpX_user;
              if (_cursor.isNull(_cursorIndexOfXUser)) {
                _tmpX_user = null;
              } else {
                _tmpX_user = _cursor.getLong(_cursorIndexOfXUser);
              }
              _tmpTower.setXUser(_tmpX_user);
              final Long _tmpY_user;
              if (_cursor.isNull(_cursorIndexOfYUser)) {
                _tmpY_user = null;
              } else {
                _tmpY_user = _cursor.getLong(_cursorIndexOfYUser);
              }
              _tmpTower.setYUser(_tmpY_user);
              final String _tmpGps_details;
              _tmpGps_details = _cursor.getString(_cursorIndexOfDetailedGPS);
              _tmpTower.setDetailedGPS(_tmpGps_details);
              final Float _tmpGps_hdop;
              if (_cursor.isNull(_cursorIndexOfGPShdop)) {
                _tmpGps_hdop = null;
              } else {
                _tmpGps_hdop = _cursor.getFloat(_cursorIndexOfGPShdop);
              }
              _tmpTower.setGPShdop(_tmpGps_hdop);
              final Integer _tmpGps_sc;
              if (_cursor.isNull(_cursorIndexOfGPSsc)) {
                _tmpGps_sc = null;
              } else {
                _tmpGps_sc = _cursor.getInt(_cursorIndexOfGPSsc);
              }
              _tmpTower.setGPSsc(_tmpGps_sc);
              final String _tmpGps_q;
              _tmpGps_q = _cursor.getString(_cursorIndexOfGPSq);
              _tmpTower.setGPSq(_tmpGps_q);
              final Integer _tmpGps_is_ext;
              if (_cursor.isNull(_cursorIndexOfGPSisExt)) {
                _tmpGps_is_ext = null;
              } else {
                _tmpGps_is_ext = _cursor.getInt(_cursorIndexOfGPSisExt);
              }
              final Boolean _tmpGps_is_extConverted;
              if (_tmpGps_is_ext == null) {
                _tmpGps_is_extConverted = null;
              } else {
                _tmpGps_is_extConverted = _tmpGps_is_ext != 0;
              }
              _tmpTower.setGPSisExt(_tmpGps_is_extConverted);
              final String _tmpExt_row_version;
              _tmpExt_row_version = _cursor.getString(_cursorIndexOfExtRowVersion);
              _tmpTower.setExtRowVersion(_tmpExt_row_version);
              _tmpTower.set = _tmpSet;
            }
            // TowerFull receives the tower, the type name and the bracket count through its
            // constructor, in that order.
            _item = new TowerFull(_tmpTower,_tmpTower_type_name,_tmpBracketsCount);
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

  @Override
  public LiveData<List<Tower>> getNearTowers(final Long x, final Long y, final Long id) {
    // Finds towers with statuses 1, 2 and 5 inside a square around a point, excluding one tower.
    // The test is a box, not a circle: each axis may differ by up to 7000, inclusive. For x =
    // 100000 and y = 50000 it accepts x_user from 93000 to 107000 and y_user from 43000 to 57000.
    // A corner point 7000 away on both axes therefore passes. Rows with NULL x_user or y_user fail
    // the test.
    final String _sql = "select * from towers where status in (1,2,5) and abs(x_user - ?) <= 7000 and abs(y_user - ?) <= 7000 and id != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument makes its comparison NULL, and WHERE treats NULL as false. A null x, y or id
    // therefore returns an empty list; a null id does not mean that no tower is excluded.
    if (x == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, x);
    }
    _argIndex = 2;
    if (y == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, y);
    }
    _argIndex = 3;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Only towers is observed, since the query reads no other table. There is no ORDER BY, so the
    // list order is whatever SQLite returns.
    return __db.getInvalidationTracker().createLiveData(new String[]{"towers"}, false, new Callable<List<Tower>>() {
      @Override
      public List<Tower> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfIsPictureTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_taken");
          final int _cursorIndexOfIsPictureDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_deleted");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfTowerTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_id");
          final int _cursorIndexOfLinkedTowerId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfRoadWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "road_width");
          final int _cursorIndexOfIsCrosswalk = CursorUtil.getColumnIndexOrThrow(_cursor, "is_crosswalk");
          final int _cursorIndexOfXGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "x_gps");
          final int _cursorIndexOfYGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "y_gps");
          final int _cursorIndexOfXUser = CursorUtil.getColumnIndexOrThrow(_cursor, "x_user");
          final int _cursorIndexOfYUser = CursorUtil.getColumnIndexOrThrow(_cursor, "y_user");
          final int _cursorIndexOfDetailedGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_details");
          final int _cursorIndexOfGPShdop = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_hdop");
          final int _cursorIndexOfGPSsc = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_sc");
          final int _cursorIndexOfGPSq = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_q");
          final int _cursorIndexOfGPSisExt = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_is_ext");
          final int _cursorIndexOfExtRowVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_row_version");
          final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
          final int _cursorIndexOfExtUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_uid");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
          // Each row maps straight to a Tower, with no wrapper and no all-NULL check, since every
          // selected column comes from towers itself.
          final List<Tower> _result = new ArrayList<Tower>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Tower _item;
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SystemSet _tmpSet;
            if (_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmpSet = null;
            } else {
              final Long _createdDateTmp;
              if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                _createdDateTmp = null;
              } else {
                _createdDateTmp = _cursor.getLong(_cursorIndexOfCreateDate);
              }
              final Date _tmp;
              _tmp = __dateConverter.fromTimestamp(_createdDateTmp);
              _tmpSet = new SystemSet(_tmp);
              if (_cursor.isNull(_cursorIndexOfExtId)) {
                _tmpSet.extId = null;
              } else {
                _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
              }
              _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
              final Long _updatedDateTmp;
              if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                _updatedDateTmp = null;
              } else {
                _updatedDateTmp = _cursor.getLong(_cursorIndexOfUpdateDate);
              }
              final Date _tmp_1;
              _tmp_1 = __dateConverter.fromTimestamp(_updatedDateTmp);
              _tmpSet.updateDate = _tmp_1;
            }
            _item = new Tower(_tmpUri,_tmpUserId);
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getLong(_cursorIndexOfId);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.status = TowerStatusConverted.toStatus(_tmpStatus);
            final Integer _tmpIsPictureTaken;
            if (_cursor.isNull(_cursorIndexOfIsPictureTaken)) {
              _tmpIsPictureTaken = null;
            } else {
              _tmpIsPictureTaken = _cursor.getInt(_cursorIndexOfIsPictureTaken);
            }
            final Boolean _tmpIsPictureTakenConverted;
            if (_tmpIsPictureTaken == null) {
              _tmpIsPictureTakenConverted = null;
            } else {
              _tmpIsPictureTakenConverted = _tmpIsPictureTaken != 0;
            }
            _item.setPictureTaken(_tmpIsPictureTakenConverted);
            final Integer _tmpIsPictureDeleted;
            if (_cursor.isNull(_cursorIndexOfIsPictureDeleted)) {
              _tmpIsPictureDeleted = null;
            } else {
              _tmpIsPictureDeleted = _cursor.getInt(_cursorIndexOfIsPictureDeleted);
            }
            final Boolean _tmpIsPictureDeletedConverted;
            if (_tmpIsPictureDeleted == null) {
              _tmpIsPictureDeletedConverted = null;
            } else {
              _tmpIsPictureDeletedConverted = _tmpIsPictureDeleted != 0;
            }
            _item.setPictureDeleted(_tmpIsPictureDeletedConverted);
            final Long _tmpTower_type_id;
            if (_cursor.isNull(_cursorIndexOfTowerTypeId)) {
              _tmpTower_type_id = null;
            } else {
              _tmpTower_type_id = _cursor.getLong(_cursorIndexOfTowerTypeId);
            }
            _item.setTowerType(_tmpTower_type_id);
            final Long _tmpLinked_tower_id;
            if (_cursor.isNull(_cursorIndexOfLinkedTowerId)) {
              _tmpLinked_tower_id = null;
            } else {
              _tmpLinked_tower_id = _cursor.getLong(_cursorIndexOfLinkedTowerId);
            }
            _item.setLinkedTowerId(_tmpLinked_tower_id);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final Long _tmpRoad_width;
            if (_cursor.isNull(_cursorIndexOfRoadWidth)) {
              _tmpRoad_width = null;
            } else {
              _tmpRoad_width = _cursor.getLong(_cursorIndexOfRoadWidth);
            }
            _item.setRoadWidth(_tmpRoad_width);
            final Integer _tmpIsCrosswalk;
            if (_cursor.isNull(_cursorIndexOfIsCrosswalk)) {
              _tmpIsCrosswalk = null;
            } else {
              _tmpIsCrosswalk = _cursor.getInt(_cursorIndexOfIsCrosswalk);
            }
            final Boolean _tmpIsCrosswalkConverted;
            if (_tmpIsCrosswalk == null) {
              _tmpIsCrosswalkConverted = null;
            } else {
              _tmpIsCrosswalkConverted = _tmpIsCrosswalk != 0;
            }
            _item.setCrossWalk(_tmpIsCrosswalkConverted);
            final Long _tmpX_gps;
            if (_cursor.isNull(_cursorIndexOfXGPS)) {
              _tmpX_gps = null;
            } else {
              _tmpX_gps = _cursor.getLong(_cursorIndexOfXGPS);
            }
            _item.setXGPS(_tmpX_gps);
            final Long _tmpY_gps;
            if (_cursor.isNull(_cursorIndexOfYGPS)) {
              _tmpY_gps = null;
            } else {
              _tmpY_gps = _cursor.getLong(_cursorIndexOfYGPS);
            }
            _item.setYGPS(_tmpY_gps);
            final Long _tmpX_user;
            if (_cursor.isNull(_cursorIndexOfXUser)) {
              _tmpX_user = null;
            } else {
              _tmpX_user = _cursor.getLong(_cursorIndexOfXUser);
            }
            _item.setXUser(_tmpX_user);
            final Long _tmpY_user;
            if (_cursor.isNull(_cursorIndexOfYUser)) {
              _tmpY_user = null;
            } else {
              _tmpY_user = _cursor.getLong(_cursorIndexOfYUser);
            }
            _item.setYUser(_tmpY_user);
            final String _tmpGps_details;
            _tmpGps_details = _cursor.getString(_cursorIndexOfDetailedGPS);
            _item.setDetailedGPS(_tmpGps_details);
            final Float _tmpGps_hdop;
            if (_cursor.isNull(_cursorIndexOfGPShdop)) {
              _tmpGps_hdop = null;
            } else {
              _tmpGps_hdop = _cursor.getFloat(_cursorIndexOfGPShdop);
            }
            _item.setGPShdop(_tmpGps_hdop);
            final Integer _tmpGps_sc;
            if (_cursor.isNull(_cursorIndexOfGPSsc)) {
              _tmpGps_sc = null;
            } else {
              _tmpGps_sc = _cursor.getInt(_cursorIndexOfGPSsc);
            }
            _item.setGPSsc(_tmpGps_sc);
            final String _tmpGps_q;
            _tmpGps_q = _cursor.getString(_cursorIndexOfGPSq);
            _item.setGPSq(_tmpGps_q);
            final Integer _tmpGps_is_ext;
            if (_cursor.isNull(_cursorIndexOfGPSisExt)) {
              _tmpGps_is_ext = null;
            } else {
              _tmpGps_is_ext = _cursor.getInt(_cursorIndexOfGPSisExt);
            }
            final Boolean _tmpGps_is_extConverted;
            if (_tmpGps_is_ext == null) {
              _tmpGps_is_extConverted = null;
            } else {
              _tmpGps_is_extConverted = _tmpGps_is_ext != 0;
            }
            _item.setGPSisExt(_tmpGps_is_extConverted);
            final String _tmpExt_row_version;
            _tmpExt_row_version = _cursor.getString(_cursorIndexOfExtRowVersion);
            _item.setExtRowVersion(_tmpExt_row_version);
            // The set is attached after the scalar fields, and the finished Tower is then added to
            // the list.
            _item.set = _tmpSet;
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

  @Override
  public LiveData<TowerWithBrackets> getOneWithBrackets(final Long id) {
    // Emits one tower by id with its brackets and the external ids of its type, linked tower and
    // user. The LEFT JOINs keep the tower when any of those rows is missing, and the joined values
    // then read as NULL. The second towers instance is aliased tl, and each joined ext_id gets its
    // own alias, so the plain `ext_id` lookup below finds the tower's own column.
    final String _sql = "select towers.*, tower_types.name as tower_type_name, tower_types.ext_id as tower_type_ext_id,  tl.ext_id as linked_tower_ext_id, us.ext_id as user_ext_id  from towers left join tower_types on towers.tower_type_id = tower_types.id left join towers as tl on towers.linked_tower_id = tl.id left join users as us on towers.user_id = us.id where towers.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Four tables are observed because a change in any of them can alter the result, brackets
    // included. true marks the callable as transactional for Room's scheduling, and the callable
    // opens the transaction itself.
    return __db.getInvalidationTracker().createLiveData(new String[]{"brackets","towers","tower_types","users"}, true, new Callable<TowerWithBrackets>() {
      @Override
      public TowerWithBrackets call() throws Exception {
        // The transaction spans both the tower query and the bracket query. Without it, a write
        // between the two could pair the tower with brackets from a different state.
        __db.beginTransaction();
        try {
          // This cursor is read in two passes. The true flag, unlike in the single-pass queries,
          // lets Room copy the rows into memory before they are walked.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
            final int _cursorIndexOfIsPictureTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_taken");
            final int _cursorIndexOfIsPictureDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_deleted");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfTowerTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_id");
            final int _cursorIndexOfLinkedTowerId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_id");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfRoadWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "road_width");
            final int _cursorIndexOfIsCrosswalk = CursorUtil.getColumnIndexOrThrow(_cursor, "is_crosswalk");
            final int _cursorIndexOfXGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "x_gps");
            final int _cursorIndexOfYGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "y_gps");
            final int _cursorIndexOfXUser = CursorUtil.getColumnIndexOrThrow(_cursor, "x_user");
            final int _cursorIndexOfYUser = CursorUtil.getColumnIndexOrThrow(_cursor, "y_user");
            final int _cursorIndexOfDetailedGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_details");
            final int _cursorIndexOfGPShdop = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_hdop");
            final int _cursorIndexOfGPSsc = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_sc");
            final int _cursorIndexOfGPSq = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_q");
            final int _cursorIndexOfGPSisExt = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_is_ext");
            final int _cursorIndexOfExtRowVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_row_version");
            final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
            final int _cursorIndexOfExtUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_uid");
            final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
            final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
            final int _cursorIndexOfTowerTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_name");
            final int _cursorIndexOfTowerTypeExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_ext_id");
            final int _cursorIndexOfLinkedTowerExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_ext_id");
            final int _cursorIndexOfUserExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_ext_id");
            final LongSparseArray<ArrayList<Bracket>> _collectionBrackets = new LongSparseArray<ArrayList<Bracket>>();
            // First pass: creates one empty list per distinct non-NULL tower id. The null check on
            // get keeps a repeated id from replacing a list that already exists.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                if (_collectionBrackets.get(_key) == null) {
                  _collectionBrackets.put(_key, new ArrayList<Bracket>());
                }
              }
            }
            // Rewinds to before the first row so the cursor can be walked again once the brackets
            // are loaded.
            _cursor.moveToPosition(-1);
            // Fills the lists in place. The map holds the same ArrayList objects that the second
            // pass reads, so nothing needs to be returned.
            __fetchRelationshipbracketsAsruNorrelinTauditmobileDataModelBracket(_collectionBrackets);
            final TowerWithBrackets _result;
            // Only the first row becomes the result. An id that matches nothing gives an empty
            // cursor, and the LiveData emits null.
            if(_cursor.moveToFirst()) {
              final Tower _tmpTower;
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfUri) && _cursor.isNull(_cursorIndexOfIsPictureTaken) && _cursor.isNull(_cursorIndexOfIsPictureDeleted) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfTowerTypeId) && _cursor.isNull(_cursorIndexOfLinkedTowerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfRoadWidth) && _cursor.isNull(_cursorIndexOfIsCrosswalk) && _cursor.isNull(_cursorIndexOfXGPS) && _cursor.isNull(_cursorIndexOfYGPS) && _cursor.isNull(_cursorIndexOfXUser) && _cursor.isNull(_cursorIndexOfYUser) && _cursor.isNull(_cursorIndexOfDetailedGPS) && _cursor.isNull(_cursorIndexOfGPShdop) && _cursor.isNull(_cursorIndexOfGPSsc) && _cursor.isNull(_cursorIndexOfGPSq) && _cursor.isNull(_cursorIndexOfGPSisExt) && _cursor.isNull(_cursorIndexOfExtRowVersion) && _cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
                _tmpTower = null;
              } else {
                final String _tmpUri;
                _tmpUri = _cursor.getString(_cursorIndexOfUri);
                final Long _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                }
                final SystemSet _tmpSet;
                if (_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
                  _tmpSet = null;
                } else {
                  final Long _createdDateTmp;
                  if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                    _createdDateTmp = null;
                  } else {
                    _createdDateTmp = _cursor.getLong(_cursorIndexOfCreateDate);
                  }
                  final Date _tmp;
                  _tmp = __dateConverter.fromTimestamp(_createdDateTmp);
                  _tmpSet = new SystemSet(_tmp);
                  if (_cursor.isNull(_cursorIndexOfExtId)) {
                    _tmpSet.extId = null;
                  } else {
                    _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
                  }
                  _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
                  final Long _updatedDateTmp;
                  if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                    _updatedDateTmp = null;
                  } else {
                    _updatedDateTmp = _cursor.getLong(_cursorIndexOfUpdateDate);
                  }
                  final Date _tmp_1;
                  _tmp_1 = __dateConverter.fromTimestamp(_updatedDateTmp);
                  _tmpSet.updateDate = _tmp_1;
                }
                _tmpTower = new Tower(_tmpUri,_tmpUserId);
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpTower.id = null;
                } else {
                  _tmpTower.id = _cursor.getLong(_cursorIndexOfId);
                }
                final Integer _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                  _tmpStatus = null;
                } else {
                  _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                }
                _tmpTower.status = TowerStatusConverted.toStatus(_tmpStatus);
                final Integer _tmpIsPictureTaken;
                if (_cursor.isNull(_cursorIndexOfIsPictureTaken)) {
                  _tmpIsPictureTaken = null;
                } else {
                  _tmpIsPictureTaken = _cursor.getInt(_cursorIndexOfIsPictureTaken);
                }
                final Boolean _tmpIsPictureTakenConverted;
                if (_tmpIsPictureTaken == null) {
                  _tmpIsPictureTakenConverted = null;
                } else {
                  _tmpIsPictureTakenConverted = _tmpIsPictureTaken != 0;
                }
                _tmpTower.setPictureTaken(_tmpIsPictureTakenConverted);
                final Integer _tmpIsPictureDeleted;
                if (_cursor.isNull(_cursorIndexOfIsPictureDeleted)) {
                  _tmpIsPictureDeleted = null;
                } else {
                  _tmpIsPictureDeleted = _cursor.getInt(_cursorIndexOfIsPictureDeleted);
                }
                final Boolean _tmpIsPictureDeletedConverted;
                if (_tmpIsPictureDeleted == null) {
                  _tmpIsPictureDeletedConverted = null;
                } else {
                  _tmpIsPictureDeletedConverted = _tmpIsPictureDeleted != 0;
                }
                _tmpTower.setPictureDeleted(_tmpIsPictureDeletedConverted);
                final Long _tmpTower_type_id;
                if (_cursor.isNull(_cursorIndexOfTowerTypeId)) {
                  _tmpTower_type_id = null;
                } else {
                  _tmpTower_type_id = _cursor.getLong(_cursorIndexOfTowerTypeId);
                }
                _tmpTower.setTowerType(_tmpTower_type_id);
                final Long _tmpLinked_tower_id;
                if (_cursor.isNull(_cursorIndexOfLinkedTowerId)) {
                  _tmpLinked_tower_id = null;
                } else {
                  _tmpLinked_tower_id = _cursor.getLong(_cursorIndexOfLinkedTowerId);
                }
                _tmpTower.setLinkedTowerId(_tmpLinked_tower_id);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _tmpTower.setAddress(_tmpAddress);
                final Long _tmpRoad_width;
                if (_cursor.isNull(_cursorIndexOfRoadWidth)) {
                  _tmpRoad_width = null;
                } else {
                  _tmpRoad_width = _cursor.getLong(_cursorIndexOfRoadWidth);
                }
                _tmpTower.setRoadWidth(_tmpRoad_width);
                final Integer _tmpIsCrosswalk;
                if (_cursor.isNull(_cursorIndexOfIsCrosswalk)) {
                  _tmpIsCrosswalk = null;
                } else {
                  _tmpIsCrosswalk = _cursor.getInt(_cursorIndexOfIsCrosswalk);
                }
                final Boolean _tmpIsCrosswalkConverted;
                if (_tmpIsCrosswalk == null) {
                  _tmpIsCrosswalkConverted = null;
                } else {
                  _tmpIsCrosswalkConverted = _tmpIsCrosswalk != 0;
                }
                _tmpTower.setCrossWalk(_tmpIsCrosswalkConverted);
                final Long _tmpX_gps;
                if (_cursor.isNull(_cursorIndexOfXGPS)) {
                  _tmpX_gps = null;
                } else {
                  _tmpX_gps = _cursor.getLong(_cursorIndexOfXGPS);
                }
                _tmpTower.setXGPS(_tmpX_gps);
                final Long _tmpY_gps;
                if (_cursor.isNull(_cursorIndexOfYGPS)) {
                  _tmpY_gps = null;
                } else {
                  _tmpY_gps = _cursor.getLong(_cursorIndexOfYGPS);
                }
                _tmpTower.setYGPS(_tmpY_gps);
                final Long _tmpX_user;
                if (_cursor.isNull(_cursorIndexOfXUser)) {
                  _tmpX_user = null;
                } else {
                  _tmpX_user = _cursor.getLong(_cursorIndexOfXUser);
                }
                _tmpTower.setXUser(_tmpX_user);
                final Long _tmpY_user;
                if (_cursor.isNull(_cursorIndexOfYUser)) {
                  _tmpY_user = null;
                } else {
                  _tmpY_user = _cursor.getLong(_cursorIndexOfYUser);
                }
                _tmpTower.setYUser(_tmpY_user);
                final String _tmpGps_details;
                _tmpGps_details = _cursor.getString(_cursorIndexOfDetailedGPS);
                _tmpTower.setDetailedGPS(_tmpGps_details);
                final Float _tmpGps_hdop;
                if (_cursor.isNull(_cursorIndexOfGPShdop)) {
                  _tmpGps_hdop = null;
                } else {
                  _tmpGps_hdop = _cursor.getFloat(_cursorIndexOfGPShdop);
                }
                _tmpTower.setGPShdop(_tmpGps_hdop);
                final Integer _tmpGps_sc;
                if (_cursor.isNull(_cursorIndexOfGPSsc)) {
                  _tmpGps_sc = null;
                } else {
                  _tmpGps_sc = _cursor.getInt(_cursorIndexOfGPSsc);
                }
                _tmpTower.setGPSsc(_tmpGps_sc);
                final String _tmpGps_q;
                _tmpGps_q = _cursor.getString(_cursorIndexOfGPSq);
                _tmpTower.setGPSq(_tmpGps_q);
                final Integer _tmpGps_is_ext;
                if (_cursor.isNull(_cursorIndexOfGPSisExt)) {
                  _tmpGps_is_ext = null;
                } else {
                  _tmpGps_is_ext = _cursor.getInt(_cursorIndexOfGPSisExt);
                }
                final Boolean _tmpGps_is_extConverted;
                if (_tmpGps_is_ext == null) {
                  _tmpGps_is_extConverted = null;
                } else {
                  _tmpGps_is_extConverted = _tmpGps_is_ext != 0;
                }
                _tmpTower.setGPSisExt(_tmpGps_is_extConverted);
                final String _tmpExt_row_version;
                _tmpExt_row_version = _cursor.getString(_cursorIndexOfExtRowVersion);
                _tmpTower.setExtRowVersion(_tmpExt_row_version);
                _tmpTower.set = _tmpSet;
              }
              // The tower's bracket list is looked up by id. A NULL id or a missing entry yields a
              // new empty list, so brackets is never null in the result.
              ArrayList<Bracket> _tmpBracketsCollection = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                _tmpBracketsCollection = _collectionBrackets.get(_tmpKey);
              }
              if (_tmpBracketsCollection == null) {
                _tmpBracketsCollection = new ArrayList<Bracket>();
              }
              // TowerWithBrackets takes no constructor arguments, and its joined fields are
              // assigned directly. The ext ids stay null when their LEFT JOIN found no row.
              _result = new TowerWithBrackets();
              _result.towerTypeName = _cursor.getString(_cursorIndexOfTowerTypeName);
              if (_cursor.isNull(_cursorIndexOfTowerTypeExtId)) {
                _result.towerTypeExtId = null;
              } else {
                _result.towerTypeExtId = _cursor.getLong(_cursorIndexOfTowerTypeExtId);
              }
              if (_cursor.isNull(_cursorIndexOfLinkedTowerExtId)) {
                _result.linkedTowerExtId = null;
              } else {
                _result.linkedTowerExtId = _cursor.getLong(_cursorIndexOfLinkedTowerExtId);
              }
              if (_cursor.isNull(_cursorIndexOfUserExtId)) {
                _result.userExtId = null;
              } else {
                _result.userExtId = _cursor.getLong(_cursorIndexOfUserExtId);
              }
              _result.tower = _tmpTower;
              _result.brackets = _tmpBracketsCollection;
            } else {
              _result = null;
            }
            // The transaction is marked successful only after the result is fully built. A
            // conversion that throws leaves it unmarked, and endTransaction then rolls it back,
            // which for these reads only ends it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<TowerWithBrackets> getLocalTowers() {
    // Returns, blocking on the caller's thread, every tower with status 1 or 3, with its brackets
    // and joined ext ids, oldest created_date first.
    final String _sql = "select towers.*, tower_types.name as tower_type_name, tower_types.ext_id as tower_type_ext_id, tl.ext_id as linked_tower_ext_id, us.ext_id as user_ext_id from towers left join tower_types on towers.tower_type_id = tower_types.id left join towers as tl on towers.linked_tower_id = tl.id left join users as us on towers.user_id = us.id where towers.status in (1,3) order by towers.created_date asc";
    // There are no parameters, so the query is acquired with 0 arguments. Unlike in the LiveData
    // queries, it is released right after this single run, in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The tower rows and the batched bracket rows are read inside one transaction, so both reflect
    // the same database state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfIsPictureTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_taken");
        final int _cursorIndexOfIsPictureDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_deleted");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfTowerTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_id");
        final int _cursorIndexOfLinkedTowerId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_id");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
        final int _cursorIndexOfRoadWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "road_width");
        final int _cursorIndexOfIsCrosswalk = CursorUtil.getColumnIndexOrThrow(_cursor, "is_crosswalk");
        final int _cursorIndexOfXGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "x_gps");
        final int _cursorIndexOfYGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "y_gps");
        final int _cursorIndexOfXUser = CursorUtil.getColumnIndexOrThrow(_cursor, "x_user");
        final int _cursorIndexOfYUser = CursorUtil.getColumnIndexOrThrow(_cursor, "y_user");
        final int _cursorIndexOfDetailedGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_details");
        final int _cursorIndexOfGPShdop = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_hdop");
        final int _cursorIndexOfGPSsc = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_sc");
        final int _cursorIndexOfGPSq = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_q");
        final int _cursorIndexOfGPSisExt = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_is_ext");
        final int _cursorIndexOfExtRowVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_row_version");
        final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
        final int _cursorIndexOfExtUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_uid");
        final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
        final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
        final int _cursorIndexOfTowerTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_name");
        final int _cursorIndexOfTowerTypeExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_ext_id");
        final int _cursorIndexOfLinkedTowerExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_ext_id");
        final int _cursorIndexOfUserExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_ext_id");
        // Keys are collected before any object is built, so all brackets load with one batched
        // query instead of one query per tower. Rows for towers 4, 9 and 4 give the keys {4, 9},
        // each with an empty list.
        final LongSparseArray<ArrayList<Bracket>> _collectionBrackets = new LongSparseArray<ArrayList<Bracket>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key = _cursor.getLong(_cursorIndexOfId);
            if (_collectionBrackets.get(_key) == null) {
              _collectionBrackets.put(_key, new ArrayList<Bracket>());
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipbracketsAsruNorrelinTauditmobileDataModelBracket(_collectionBrackets);
        // The second pass builds one TowerWithBrackets per row, in created_date order. The list is
        // sized from getCount, which the first pass did not change.
        final List<TowerWithBrackets> _result = new ArrayList<TowerWithBrackets>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TowerWithBrackets _item;
          final Tower _tmpTower;
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfUri) && _cursor.isNull(_cursorIndexOfIsPictureTaken) && _cursor.isNull(_cursorIndexOfIsPictureDeleted) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfTowerTypeId) && _cursor.isNull(_cursorIndexOfLinkedTowerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfRoadWidth) && _cursor.isNull(_cursorIndexOfIsCrosswalk) && _cursor.isNull(_cursorIndexOfXGPS) && _cursor.isNull(_cursorIndexOfYGPS) && _cursor.isNull(_cursorIndexOfXUser) && _cursor.isNull(_cursorIndexOfYUser) && _cursor.isNull(_cursorIndexOfDetailedGPS) && _cursor.isNull(_cursorIndexOfGPShdop) && _cursor.isNull(_cursorIndexOfGPSsc) && _cursor.isNull(_cursorIndexOfGPSq) && _cursor.isNull(_cursorIndexOfGPSisExt) && _cursor.isNull(_cursorIndexOfExtRowVersion) && _cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
            _tmpTower = null;
          } else {
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SystemSet _tmpSet;
            if (_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmpSet = null;
            } else {
              final Long _createdDateTmp;
              if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                _createdDateTmp = null;
              } else {
                _createdDateTmp = _cursor.getLong(_cursorIndexOfCreateDate);
              }
              final Date _tmp;
              _tmp = __dateConverter.fromTimestamp(_createdDateTmp);
              _tmpSet = new SystemSet(_tmp);
              if (_cursor.isNull(_cursorIndexOfExtId)) {
                _tmpSet.extId = null;
              } else {
                _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
              }
              _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
              final Long _updatedDateTmp;
              if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                _updatedDateTmp = null;
              } else {
                _updatedDateTmp = _cursor.getLong(_cursorIndexOfUpdateDate);
              }
              final Date _tmp_1;
              _tmp_1 = __dateConverter.fromTimestamp(_updatedDateTmp);
              _tmpSet.updateDate = _tmp_1;
            }
            _tmpTower = new Tower(_tmpUri,_tmpUserId);
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpTower.id = null;
            } else {
              _tmpTower.id = _cursor.getLong(_cursorIndexOfId);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _tmpTower.status = TowerStatusConverted.toStatus(_tmpStatus);
            final Integer _tmpIsPictureTaken;
            if (_cursor.isNull(_cursorIndexOfIsPictureTaken)) {
              _tmpIsPictureTaken = null;
            } else {
              _tmpIsPictureTaken = _cursor.getInt(_cursorIndexOfIsPictureTaken);
            }
            final Boolean _tmpIsPictureTakenConverted;
            if (_tmpIsPictureTaken == null) {
              _tmpIsPictureTakenConverted = null;
            } else {
              _tmpIsPictureTakenConverted = _tmpIsPictureTaken != 0;
            }
            _tmpTower.setPictureTaken(_tmpIsPictureTakenConverted);
            final Integer _tmpIsPictureDeleted;
            if (_cursor.isNull(_cursorIndexOfIsPictureDeleted)) {
              _tmpIsPictureDeleted = null;
            } else {
              _tmpIsPictureDeleted = _cursor.getInt(_cursorIndexOfIsPictureDeleted);
            }
            final Boolean _tmpIsPictureDeletedConverted;
            if (_tmpIsPictureDeleted == null) {
              _tmpIsPictureDeletedConverted = null;
            } else {
              _tmpIsPictureDeletedConverted = _tmpIsPictureDeleted != 0;
            }
            _tmpTower.setPictureDeleted(_tmpIsPictureDeletedConverted);
            final Long _tmpTower_type_id;
            if (_cursor.isNull(_cursorIndexOfTowerTypeId)) {
              _tmpTower_type_id = null;
            } else {
              _tmpTower_type_id = _cursor.getLong(_cursorIndexOfTowerTypeId);
            }
            _tmpTower.setTowerType(_tmpTower_type_id);
            final Long _tmpLinked_tower_id;
            if (_cursor.isNull(_cursorIndexOfLinkedTowerId)) {
              _tmpLinked_tower_id = null;
            } else {
              _tmpLinked_tower_id = _cursor.getLong(_cursorIndexOfLinkedTowerId);
            }
            _tmpTower.setLinkedTowerId(_tmpLinked_tower_id);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _tmpTower.setAddress(_tmpAddress);
            final Long _tmpRoad_width;
            if (_cursor.isNull(_cursorIndexOfRoadWidth)) {
              _tmpRoad_width = null;
            } else {
              _tmpRoad_width = _cursor.getLong(_cursorIndexOfRoadWidth);
            }
            _tmpTower.setRoadWidth(_tmpRoad_width);
            final Integer _tmpIsCrosswalk;
            if (_cursor.isNull(_cursorIndexOfIsCrosswalk)) {
              _tmpIsCrosswalk = null;
            } else {
              _tmpIsCrosswalk = _cursor.getInt(_cursorIndexOfIsCrosswalk);
            }
            final Boolean _tmpIsCrosswalkConverted;
            if (_tmpIsCrosswalk == null) {
              _tmpIsCrosswalkConverted = null;
            } else {
              _tmpIsCrosswalkConverted = _tmpIsCrosswalk != 0;
            }
            _tmpTower.setCrossWalk(_tmpIsCrosswalkConverted);
            final Long _tmpX_gps;
            if (_cursor.isNull(_cursorIndexOfXGPS)) {
              _tmpX_gps = null;
            } else {
              _tmpX_gps = _cursor.getLong(_cursorIndexOfXGPS);
            }
            _tmpTower.setXGPS(_tmpX_gps);
            final Long _tmpY_gps;
            if (_cursor.isNull(_cursorIndexOfYGPS)) {
              _tmpY_gps = null;
            } else {
              _tmpY_gps = _cursor.getLong(_cursorIndexOfYGPS);
            }
            _tmpTower.setYGPS(_tmpY_gps);
            final Long _tmpX_user;
            if (_cursor.isNull(_cursorIndexOfXUser)) {
              _tmpX_user = null;
            } else {
              _tmpX_user = _cursor.getLong(_cursorIndexOfXUser);
            }
            _tmpTower.setXUser(_tmpX_user);
            final Long _tmpY_user;
            if (_cursor.isNull(_cursorIndexOfYUser)) {
              _tmpY_user = null;
            } else {
              _tmpY_user = _cursor.getLong(_cursorIndexOfYUser);
            }
            _tmpTower.setYUser(_tmpY_user);
            final String _tmpGps_details;
            _tmpGps_details = _cursor.getString(_cursorIndexOfDetailedGPS);
            _tmpTower.setDetailedGPS(_tmpGps_details);
            final Float _tmpGps_hdop;
            if (_cursor.isNull(_cursorIndexOfGPShdop)) {
              _tmpGps_hdop = null;
            } else {
              _tmpGps_hdop = _cursor.getFloat(_cursorIndexOfGPShdop);
            }
            _tmpTower.setGPShdop(_tmpGps_hdop);
            final Integer _tmpGps_sc;
            if (_cursor.isNull(_cursorIndexOfGPSsc)) {
              _tmpGps_sc = null;
            } else {
              _tmpGps_sc = _cursor.getInt(_cursorIndexOfGPSsc);
            }
            _tmpTower.setGPSsc(_tmpGps_sc);
            final String _tmpGps_q;
            _tmpGps_q = _cursor.getString(_cursorIndexOfGPSq);
            _tmpTower.setGPSq(_tmpGps_q);
            final Integer _tmpGps_is_ext;
            if (_cursor.isNull(_cursorIndexOfGPSisExt)) {
              _tmpGps_is_ext = null;
            } else {
              _tmpGps_is_ext = _cursor.getInt(_cursorIndexOfGPSisExt);
            }
            final Boolean _tmpGps_is_extConverted;
            if (_tmpGps_is_ext == null) {
              _tmpGps_is_extConverted = null;
            } else {
              _tmpGps_is_extConverted = _tmpGps_is_ext != 0;
            }
            _tmpTower.setGPSisExt(_tmpGps_is_extConverted);
            final String _tmpExt_row_version;
            _tmpExt_row_version = _cursor.getString(_cursorIndexOfExtRowVersion);
            _tmpTower.setExtRowVersion(_tmpExt_row_version);
            _tmpTower.set = _tmpSet;
          }
          // A tower that got no brackets keeps the empty list created in the first pass. Only a
          // NULL id takes the fresh-list branch below.
          ArrayList<Bracket> _tmpBracketsCollection = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
            _tmpBracketsCollection = _collectionBrackets.get(_tmpKey);
          }
          if (_tmpBracketsCollection == null) {
            _tmpBracketsCollection = new ArrayList<Bracket>();
          }
          _item = new TowerWithBrackets();
          _item.towerTypeName = _cursor.getString(_cursorIndexOfTowerTypeName);
          if (_cursor.isNull(_cursorIndexOfTowerTypeExtId)) {
            _item.towerTypeExtId = null;
          } else {
            _item.towerTypeExtId = _cursor.getLong(_cursorIndexOfTowerTypeExtId);
          }
          if (_cursor.isNull(_cursorIndexOfLinkedTowerExtId)) {
            _item.linkedTowerExtId = null;
          } else {
            _item.linkedTowerExtId = _cursor.getLong(_cursorIndexOfLinkedTowerExtId);
          }
          if (_cursor.isNull(_cursorIndexOfUserExtId)) {
            _item.userExtId = null;
          } else {
            _item.userExtId = _cursor.getLong(_cursorIndexOfUserExtId);
          }
          _item.tower = _tmpTower;
          _item.brackets = _tmpBracketsCollection;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // Released in finally, so the pooled query goes back even when reading a row fails.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<BracketFull>> getFullBracketbyTowerId(final Long id) {
    // Emits the brackets of one tower in ascending id order, each with its bracket type name. The
    // LEFT JOIN keeps brackets whose type is missing, with a null name. A null tower id matches no
    // bracket and yields an empty list.
    final String _sql = "select brackets.*, bracket_types.name as bracket_type_name from brackets left join bracket_types on brackets.bracket_type_id = bracket_types.id where tower_id = ? order by brackets.id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // Only brackets and bracket_types are observed. A change to the tower row alone does not
    // re-run this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"brackets","bracket_types"}, true, new Callable<List<BracketFull>>() {
      @Override
      public List<BracketFull> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTowerId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_id");
            final int _cursorIndexOfBracketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bracket_type_id");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "angle");
            final int _cursorIndexOfOverhang = CursorUtil.getColumnIndexOrThrow(_cursor, "overhang");
            final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
            final int _cursorIndexOfExtUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_uid");
            final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
            final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
            final int _cursorIndexOfBracketTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "bracket_type_name");
            final List<BracketFull> _result = new ArrayList<BracketFull>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final BracketFull _item;
              final Bracket _tmpBracket;
              // A Bracket is built unless all eleven bracket columns are NULL. In that case
              // item.bracket is null, but the type name is still read.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTowerId) && _cursor.isNull(_cursorIndexOfBracketTypeId) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfLength) && _cursor.isNull(_cursorIndexOfAngle) && _cursor.isNull(_cursorIndexOfOverhang) && _cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
                _tmpBracket = null;
              } else {
                final Long _tmpBracketTypeId;
                if (_cursor.isNull(_cursorIndexOfBracketTypeId)) {
                  _tmpBracketTypeId = null;
                } else {
                  _tmpBracketTypeId = _cursor.getLong(_cursorIndexOfBracketTypeId);
                }
                final Long _tmpHeight;
                if (_cursor.isNull(_cursorIndexOfHeight)) {
                  _tmpHeight = null;
                } else {
                  _tmpHeight = _cursor.getLong(_cursorIndexOfHeight);
                }
                final Long _tmpLength;
                if (_cursor.isNull(_cursorIndexOfLength)) {
                  _tmpLength = null;
                } else {
                  _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                }
                final Long _tmpAngle;
                if (_cursor.isNull(_cursorIndexOfAngle)) {
                  _tmpAngle = null;
                } else {
                  _tmpAngle = _cursor.getLong(_cursorIndexOfAngle);
                }
                final Long _tmpOverhang;
                if (_cursor.isNull(_cursorIndexOfOverhang)) {
                  _tmpOverhang = null;
                } else {
                  _tmpOverhang = _cursor.getLong(_cursorIndexOfOverhang);
                }
                final SystemSet _tmpSet;
                if (_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
                  _tmpSet = null;
                } else {
                  final Long _createdDateTmp;
                  if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                    _createdDateTmp = null;
                  } else {
                    _createdDateTmp = _cursor.getLong(_cursorIndexOfCreateDate);
                  }
                  final Date _tmp;
                  _tmp = __dateConverter.fromTimestamp(_createdDateTmp);
                  _tmpSet = new SystemSet(_tmp);
                  if (_cursor.isNull(_cursorIndexOfExtId)) {
                    _tmpSet.extId = null;
                  } else {
                    _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
                  }
                  _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
                  final Long _updatedDateTmp;
                  if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                    _updatedDateTmp = null;
                  } else {
                    _updatedDateTmp = _cursor.getLong(_cursorIndexOfUpdateDate);
                  }
                  final Date _tmp_1;
                  _tmp_1 = __dateConverter.fromTimestamp(_updatedDateTmp);
                  _tmpSet.updateDate = _tmp_1;
                }
                // The constructor order is height, length, overhang, angle, type id, so overhang
                // comes before angle, unlike the column order. All five are Long, so swapping two
                // arguments would compile and silently exchange their values.
                _tmpBracket = new Bracket(_tmpHeight,_tmpLength,_tmpOverhang,_tmpAngle,_tmpBracketTypeId);
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpBracket.id = null;
                } else {
                  _tmpBracket.id = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfTowerId)) {
                  _tmpBracket.towerId = null;
                } else {
                  _tmpBracket.towerId = _cursor.getLong(_cursorIndexOfTowerId);
                }
                _tmpBracket.set = _tmpSet;
              }
              // BracketFull is filled through its fields. bracketTypeName is null when the LEFT
              // JOIN found no type.
              _item = new BracketFull();
              _item.bracketTypeName = _cursor.getString(_cursorIndexOfBracketTypeName);
              _item.bracket = _tmpBracket;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<TowerWithBrackets> getActiveTowers() {
    // Returns, blocking, every tower with status 2 whose picture is not flagged deleted, in id
    // order, with brackets and joined ext ids. The explicit IS NULL branch is needed because a
    // NULL flag fails `is_picture_deleted = 0`. A tower whose flag was never set is included, and
    // one with 1 is left out.
    final String _sql = "select towers.*, tower_types.name as tower_type_name, tower_types.ext_id as tower_type_ext_id, tl.ext_id as linked_tower_ext_id, us.ext_id as user_ext_id from towers left join tower_types on towers.tower_type_id = tower_types.id left join towers as tl on towers.linked_tower_id = tl.id left join users as us on towers.user_id = us.id where towers.status = 2 and (towers.is_picture_deleted is null or towers.is_picture_deleted = 0) order by towers.id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same two-pass batching as getLocalTowers; only the WHERE filter and the ORDER BY
      // differ.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfIsPictureTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_taken");
        final int _cursorIndexOfIsPictureDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_deleted");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfTowerTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_id");
        final int _cursorIndexOfLinkedTowerId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_id");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
        final int _cursorIndexOfRoadWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "road_width");
        final int _cursorIndexOfIsCrosswalk = CursorUtil.getColumnIndexOrThrow(_cursor, "is_crosswalk");
        final int _cursorIndexOfXGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "x_gps");
        final int _cursorIndexOfYGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "y_gps");
        final int _cursorIndexOfXUser = CursorUtil.getColumnIndexOrThrow(_cursor, "x_user");
        final int _cursorIndexOfYUser = CursorUtil.getColumnIndexOrThrow(_cursor, "y_user");
        final int _cursorIndexOfDetailedGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_details");
        final int _cursorIndexOfGPShdop = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_hdop");
        final int _cursorIndexOfGPSsc = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_sc");
        final int _cursorIndexOfGPSq = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_q");
        final int _cursorIndexOfGPSisExt = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_is_ext");
        final int _cursorIndexOfExtRowVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_row_version");
        final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
        final int _cursorIndexOfExtUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_uid");
        final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
        final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
        final int _cursorIndexOfTowerTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_name");
        final int _cursorIndexOfTowerTypeExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_ext_id");
        final int _cursorIndexOfLinkedTowerExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_ext_id");
        final int _cursorIndexOfUserExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_ext_id");
        final LongSparseArray<ArrayList<Bracket>> _collectionBrackets = new LongSparseArray<ArrayList<Bracket>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _key = _cursor.getLong(_cursorIndexOfId);
            if (_collectionBrackets.get(_key) == null) {
              _collectionBrackets.put(_key, new ArrayList<Bracket>());
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipbracketsAsruNorrelinTauditmobileDataModelBracket(_collectionBrackets);
        final List<TowerWithBrackets> _result = new ArrayList<TowerWithBrackets>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TowerWithBrackets _item;
          final Tower _tmpTower;
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfUri) && _cursor.isNull(_cursorIndexOfIsPictureTaken) && _cursor.isNull(_cursorIndexOfIsPictureDeleted) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfTowerTypeId) && _cursor.isNull(_cursorIndexOfLinkedTowerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfRoadWidth) && _cursor.isNull(_cursorIndexOfIsCrosswalk) && _cursor.isNull(_cursorIndexOfXGPS) && _cursor.isNull(_cursorIndexOfYGPS) && _cursor.isNull(_cursorIndexOfXUser) && _cursor.isNull(_cursorIndexOfYUser) && _cursor.isNull(_cursorIndexOfDetailedGPS) && _cursor.isNull(_cursorIndexOfGPShdop) && _cursor.isNull(_cursorIndexOfGPSsc) && _cursor.isNull(_cursorIndexOfGPSq) && _cursor.isNull(_cursorIndexOfGPSisExt) && _cursor.isNull(_cursorIndexOfExtRowVersion) && _cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
            _tmpTower = null;
          } else {
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SystemSet _tmpSet;
            if (_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmpSet = null;
            } else {
              final Long _createdDateTmp;
              if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                _createdDateTmp = null;
              } else {
                _createdDateTmp = _cursor.getLong(_cursorIndexOfCreateDate);
              }
              final Date _tmp;
              _tmp = __dateConverter.fromTimestamp(_createdDateTmp);
              _tmpSet = new SystemSet(_tmp);
              if (_cursor.isNull(_cursorIndexOfExtId)) {
                _tmpSet.extId = null;
              } else {
                _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
              }
              _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
              final Long _updatedDateTmp;
              if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                _updatedDateTmp = null;
              } else {
                _updatedDateTmp = _cursor.getLong(_cursorIndexOfUpdateDate);
              }
              final Date _tmp_1;
              _tmp_1 = __dateConverter.fromTimestamp(_updatedDateTmp);
              _tmpSet.updateDate = _tmp_1;
            }
            _tmpTower = new Tower(_tmpUri,_tmpUserId);
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpTower.id = null;
            } else {
              _tmpTower.id = _cursor.getLong(_cursorIndexOfId);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _tmpTower.status = TowerStatusConverted.toStatus(_tmpStatus);
            final Integer _tmpIsPictureTaken;
            if (_cursor.isNull(_cursorIndexOfIsPictureTaken)) {
              _tmpIsPictureTaken = null;
            } else {
              _tmpIsPictureTaken = _cursor.getInt(_cursorIndexOfIsPictureTaken);
            }
            final Boolean _tmpIsPictureTakenConverted;
            if (_tmpIsPictureTaken == null) {
              _tmpIsPictureTakenConverted = null;
            } else {
              _tmpIsPictureTakenConverted = _tmpIsPictureTaken != 0;
            }
            _tmpTower.setPictureTaken(_tmpIsPictureTakenConverted);
            final Integer _tmpIsPictureDeleted;
            if (_cursor.isNull(_cursorIndexOfIsPictureDeleted)) {
              _tmpIsPictureDeleted = null;
            } else {
              _tmpIsPictureDeleted = _cursor.getInt(_cursorIndexOfIsPictureDeleted);
            }
            final Boolean _tmpIsPictureDeletedConverted;
            if (_tmpIsPictureDeleted == null) {
              _tmpIsPictureDeletedConverted = null;
            } else {
              _tmpIsPictureDeletedConverted = _tmpIsPictureDeleted != 0;
            }
            _tmpTower.setPictureDeleted(_tmpIsPictureDeletedConverted);
            final Long _tmpTower_type_id;
            if (_cursor.isNull(_cursorIndexOfTowerTypeId)) {
              _tmpTower_type_id = null;
            } else {
              _tmpTower_type_id = _cursor.getLong(_cursorIndexOfTowerTypeId);
            }
            _tmpTower.setTowerType(_tmpTower_type_id);
            final Long _tmpLinked_tower_id;
            if (_cursor.isNull(_cursorIndexOfLinkedTowerId)) {
              _tmpLinked_tower_id = null;
            } else {
              _tmpLinked_tower_id = _cursor.getLong(_cursorIndexOfLinkedTowerId);
            }
            _tmpTower.setLinkedTowerId(_tmpLinked_tower_id);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _tmpTower.setAddress(_tmpAddress);
            final Long _tmpRoad_width;
            if (_cursor.isNull(_cursorIndexOfRoadWidth)) {
              _tmpRoad_width = null;
            } else {
              _tmpRoad_width = _cursor.getLong(_cursorIndexOfRoadWidth);
            }
            _tmpTower.setRoadWidth(_tmpRoad_width);
            final Integer _tmpIsCrosswalk;
            if (_cursor.isNull(_cursorIndexOfIsCrosswalk)) {
              _tmpIsCrosswalk = null;
            } else {
              _tmpIsCrosswalk = _cursor.getInt(_cursorIndexOfIsCrosswalk);
            }
            final Boolean _tmpIsCrosswalkConverted;
            if (_tmpIsCrosswalk == null) {
              _tmpIsCrosswalkConverted = null;
            } else {
              _tmpIsCrosswalkConverted = _tmpIsCrosswalk != 0;
            }
            _tmpTower.setCrossWalk(_tmpIsCrosswalkConverted);
            final Long _tmpX_gps;
            if (_cursor.isNull(_cursorIndexOfXGPS)) {
              _tmpX_gps = null;
            } else {
              _tmpX_gps = _cursor.getLong(_cursorIndexOfXGPS);
            }
            _tmpTower.setXGPS(_tmpX_gps);
            final Long _tmpY_gps;
            if (_cursor.isNull(_cursorIndexOfYGPS)) {
              _tmpY_gps = null;
            } else {
              _tmpY_gps = _cursor.getLong(_cursorIndexOfYGPS);
            }
            _tmpTower.setYGPS(_tmpY_gps);
            final Long _tmpX_user;
            if (_cursor.isNull(_cursorIndexOfXUser)) {
              _tmpX_user = null;
            } else {
              _tmpX_user = _cursor.getLong(_cursorIndexOfXUser);
            }
            _tmpTower.setXUser(_tmpX_user);
            final Long _tmpY_user;
            if (_cursor.isNull(_cursorIndexOfYUser)) {
              _tmpY_user = null;
            } else {
              _tmpY_user = _cursor.getLong(_cursorIndexOfYUser);
            }
            _tmpTower.setYUser(_tmpY_user);
            final String _tmpGps_details;
            _tmpGps_details = _cursor.getString(_cursorIndexOfDetailedGPS);
            _tmpTower.setDetailedGPS(_tmpGps_details);
            final Float _tmpGps_hdop;
            if (_cursor.isNull(_cursorIndexOfGPShdop)) {
              _tmpGps_hdop = null;
            } else {
              _tmpGps_hdop = _cursor.getFloat(_cursorIndexOfGPShdop);
            }
            _tmpTower.setGPShdop(_tmpGps_hdop);
            final Integer _tmpGps_sc;
            if (_cursor.isNull(_cursorIndexOfGPSsc)) {
              _tmpGps_sc = null;
            } else {
              _tmpGps_sc = _cursor.getInt(_cursorIndexOfGPSsc);
            }
            _tmpTower.setGPSsc(_tmpGps_sc);
            final String _tmpGps_q;
            _tmpGps_q = _cursor.getString(_cursorIndexOfGPSq);
            _tmpTower.setGPSq(_tmpGps_q);
            final Integer _tmpGps_is_ext;
            if (_cursor.isNull(_cursorIndexOfGPSisExt)) {
              _tmpGps_is_ext = null;
            } else {
              _tmpGps_is_ext = _cursor.getInt(_cursorIndexOfGPSisExt);
            }
            final Boolean _tmpGps_is_extConverted;
            if (_tmpGps_is_ext == null) {
              _tmpGps_is_extConverted = null;
            } else {
              _tmpGps_is_extConverted = _tmpGps_is_ext != 0;
            }
            _tmpTower.setGPSisExt(_tmpGps_is_extConverted);
            final String _tmpExt_row_version;
            _tmpExt_row_version = _cursor.getString(_cursorIndexOfExtRowVersion);
            _tmpTower.setExtRowVersion(_tmpExt_row_version);
            _tmpTower.set = _tmpSet;
          }
          ArrayList<Bracket> _tmpBracketsCollection = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
            _tmpBracketsCollection = _collectionBrackets.get(_tmpKey);
          }
          if (_tmpBracketsCollection == null) {
            _tmpBracketsCollection = new ArrayList<Bracket>();
          }
          _item = new TowerWithBrackets();
          _item.towerTypeName = _cursor.getString(_cursorIndexOfTowerTypeName);
          if (_cursor.isNull(_cursorIndexOfTowerTypeExtId)) {
            _item.towerTypeExtId = null;
          } else {
            _item.towerTypeExtId = _cursor.getLong(_cursorIndexOfTowerTypeExtId);
          }
          if (_cursor.isNull(_cursorIndexOfLinkedTowerExtId)) {
            _item.linkedTowerExtId = null;
          } else {
            _item.linkedTowerExtId = _cursor.getLong(_cursorIndexOfLinkedTowerExtId);
          }
          if (_cursor.isNull(_cursorIndexOfUserExtId)) {
            _item.userExtId = null;
          } else {
            _item.userExtId = _cursor.getLong(_cursorIndexOfUserExtId);
          }
          _item.tower = _tmpTower;
          _item.brackets = _tmpBracketsCollection;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The query is released together with the cursor, so a failure in either loop still
        // returns it to the pool.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getTowerByFilename(final String filename) {
    // Returns a flag, not a tower: 1 when some uri ends with the argument, 0 otherwise.
    // 'img_1.jpg' matches a uri ending in '/photos/img_1.jpg'. The argument is not escaped, so %
    // and _ inside it act as wildcards, and the same argument also matches an ending 'imgA1.jpg'.
    // SQLite's LIKE ignores ASCII case by default.
    final String _sql = "select 1 from towers where uri like '%' || ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null filename makes the pattern `'%' || NULL`, which is NULL. LIKE then matches nothing
    // and the method returns 0.
    if (filename == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filename);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The query selects the constant 1, and LIMIT 1 stops at the first match, so column 0
        // holds 1 whenever a row exists.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads brackets for every tower id in the map and appends each bracket to its tower's list. The
  // lists are the caller's own objects, so the results arrive by mutation. This method opens no
  // transaction; the shown callers run it inside theirs.
  private void __fetchRelationshipbracketsAsruNorrelinTauditmobileDataModelBracket(
      final LongSparseArray<ArrayList<Bracket>> _map) {
    // No ids means no query. This also stops the recursion on an empty map.
    if (_map.isEmpty()) {
      return;
    }
    // Caps how many ids one statement binds: more than RoomDatabase.MAX_BIND_PARAMETER_CNT are
    // split into chunks of that size. Each chunk goes through a recursive call that takes the
    // query path. With a limit of 999 and 2100 ids, the calls get 999, 999 and 102 ids.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<Bracket>> _tmpInnerMap = new LongSparseArray<ArrayList<Bracket>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunks copy key and list references, not the lists themselves, so brackets added through
        // a chunk land in the original map's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipbracketsAsruNorrelinTauditmobileDataModelBracket(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Bracket>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial chunk. Without it, the ids after the last full chunk would get no
      // brackets.
      if(_tmpIndex > 0) {
        __fetchRelationshipbracketsAsruNorrelinTauditmobileDataModelBracket(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`tower_id`,`bracket_type_id`,`height`,`length`,`angle`,`overhang`,`ext_id`,`ext_uid`,`created_date`,`update_date` FROM `brackets` WHERE `tower_id` IN (");
    final int _inputSize = _map.size();
    // Builds `IN (?,?,…)` with one placeholder per id. For ids {4, 9} the clause is `IN (?,?)`,
    // bound to 4 and 9 in the map's ascending key order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // There is no ORDER BY, so brackets within a list follow whatever order SQLite returns, unlike
    // getFullBracketbyTowerId, which sorts by id.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 for a missing column instead of throwing. Without a tower_id
      // column no row can be matched to a tower, so the method returns with the lists unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "tower_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfTowerId = CursorUtil.getColumnIndex(_cursor, "tower_id");
      final int _cursorIndexOfBracketTypeId = CursorUtil.getColumnIndex(_cursor, "bracket_type_id");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndex(_cursor, "height");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndex(_cursor, "length");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndex(_cursor, "angle");
      final int _cursorIndexOfOverhang = CursorUtil.getColumnIndex(_cursor, "overhang");
      final int _cursorIndexOfExtId = CursorUtil.getColumnIndex(_cursor, "ext_id");
      final int _cursorIndexOfExtUid = CursorUtil.getColumnIndex(_cursor, "ext_uid");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndex(_cursor, "created_date");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndex(_cursor, "update_date");
      while(_cursor.moveToNext()) {
        // Rows whose tower_id is NULL, or not among this map's keys, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Bracket> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Bracket _item_1;
            final Long _tmpBracketTypeId;
            // Each column is read only if it is present (index not -1) and non-NULL; otherwise the
            // field stays null.
            if (_cursorIndexOfBracketTypeId == -1 || _cursor.isNull(_cursorIndexOfBracketTypeId)) {
              _tmpBracketTypeId = null;
            } else {
              _tmpBracketTypeId = _cursor.getLong(_cursorIndexOfBracketTypeId);
            }
            final Long _tmpHeight;
            if (_cursorIndexOfHeight == -1 || _cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getLong(_cursorIndexOfHeight);
            }
            final Long _tmpLength;
            if (_cursorIndexOfLength == -1 || _cursor.isNull(_cursorIndexOfLength)) {
              _tmpLength = null;
            } else {
              _tmpLength = _cursor.getLong(_cursorIndexOfLength);
            }
            final Long _tmpAngle;
            if (_cursorIndexOfAngle == -1 || _cursor.isNull(_cursorIndexOfAngle)) {
              _tmpAngle = null;
            } else {
              _tmpAngle = _cursor.getLong(_cursorIndexOfAngle);
            }
            final Long _tmpOverhang;
            if (_cursorIndexOfOverhang == -1 || _cursor.isNull(_cursorIndexOfOverhang)) {
              _tmpOverhang = null;
            } else {
              _tmpOverhang = _cursor.getLong(_cursorIndexOfOverhang);
            }
            final SystemSet _tmpSet;
            // The set is null only when its four columns are all absent or NULL, the same rule the
            // other reads use.
            if ((_cursorIndexOfExtId == -1 || _cursor.isNull(_cursorIndexOfExtId)) && (_cursorIndexOfExtUid == -1 || _cursor.isNull(_cursorIndexOfExtUid)) && (_cursorIndexOfCreateDate == -1 || _cursor.isNull(_cursorIndexOfCreateDate)) && (_cursorIndexOfUpdateDate == -1 || _cursor.isNull(_cursorIndexOfUpdateDate))) {
              _tmpSet = null;
            } else {
              final Date _tmp;
              if (_cursorIndexOfCreateDate == -1) {
                _tmp = null;
              } else {
                final Long _createdDateTmp;
                if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                  _createdDateTmp = null;
                } else {
                  _createdDateTmp = _cursor.getLong(_cursorIndexOfCreateDate);
                }
                _tmp = __dateConverter.fromTimestamp(_createdDateTmp);
              }
              // When created_date is absent the set is still built, with a null creation date. A
              // missing ext_id, ext_uid or update_date column leaves that field at whatever
              // SystemSet sets in its constructor.
              _tmpSet = new SystemSet(_tmp);
              if (_cursorIndexOfExtId == -1) {
                ;
              } else {
                if (_cursor.isNull(_cursorIndexOfExtId)) {
                  _tmpSet.extId = null;
                } else {
                  _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
                }
              }
              if (_cursorIndexOfExtUid == -1) {
                ;
              } else {
                _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
              }
              if (_cursorIndexOfUpdateDate == -1) {
                ;
              } else {
                final Long _updatedDateTmp;
                if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                  _updatedDateTmp = null;
                } else {
                  _updatedDateTmp = _cursor.getLong(_cursorIndexOfUpdateDate);
                }
                final Date _tmp_1;
                _tmp_1 = __dateConverter.fromTimestamp(_updatedDateTmp);
                _tmpSet.updateDate = _tmp_1;
              }
            }
            // The constructor order matches getFullBracketbyTowerId: overhang is passed before
            // angle.
            _item_1 = new Bracket(_tmpHeight,_tmpLength,_tmpOverhang,_tmpAngle,_tmpBracketTypeId);
            if (_cursorIndexOfId == -1) {
              ;
            } else {
              if (_cursor.isNull(_cursorIndexOfId)) {
                _item_1.id = null;
              } else {
                _item_1.id = _cursor.getLong(_cursorIndexOfId);
              }
            }
            if (_cursorIndexOfTowerId == -1) {
              ;
            } else {
              if (_cursor.isNull(_cursorIndexOfTowerId)) {
                _item_1.towerId = null;
              } else {
                _item_1.towerId = _cursor.getLong(_cursorIndexOfTowerId);
              }
            }
            _item_1.set = _tmpSet;
            // Appends the bracket to the list shared with the caller's map, which is how the
            // caller's second pass finds it.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
