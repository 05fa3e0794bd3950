/*
 * Stores towers and their brackets in SQLite through Room and maps each row to and from the Tower,
 * Bracket and embedded SystemSet objects. Whole-entity inserts and updates go through adapters
 * that bind every field to a fixed column position. Narrower updates and the tower delete are
 * keyed by the server-side ext_id, and lookups turn ext_ids into local ids and back. Every method
 * opens its own transaction. The two composite methods wrap the superclass logic in one outer
 * transaction, so the writes nested inside them commit or roll back together. All methods share
 * one RoomDatabase, the shared statements built in the constructor, and a single DateConverter.
 */
package ru.norrelin.tauditmobile.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Date;
import java.util.List;

import ru.norrelin.tauditmobile.data.model.Bracket;
import ru.norrelin.tauditmobile.data.model.SystemSet;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerWithBrackets;
import ru.norrelin.tauditmobile.data.utils.DateConverter;
import ru.norrelin.tauditmobile.data.utils.TowerStatusConverted;

/**
 * Rows carry two identities: the local `id` key and the server's `ext_id`. Whole-entity updates
 * match rows on `id`. The column updates, the tower delete and the lookups match rows on `ext_id`.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TowerUtilsDao_Impl extends TowerUtilsDao {
  // The database that every adapter, shared statement and transaction in this class is bound to.
  private final RoomDatabase __db;

  // Writes a whole Tower as one row with INSERT OR IGNORE, so a row that hits a constraint is
  // skipped instead of raising an error.
  private final EntityInsertionAdapter<Tower> __insertionAdapterOfTower;

  // Bracket counterpart of the tower insert adapter. It also uses INSERT OR IGNORE.
  private final EntityInsertionAdapter<Bracket> __insertionAdapterOfBracket;

  // Rewrites every column of the tower row whose `id` equals the entity's id. A conflicting update
  // is ignored and counts as zero changed rows.
  private final EntityDeletionOrUpdateAdapter<Tower> __updateAdapterOfTower;

  private final EntityDeletionOrUpdateAdapter<Bracket> __updateAdapterOfBracket;

  // Holds one reusable compiled delete-by-ext_id statement. It is handed out by acquire and must
  // be given back with release after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTower;

  // Reusable statement that rewrites a fixed subset of tower columns for the row with a given
  // ext_id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTower;

  // Reusable statement that rewrites a bracket's four size columns, matched on ext_id and tower_id
  // together.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBracket;

  // A single converter instance serves every Date bind and every timestamp read in this class. The
  // entity SystemSet dates pass through it in both directions.
  private final DateConverter __dateConverter = new DateConverter();

  // Only wires each adapter and shared statement to the database here. SQL is compiled from
  // createQuery when a statement is first acquired, not at construction.
  public TowerUtilsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTower = new EntityInsertionAdapter<Tower>(__db) {
      @Override
      public String createQuery() {
        // There are 25 columns and 25 placeholders. The bind method below must fill positions 1 to
        // 25 in exactly this column order, or values land in the wrong columns.
        return "INSERT OR IGNORE INTO `towers` (`id`,`status`,`uri`,`is_picture_taken`,`is_picture_deleted`,`user_id`,`tower_type_id`,`linked_tower_id`,`address`,`road_width`,`is_crosswalk`,`x_gps`,`y_gps`,`x_user`,`y_user`,`gps_details`,`gps_hdop`,`gps_sc`,`gps_q`,`gps_is_ext`,`ext_row_version`,`ext_id`,`ext_uid`,`created_date`,`update_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tower value) {
        // A null id binds NULL to the key column. The row id finally stored is the one
        // insertAndReturnId reports.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        final Integer _tmp;
        // Status is stored as whatever integer TowerStatusConverted gives. A null from the
        // converter is written as SQL NULL.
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
        // Nullable Booleans keep three states: TRUE binds 1, FALSE binds 0 and null binds NULL.
        // The read methods turn any non-zero value back into true.
        final Boolean _tmp_2 = value.getPictureTaken();
        _tmp_1 = _tmp_2 == null ? null : (_tmp_2 ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Integer _tmp_3;
        final Boolean _tmp_4 = value.getPictureDeleted();
        _tmp_3 = _tmp_4 == null ? null : (_tmp_4 ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_3);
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
        final Integer _tmp_5;
        final Boolean _tmp_6 = value.getCrossWalk();
        _tmp_5 = _tmp_6 == null ? null : (_tmp_6 ? 1 : 0);
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_5);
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
        // hdop is the only floating-point column and is bound as a double. The read side takes it
        // back with getFloat.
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
        final Integer _tmp_7;
        final Boolean _tmp_8 = value.getGPSisExt();
        _tmp_7 = _tmp_8 == null ? null : (_tmp_8 ? 1 : 0);
        if (_tmp_7 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_7);
        }
        if (value.getExtRowVersion() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExtRowVersion());
        }
        // The embedded SystemSet fills the last four columns (22 to 25). The readers rebuild a
        // SystemSet only when at least one of these four columns is non-NULL. So a null set
        // round-trips as null, but a set whose four fields are all null also reads back as null.
        final SystemSet _tmpset = value.set;
        if (_tmpset != null) {
          if (_tmpset.extId == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindLong(22, _tmpset.extId);
          }
          if (_tmpset.extUid == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpset.extUid);
          }
          // Dates are bound as the Long the converter produces. A null result becomes NULL.
          final Long _tmp_9 = __dateConverter.dateToTimestamp(_tmpset.createDate);
          if (_tmp_9 == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindLong(24, _tmp_9);
          }
          final Long _tmp_10 = __dateConverter.dateToTimestamp(_tmpset.updateDate);
          if (_tmp_10 == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindLong(25, _tmp_10);
          }
        } else {
          // Without a SystemSet, all four server columns are explicitly set to NULL so no value
          // from an earlier binding of this reused statement remains.
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
      }
    };
    this.__insertionAdapterOfBracket = new EntityInsertionAdapter<Bracket>(__db) {
      @Override
      public String createQuery() {
        // There are 11 columns and 11 placeholders. Positions 1 to 7 are the bracket's own fields
        // and 8 to 11 come from its SystemSet.
        return "INSERT OR IGNORE INTO `brackets` (`id`,`tower_id`,`bracket_type_id`,`height`,`length`,`angle`,`overhang`,`ext_id`,`ext_uid`,`created_date`,`update_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bracket value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        // tower_id is written as given. This adapter does no lookup to turn a server tower id into
        // a local one.
        if (value.towerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.towerId);
        }
        if (value.bracketTypeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.bracketTypeId);
        }
        if (value.height == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.height);
        }
        if (value.length == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.length);
        }
        if (value.angle == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.angle);
        }
        if (value.overhang == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.overhang);
        }
        // Same four SystemSet columns as for towers, here at positions 8 to 11, with all four set
        // to NULL when the set is absent.
        final SystemSet _tmpset = value.set;
        if (_tmpset != null) {
          if (_tmpset.extId == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmpset.extId);
          }
          if (_tmpset.extUid == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpset.extUid);
          }
          final Long _tmp = __dateConverter.dateToTimestamp(_tmpset.createDate);
          if (_tmp == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp);
          }
          final Long _tmp_1 = __dateConverter.dateToTimestamp(_tmpset.updateDate);
          if (_tmp_1 == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmp_1);
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
      }
    };
    this.__updateAdapterOfTower = new EntityDeletionOrUpdateAdapter<Tower>(__db) {
      @Override
      public String createQuery() {
        // Has 26 placeholders: 25 SET values plus the WHERE id. The entity's id is bound twice, so
        // `id` is set to its own value and the key does not change.
        return "UPDATE OR IGNORE `towers` SET `id` = ?,`status` = ?,`uri` = ?,`is_picture_taken` = ?,`is_picture_deleted` = ?,`user_id` = ?,`tower_type_id` = ?,`linked_tower_id` = ?,`address` = ?,`road_width` = ?,`is_crosswalk` = ?,`x_gps` = ?,`y_gps` = ?,`x_user` = ?,`y_user` = ?,`gps_details` = ?,`gps_hdop` = ?,`gps_sc` = ?,`gps_q` = ?,`gps_is_ext` = ?,`ext_row_version` = ?,`ext_id` = ?,`ext_uid` = ?,`created_date` = ?,`update_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tower value) {
        // Position 1 is the SET value for `id`. The same id is bound again at position 26 for the
        // WHERE clause.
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
        final Boolean _tmp_2 = value.getPictureTaken();
        _tmp_1 = _tmp_2 == null ? null : (_tmp_2 ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Integer _tmp_3;
        final Boolean _tmp_4 = value.getPictureDeleted();
        _tmp_3 = _tmp_4 == null ? null : (_tmp_4 ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_3);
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
        final Integer _tmp_5;
        final Boolean _tmp_6 = value.getCrossWalk();
        _tmp_5 = _tmp_6 == null ? null : (_tmp_6 ? 1 : 0);
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_5);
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
        final Integer _tmp_7;
        final Boolean _tmp_8 = value.getGPSisExt();
        _tmp_7 = _tmp_8 == null ? null : (_tmp_8 ? 1 : 0);
        if (_tmp_7 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_7);
        }
        if (value.getExtRowVersion() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExtRowVersion());
        }
        // SystemSet handling is the same as in the insert adapter, so a tower updated without a
        // set has its server id, uid and both dates cleared.
        final SystemSet _tmpset = value.set;
        if (_tmpset != null) {
          if (_tmpset.extId == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindLong(22, _tmpset.extId);
          }
          if (_tmpset.extUid == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpset.extUid);
          }
          final Long _tmp_9 = __dateConverter.dateToTimestamp(_tmpset.createDate);
          if (_tmp_9 == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindLong(24, _tmp_9);
          }
          final Long _tmp_10 = __dateConverter.dateToTimestamp(_tmpset.updateDate);
          if (_tmp_10 == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindLong(25, _tmp_10);
          }
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
        // In the WHERE clause, a null id binds NULL, and `id = NULL` is never true. The update
        // then touches nothing and handle returns 0.
        if (value.id == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.id);
        }
      }
    };
    this.__updateAdapterOfBracket = new EntityDeletionOrUpdateAdapter<Bracket>(__db) {
      @Override
      public String createQuery() {
        // There are 12 placeholders: 11 SET values, then the WHERE id at position 12, bound from
        // the same id as position 1.
        return "UPDATE OR IGNORE `brackets` SET `id` = ?,`tower_id` = ?,`bracket_type_id` = ?,`height` = ?,`length` = ?,`angle` = ?,`overhang` = ?,`ext_id` = ?,`ext_uid` = ?,`created_date` = ?,`update_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bracket value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.towerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.towerId);
        }
        if (value.bracketTypeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.bracketTypeId);
        }
        if (value.height == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.height);
        }
        if (value.length == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.length);
        }
        if (value.angle == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.angle);
        }
        if (value.overhang == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.overhang);
        }
        // A bracket updated with a null set loses its ext_id, ext_uid and both dates, because all
        // four are overwritten with NULL.
        final SystemSet _tmpset = value.set;
        if (_tmpset != null) {
          if (_tmpset.extId == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmpset.extId);
          }
          if (_tmpset.extUid == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpset.extUid);
          }
          final Long _tmp = __dateConverter.dateToTimestamp(_tmpset.createDate);
          if (_tmp == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp);
          }
          final Long _tmp_1 = __dateConverter.dateToTimestamp(_tmpset.updateDate);
          if (_tmp_1 == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmp_1);
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        // A null id matches no row, so the update reports 0 changed rows.
        if (value.id == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteTower = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every tower row with this server id. If several local rows share the ext_id, all
        // of them are deleted.
        final String _query = "delete from towers WHERE ext_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTower = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only these twelve columns change. Status, uri, picture flags, GPS details and quality,
        // created_date and ext_uid keep their stored values. The placeholder order here, not the
        // Java parameter order, sets the bind positions.
        final String _query = "update towers set address = ?, user_id = ?, tower_type_id = ?, linked_tower_id = ?, road_width = ?, is_crosswalk = ?, update_date = ?, ext_row_version = ?,x_gps = ?, y_gps = ?, x_user = ?, y_user = ? where ext_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBracket = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both ext_id and tower_id must match, so the same bracket ext_id under a different
        // tower_id is left alone.
        final String _query = "update brackets set height = ?, length = ?, overhang = ?, angle = ? where ext_id = ? and tower_id = ?";
        return _query;
      }
    };
  }

  // Inserts one tower in its own transaction and returns the row id from insertAndReturnId, or -1
  // when INSERT OR IGNORE skips the row.
  @Override
  long insertTower(final Tower tower) {
    // Fails fast when the thread is inside one of Room's suspending transactions, where this
    // blocking call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTower.insertAndReturnId(tower);
      // The transaction is marked successful only after the insert returns. If the insert throws,
      // endTransaction in the finally block rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Bracket version of insertTower, with the same -1 result when the row is ignored.
  @Override
  long insertBracket(final Bracket bracket) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfBracket.insertAndReturnId(bracket);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows the full-entity update changed: 1 when a row with the tower's id exists
  // and no conflict occurs, otherwise 0.
  @Override
  int updateTower(final Tower tower) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the entity, runs the UPDATE and reports the number of affected rows. That
      // number becomes the result.
      _total +=__updateAdapterOfTower.handle(tower);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Same as the tower update, for one bracket matched on its local id.
  @Override
  int updateBracket(final Bracket bracket) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfBracket.handle(bracket);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the superclass's tower-and-brackets update inside one outer transaction. Transactions
  // that the DAO methods it calls begin on this thread nest inside this one, so if any of them
  // fails, everything rolls back together.
  @Override
  public void updateTowerWithBrackets(final Tower tower, final List<Bracket> brackets) {
    __db.beginTransaction();
    try {
      // If the superclass call throws, setTransactionSuccessful is skipped and endTransaction
      // rolls back all of the nested writes.
      super.updateTowerWithBrackets(tower, brackets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the superclass's server-sync logic in one transaction and passes its boolean result
  // through unchanged. A thrown exception rolls back everything it wrote.
  @Override
  public boolean updateTowerWithBracketsFromServer(final TowerWithBrackets towerWithBrackets) {
    __db.beginTransaction();
    try {
      boolean _result = super.updateTowerWithBracketsFromServer(towerWithBrackets);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes towers by server id and returns how many rows went. A null towerExtId binds NULL,
  // matches nothing and returns 0.
  @Override
  public int deleteTower(final Long towerExtId) {
    __db.assertNotSuspendingTransaction();
    // acquire lends out the shared compiled statement, or a fresh one if another caller holds it.
    // The finally block below must release it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTower.acquire();
    int _argIndex = 1;
    if (towerExtId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, towerExtId);
    }
    // Arguments are bound before the transaction opens. Only the execution itself runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, so it is returned even when
      // execution throws.
      __preparedStmtOfDeleteTower.release(_stmt);
    }
  }

  // Updates the listed tower columns for every row with this ext_id and returns the changed-row
  // count. A null towerExtId matches nothing.
  @Override
  int updateTower(final Long towerExtId, final Long userId, final Long towerType,
      final String address, final Long linkedTowerId, final Long roadWidth,
      final Boolean crossWalk, final Long x_GPS, final Long y_GPS, final Long x_User,
      final Long y_User, final String extRowVersion, final Date updateDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTower.acquire();
    // Bind positions follow the SQL, not the parameter list. For example, address is the fourth
    // argument but position 1, and towerExtId is the first argument but position 13.
    int _argIndex = 1;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, userId);
    }
    _argIndex = 3;
    if (towerType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, towerType);
    }
    _argIndex = 4;
    if (linkedTowerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, linkedTowerId);
    }
    _argIndex = 5;
    if (roadWidth == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, roadWidth);
    }
    _argIndex = 6;
    final Integer _tmp;
    // crossWalk uses the same three-state mapping: TRUE to 1, FALSE to 0, null to NULL.
    _tmp = crossWalk == null ? null : (crossWalk ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 7;
    // updateDate goes through the shared converter. A null result writes NULL into update_date.
    final Long _tmp_1 = __dateConverter.dateToTimestamp(updateDate);
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 8;
    if (extRowVersion == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extRowVersion);
    }
    _argIndex = 9;
    if (x_GPS == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, x_GPS);
    }
    _argIndex = 10;
    if (y_GPS == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, y_GPS);
    }
    _argIndex = 11;
    if (x_User == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, x_User);
    }
    _argIndex = 12;
    if (y_User == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, y_User);
    }
    // The key goes last because the WHERE placeholder comes after all twelve SET placeholders.
    _argIndex = 13;
    if (towerExtId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, towerExtId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTower.release(_stmt);
    }
  }

  // Rewrites height, length, overhang and angle of matching brackets. A null in either key
  // argument matches nothing and returns 0.
  @Override
  int updateBracket(final Long bracketExtId, final Long height, final Long length,
      final Long overhang, final Long angle, final Long towerExtId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBracket.acquire();
    int _argIndex = 1;
    if (height == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, height);
    }
    _argIndex = 2;
    if (length == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, length);
    }
    _argIndex = 3;
    if (overhang == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, overhang);
    }
    _argIndex = 4;
    if (angle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, angle);
    }
    // bracketExtId is compared with ext_id at position 5. towerExtId is compared directly with the
    // tower_id column at position 6, with no translation between the two.
    _argIndex = 5;
    if (bracketExtId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, bracketExtId);
    }
    _argIndex = 6;
    if (towerExtId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, towerExtId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBracket.release(_stmt);
    }
  }

  // Translates a server tower type id into the local one. Returns null both when no row matches
  // and when the matched id is NULL.
  @Override
  Long getTowerTypeIdByExtId(final Long extId) {
    final String _sql = "select id from tower_types where ext_id = ?";
    // Takes a pooled query object sized for one argument. It must be released after the cursor
    // closes, which the inner finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (extId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, extId);
    }
    // Checked after binding but before any database access, so a refused call has touched nothing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result;
      // Runs the query without copying the cursor and without a cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Only the first row is read. If several rows share the ext_id, which one comes back
        // depends on SQLite's row order.
        if(_cursor.moveToFirst()) {
          final Long _tmp;
          // isNull is checked first so a NULL column comes back as null instead of the 0 that
          // getLong would give.
          if (_cursor.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        // Even this read-only query commits its transaction before returning the value.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closes the cursor before the pooled query goes back, so the query object is never reused
        // while rows are still being read.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Same lookup pattern as for tower types, against bracket_types.
  @Override
  Long getBracketTypeIdByExtId(final Long extId) {
    final String _sql = "select id from bracket_types where ext_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (extId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, extId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result;
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        if(_cursor.moveToFirst()) {
          final Long _tmp;
          if (_cursor.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // The reverse of getBracketTypeIdByExtId: the server id of the bracket type with this local id.
  @Override
  public Long getBracketTypeExtIdById(final Long id) {
    final String _sql = "select ext_id from bracket_types where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result;
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // With no matching row, or with a NULL ext_id on the match, the result is null.
        if(_cursor.moveToFirst()) {
          final Long _tmp;
          if (_cursor.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Maps a server user id to the local users.id. A missing user and a NULL id both yield null.
  @Override
  Long getUserIdByExtId(final Long extId) {
    final String _sql = "select id from users where ext_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (extId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, extId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result;
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        if(_cursor.moveToFirst()) {
          final Long _tmp;
          if (_cursor.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Finds the local id of the tower with this ext_id. Only the first matching row is used.
  @Override
  Long getTowerIdByExtId(final Long extId) {
    final String _sql = "select id from towers where ext_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (extId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, extId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result;
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        if(_cursor.moveToFirst()) {
          final Long _tmp;
          if (_cursor.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Loads the whole tower with this ext_id, or null when none matches. Only the first matching row
  // is mapped.
  @Override
  Tower getTowerByExtId(final Long extId) {
    final String _sql = "select * from towers where ext_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (extId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, extId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Tower _result;
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once by name before reading. A missing column throws
        // instead of reading the wrong slot.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfIsPictureTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_taken");
        final int _cursorIndexOfIsPictureDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_deleted");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfTowerType = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_id");
        final int _cursorIndexOfLinkedTowerId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_id");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
        final int _cursorIndexOfRoadWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "road_width");
        final int _cursorIndexOfCrossWalk = CursorUtil.getColumnIndexOrThrow(_cursor, "is_crosswalk");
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
        // No row leaves the result null. Otherwise only the first row is turned into a Tower.
        if(_cursor.moveToFirst()) {
          final String _tmpUri;
          // uri and user_id are read first because they are the two constructor arguments of
          // Tower. Every other field is set afterwards.
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
          final Long _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
          }
          final SystemSet _tmpSet;
          // A SystemSet is built only when at least one of ext_id, ext_uid, created_date and
          // update_date is non-NULL. If all four are NULL, the tower's set stays null.
          if (!(_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate))) {
            final Date _tmpCreate_date;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
            }
            _tmpCreate_date = __dateConverter.fromTimestamp(_tmp);
            // The set is built from its create date. The other three fields are then assigned one
            // by one, so a NULL created_date still yields a set with a null date.
            _tmpSet = new SystemSet(_tmpCreate_date);
            if (_cursor.isNull(_cursorIndexOfExtId)) {
              _tmpSet.extId = null;
            } else {
              _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
            }
            _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            _tmpSet.updateDate = __dateConverter.fromTimestamp(_tmp_1);
          } else {
            _tmpSet = null;
          }
          // Numeric columns below keep the isNull-then-get pattern. Without it a NULL would come
          // back as 0 and could not be told apart from a stored zero.
          _result = new Tower(_tmpUri, _tmpUserId);
          if (_cursor.isNull(_cursorIndexOfId)) {
            _result.id = null;
          } else {
            _result.id = _cursor.getLong(_cursorIndexOfId);
          }
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
          }
          // status goes back through TowerStatusConverted. A NULL column gives the converter a
          // null input.
          _result.status = TowerStatusConverted.toStatus(_tmp_2);
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfIsPictureTaken)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPictureTaken);
          }
          final Boolean _tmpIs_picture_taken;
          // Any non-zero value reads as true. For example, 0 gives false, 1 and 2 give true, and
          // NULL gives null.
          _tmpIs_picture_taken = _tmp_3 == null ? null : _tmp_3 != 0;
          _result.setPictureTaken(_tmpIs_picture_taken);
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfIsPictureDeleted)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPictureDeleted);
          }
          final Boolean _tmpIs_picture_deleted;
          _tmpIs_picture_deleted = _tmp_4 == null ? null : _tmp_4 != 0;
          _result.setPictureDeleted(_tmpIs_picture_deleted);
          final Long _tmpTower_type_id;
          if (_cursor.isNull(_cursorIndexOfTowerType)) {
            _tmpTower_type_id = null;
          } else {
            _tmpTower_type_id = _cursor.getLong(_cursorIndexOfTowerType);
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
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          _result.setAddress(_tmpAddress);
          final Long _tmpRoad_width;
          if (_cursor.isNull(_cursorIndexOfRoadWidth)) {
            _tmpRoad_width = null;
          } else {
            _tmpRoad_width = _cursor.getLong(_cursorIndexOfRoadWidth);
          }
          _result.setRoadWidth(_tmpRoad_width);
          final Integer _tmp_5;
          if (_cursor.isNull(_cursorIndexOfCrossWalk)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getInt(_cursorIndexOfCrossWalk);
          }
          final Boolean _tmpCross_walk;
          _tmpCross_walk = _tmp_5 == null ? null : _tmp_5 != 0;
          _result.setCrossWalk(_tmpCross_walk);
          final Long _tmpX_GPS;
          if (_cursor.isNull(_cursorIndexOfXGPS)) {
            _tmpX_GPS = null;
          } else {
            _tmpX_GPS = _cursor.getLong(_cursorIndexOfXGPS);
          }
          _result.setXGPS(_tmpX_GPS);
          final Long _tmpY_GPS;
          if (_cursor.isNull(_cursorIndexOfYGPS)) {
            _tmpY_GPS = null;
          } else {
            _tmpY_GPS = _cursor.getLong(_cursorIndexOfYGPS);
          }
          _result.setYGPS(_tmpY_GPS);
          final Long _tmpX_User;
          if (_cursor.isNull(_cursorIndexOfXUser)) {
            _tmpX_User = null;
          } else {
            _tmpX_User = _cursor.getLong(_cursorIndexOfXUser);
          }
          _result.setXUser(_tmpX_User);
          final Long _tmpY_User;
          if (_cursor.isNull(_cursorIndexOfYUser)) {
            _tmpY_User = null;
          } else {
            _tmpY_User = _cursor.getLong(_cursorIndexOfYUser);
          }
          _result.setYUser(_tmpY_User);
          final String _tmpDetailedGPS;
          _tmpDetailedGPS = _cursor.getString(_cursorIndexOfDetailedGPS);
          _result.setDetailedGPS(_tmpDetailedGPS);
          // hdop is read as a float, although it was written as a double, so the value comes back
          // at float precision.
          final Float _tmpGpSh;
          if (_cursor.isNull(_cursorIndexOfGPShdop)) {
            _tmpGpSh = null;
          } else {
            _tmpGpSh = _cursor.getFloat(_cursorIndexOfGPShdop);
          }
          _result.setGPShdop(_tmpGpSh);
          final Integer _tmpGpSs;
          if (_cursor.isNull(_cursorIndexOfGPSsc)) {
            _tmpGpSs = null;
          } else {
            _tmpGpSs = _cursor.getInt(_cursorIndexOfGPSsc);
          }
          _result.setGPSsc(_tmpGpSs);
          final String _tmpGpSq;
          _tmpGpSq = _cursor.getString(_cursorIndexOfGPSq);
          _result.setGPSq(_tmpGpSq);
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfGPSisExt)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfGPSisExt);
          }
          final Boolean _tmpIsExt;
          _tmpIsExt = _tmp_6 == null ? null : _tmp_6 != 0;
          _result.setGPSisExt(_tmpIsExt);
          final String _tmpExtRowVersion;
          _tmpExtRowVersion = _cursor.getString(_cursorIndexOfExtRowVersion);
          _result.setExtRowVersion(_tmpExtRowVersion);
          // The rebuilt SystemSet, or null, is attached last, after all plain columns are set.
          _result.set = _tmpSet;
        } else {
          _result = null;
        }
        // The read transaction is marked successful whether or not a row was found.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Loads a tower by its local id with exactly the same row mapping as getTowerByExtId. A null
  // towerId matches nothing and returns null.
  @Override
  public Tower getTowerById(final Long towerId) {
    final String _sql = "select * from towers where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (towerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, towerId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Tower _result;
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfIsPictureTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_taken");
        final int _cursorIndexOfIsPictureDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_picture_deleted");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfTowerType = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_type_id");
        final int _cursorIndexOfLinkedTowerId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_tower_id");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
        final int _cursorIndexOfRoadWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "road_width");
        final int _cursorIndexOfCrossWalk = CursorUtil.getColumnIndexOrThrow(_cursor, "is_crosswalk");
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
        // The key column is the primary lookup here, but only the first row is still read.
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
          // Same four-column rule: the SystemSet is null only when the server id, uid and both
          // dates are all NULL.
          if (!(_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreateDate) && _cursor.isNull(_cursorIndexOfUpdateDate))) {
            final Date _tmpCreate_date;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
            }
            _tmpCreate_date = __dateConverter.fromTimestamp(_tmp);
            _tmpSet = new SystemSet(_tmpCreate_date);
            if (_cursor.isNull(_cursorIndexOfExtId)) {
              _tmpSet.extId = null;
            } else {
              _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
            }
            _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
            }
            _tmpSet.updateDate = __dateConverter.fromTimestamp(_tmp_1);
          } else {
            _tmpSet = null;
          }
          // Constructor arguments first, then id, status, flags, measurements and GPS fields
          // through their setters.
          _result = new Tower(_tmpUri, _tmpUserId);
          if (_cursor.isNull(_cursorIndexOfId)) {
            _result.id = null;
          } else {
            _result.id = _cursor.getLong(_cursorIndexOfId);
          }
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
          }
          _result.status = TowerStatusConverted.toStatus(_tmp_2);
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfIsPictureTaken)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPictureTaken);
          }
          final Boolean _tmpIs_picture_taken;
          // Picture flags use the same non-zero-is-true mapping, and NULL stays null.
          _tmpIs_picture_taken = _tmp_3 == null ? null : _tmp_3 != 0;
          _result.setPictureTaken(_tmpIs_picture_taken);
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfIsPictureDeleted)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPictureDeleted);
          }
          final Boolean _tmpIs_picture_deleted;
          _tmpIs_picture_deleted = _tmp_4 == null ? null : _tmp_4 != 0;
          _result.setPictureDeleted(_tmpIs_picture_deleted);
          final Long _tmpTower_type_id;
          if (_cursor.isNull(_cursorIndexOfTowerType)) {
            _tmpTower_type_id = null;
          } else {
            _tmpTower_type_id = _cursor.getLong(_cursorIndexOfTowerType);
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
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          _result.setAddress(_tmpAddress);
          final Long _tmpRoad_width;
          if (_cursor.isNull(_cursorIndexOfRoadWidth)) {
            _tmpRoad_width = null;
          } else {
            _tmpRoad_width = _cursor.getLong(_cursorIndexOfRoadWidth);
          }
          _result.setRoadWidth(_tmpRoad_width);
          final Integer _tmp_5;
          if (_cursor.isNull(_cursorIndexOfCrossWalk)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getInt(_cursorIndexOfCrossWalk);
          }
          final Boolean _tmpCross_walk;
          _tmpCross_walk = _tmp_5 == null ? null : _tmp_5 != 0;
          _result.setCrossWalk(_tmpCross_walk);
          final Long _tmpX_GPS;
          if (_cursor.isNull(_cursorIndexOfXGPS)) {
            _tmpX_GPS = null;
          } else {
            _tmpX_GPS = _cursor.getLong(_cursorIndexOfXGPS);
          }
          _result.setXGPS(_tmpX_GPS);
          final Long _tmpY_GPS;
          if (_cursor.isNull(_cursorIndexOfYGPS)) {
            _tmpY_GPS = null;
          } else {
            _tmpY_GPS = _cursor.getLong(_cursorIndexOfYGPS);
          }
          _result.setYGPS(_tmpY_GPS);
          final Long _tmpX_User;
          if (_cursor.isNull(_cursorIndexOfXUser)) {
            _tmpX_User = null;
          } else {
            _tmpX_User = _cursor.getLong(_cursorIndexOfXUser);
          }
          _result.setXUser(_tmpX_User);
          final Long _tmpY_User;
          if (_cursor.isNull(_cursorIndexOfYUser)) {
            _tmpY_User = null;
          } else {
            _tmpY_User = _cursor.getLong(_cursorIndexOfYUser);
          }
          _result.setYUser(_tmpY_User);
          final String _tmpDetailedGPS;
          _tmpDetailedGPS = _cursor.getString(_cursorIndexOfDetailedGPS);
          _result.setDetailedGPS(_tmpDetailedGPS);
          final Float _tmpGpSh;
          if (_cursor.isNull(_cursorIndexOfGPShdop)) {
            _tmpGpSh = null;
          } else {
            // Read at float precision, as in the ext_id variant.
            _tmpGpSh = _cursor.getFloat(_cursorIndexOfGPShdop);
          }
          _result.setGPShdop(_tmpGpSh);
          final Integer _tmpGpSs;
          if (_cursor.isNull(_cursorIndexOfGPSsc)) {
            _tmpGpSs = null;
          } else {
            _tmpGpSs = _cursor.getInt(_cursorIndexOfGPSsc);
          }
          _result.setGPSsc(_tmpGpSs);
          final String _tmpGpSq;
          _tmpGpSq = _cursor.getString(_cursorIndexOfGPSq);
          _result.setGPSq(_tmpGpSq);
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfGPSisExt)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfGPSisExt);
          }
          final Boolean _tmpIsExt;
          _tmpIsExt = _tmp_6 == null ? null : _tmp_6 != 0;
          _result.setGPSisExt(_tmpIsExt);
          final String _tmpExtRowVersion;
          _tmpExtRowVersion = _cursor.getString(_cursorIndexOfExtRowVersion);
          _result.setExtRowVersion(_tmpExtRowVersion);
          // The SystemSet goes on after every plain column is set, as in getTowerByExtId.
          _result.set = _tmpSet;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every bracket of one tower whose id is not in the given list and returns how many rows
  // went. With an empty list SQLite treats `not in ()` as true, so all of the tower's brackets are
  // removed. A null towerId matches nothing.
  @Override
  public int deleteUnusedBrackets(final Long towerId, final List<Long> bracketsIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is assembled per call because the number of placeholders in the IN list depends on
    // the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from brackets WHERE id not in (");
    final int _inputSize = bracketsIds.size();
    // Appends one comma-separated placeholder per list element. For three ids this gives `?,?,?`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and tower_id = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh each call instead of taken from a shared statement, since its text changes
    // with the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // List elements fill positions 1 to n in iteration order. Under SQL rules, a null element
    // makes `not in` unknown for every other id, so such a call deletes nothing.
    for (Long _item : bracketsIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The tower id follows the list. For example, three bracket ids take positions 1 to 3 and
    // towerId takes position 4.
    _argIndex = 1 + _inputSize;
    if (towerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, towerId);
    }
    __db.beginTransaction();
    try {
      // Returns the count of deleted bracket rows, 0 when every bracket of the tower is in the
      // list.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
