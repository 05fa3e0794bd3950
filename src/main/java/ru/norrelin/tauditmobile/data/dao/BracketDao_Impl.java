/*
 * Implements BracketDao over a RoomDatabase by mapping Bracket objects to and from rows of the
 * brackets table by hand. The constructor builds three statement adapters once, and each binds a
 * Bracket's fields to positional parameters: insert and update write all eleven columns, while
 * delete writes only id. Each write method wraps its adapter call in a database transaction, so a
 * batch either lands fully or rolls back. Both readers resolve column indexes by name and then
 * rebuild each Bracket and its embedded SystemSet column by column. One shared DateConverter
 * carries dates in both directions.
 */
package ru.norrelin.tauditmobile.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import ru.norrelin.tauditmobile.data.model.Bracket;
import ru.norrelin.tauditmobile.data.model.SystemSet;
import ru.norrelin.tauditmobile.data.utils.DateConverter;

/**
 * All fields are final and set in the constructor, and every read and write goes through the
 * supplied database.
 */
public final class BracketDao_Impl implements BracketDao {

    /**
     * Database that every query and transaction runs against; the adapters are built on the same
     * instance, so their statements run inside the transactions opened here.
     */
    private final RoomDatabase __db;

    /**
     * Binds all eleven brackets columns for an INSERT OR ABORT, so inserting a row that breaks a
     * constraint, such as an existing key, throws instead of replacing the row.
     */
    private final EntityInsertionAdapter<Bracket> __insertionAdapterOfBracket;

    /**
     * A single converter is shared by the write binders and both readers, so a Date written
     * through dateToTimestamp reads back through the matching fromTimestamp.
     */
    private final DateConverter __dateConverter = new DateConverter();

    /**
     * Deletes by id alone; every other field of the passed Bracket is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<Bracket> __deletionAdapterOfBracket;

    /**
     * Rewrites all eleven columns of the row whose id matches the entity's id, aborting on
     * constraint conflicts.
     */
    private final EntityDeletionOrUpdateAdapter<Bracket> __updateAdapterOfBracket;

    /**
     * Builds the three statement adapters against the given database; each supplies its SQL text
     * and a binder that maps one Bracket onto that statement's placeholders.
     */
    public BracketDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBracket = new EntityInsertionAdapter<Bracket>(__db) {
            @Override
            public String createQuery() {
                // The placeholder order here fixes the indexes used in bind: 1 is id, 2 tower_id,
                // 3 bracket_type_id, 4 to 7 height, length, angle and overhang, and 8 to 11 the
                // SystemSet columns.
                return "INSERT OR ABORT INTO `brackets` (`id`,`tower_id`,`bracket_type_id`,`height`,`length`,`angle`,`overhang`,`ext_id`,`ext_uid`,`created_date`,`update_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Bracket value) {
                // Each boxed field is null-checked before binding, because bindLong would unbox it
                // and throw on null; a null id is written as NULL, so whether a key gets assigned
                // depends on how the table declares id.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }

                if (value.towerId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.towerId);
                }

                if (value.bracketTypeId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.bracketTypeId);
                }

                if (value.height == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.height);
                }

                if (value.length == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.length);
                }

                if (value.angle == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.angle);
                }

                if (value.overhang == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.overhang);
                }

                // The embedded SystemSet is flattened into columns 8 to 11; reading the field once
                // into a local keeps the null check and the four reads on the same object.
                final SystemSet _tmpSet = value.set;
                if (_tmpSet != null) {
                    if (_tmpSet.extId == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindLong(8, _tmpSet.extId);
                    }

                    if (_tmpSet.extUid == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, _tmpSet.extUid);
                    }

                    // Dates are stored as the Long that dateToTimestamp returns; a null result
                    // binds NULL at index 10.
                    final Long _tmp = __dateConverter.dateToTimestamp(_tmpSet.createDate);
                    if (_tmp == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindLong(10, _tmp);
                    }

                    final Long _tmp_1 = __dateConverter.dateToTimestamp(_tmpSet.updateDate);
                    if (_tmp_1 == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindLong(11, _tmp_1);
                    }
                } else {
                    // With no SystemSet, all four of its columns are written as NULL, which is
                    // exactly the state the readers map back to a null set.
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                }
            }
        };
        // Only the key is bound, so two Bracket objects with the same id delete the same row.
        this.__deletionAdapterOfBracket = new EntityDeletionOrUpdateAdapter<Bracket>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `brackets` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Bracket value) {
                // With a null id the WHERE clause compares against NULL, which matches no row, so
                // the delete does nothing.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
            }
        };
        // Binding repeats the insertion binder for indexes 1 to 11 and then adds the key at index
        // 12 for the WHERE clause.
        this.__updateAdapterOfBracket = new EntityDeletionOrUpdateAdapter<Bracket>(__db) {
            @Override
            public String createQuery() {
                // id appears twice, once in SET and once as the WHERE key, and both are bound from
                // the same field, so an update never moves a row to a new id.
                return "UPDATE OR ABORT `brackets` SET `id` = ?,`tower_id` = ?,`bracket_type_id` = ?,`height` = ?,`length` = ?,`angle` = ?,`overhang` = ?,`ext_id` = ?,`ext_uid` = ?,`created_date` = ?,`update_date` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Bracket value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }

                if (value.towerId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.towerId);
                }

                if (value.bracketTypeId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.bracketTypeId);
                }

                if (value.height == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.height);
                }

                if (value.length == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.length);
                }

                if (value.angle == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.angle);
                }

                if (value.overhang == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.overhang);
                }

                final SystemSet _tmpSet = value.set;
                if (_tmpSet != null) {
                    if (_tmpSet.extId == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindLong(8, _tmpSet.extId);
                    }

                    if (_tmpSet.extUid == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, _tmpSet.extUid);
                    }

                    final Long _tmp = __dateConverter.dateToTimestamp(_tmpSet.createDate);
                    if (_tmp == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindLong(10, _tmp);
                    }

                    final Long _tmp_1 = __dateConverter.dateToTimestamp(_tmpSet.updateDate);
                    if (_tmp_1 == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindLong(11, _tmp_1);
                    }
                } else {
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                }

                // Index 12 feeds WHERE id = ?; a null id matches no row, so the update reports 0
                // changed rows.
                if (value.id == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.id);
                }
            }
        };
    }

    /**
     * Inserts one Bracket and returns the row id the insert produced; a constraint conflict
     * throws, and the finally block then ends the transaction without committing.
     */
    @Override
    public long insert(Bracket entity) {
        // Room check that throws if this blocking call is made from within a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId gives the new row id; under OR ABORT a conflict surfaces as an
            // exception, not as a return value.
            final long _result = __insertionAdapterOfBracket.insertAndReturnId(entity);
            // The transaction is marked successful only after the insert returns; if the insert
            // throws, endTransaction in finally rolls back instead of committing.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Batch insert in one transaction, with ids returned in list order. A conflict on any element
     * throws and rolls back all earlier rows of the list, so a failure on the third of five leaves
     * none of them inserted.
     */
    @Override
    public long[] insert(List<Bracket> entityList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The returned array has one id per list element, so an empty list gives an empty
            // array and writes nothing.
            final long[] _result = __insertionAdapterOfBracket.insertAndReturnIdsArray(entityList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row matching the entity's id inside a transaction; the affected count from
     * handle is discarded, so callers cannot tell whether a row existed.
     */
    @Override
    public void delete(Bracket entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfBracket.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates a single Bracket and returns 1 when a row with its id was rewritten, or 0 when no
     * row matched.
     */
    @Override
    public int update(Bracket entityList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // _total starts at 0 and takes handle's changed-row count, so the returned value
            // equals the number of rows rewritten.
            int _total = 0;
            _total += __updateAdapterOfBracket.handle(entityList);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates every Bracket in the list within one transaction and returns the summed changed-row
     * count; for example, three entities of which one has no matching id give 2. A conflict on any
     * element rolls back all of them.
     */
    @Override
    public int update(List<Bracket> entityList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple runs the UPDATE once per element and adds up the rows each run
            // changed.
            _total += __updateAdapterOfBracket.handleMultiple(entityList);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns observable results: the callable below runs the query again whenever the brackets
     * table is invalidated while the LiveData is observed. The query runs on Room's executor
     * rather than the caller's thread, so no transaction guard is asserted here.
     */
    @Override
    public LiveData<List<Bracket>> getAll() {
        final String _sql = "select * from brackets";
        // The statement is acquired once and shared by every rerun of the callable; it has no
        // arguments, so nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array names what to watch for changes; false means the query is not wrapped in
        // a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"brackets"}, false, new Callable<List<Bracket>>() {
            @Override
            public List<Bracket> call() throws Exception {
                // false skips copying the cursor into memory, and null passes no cancellation
                // signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes are resolved once per run by name, so a missing column throws before
                    // any row is read and the row loop does no lookups.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTowerId = CursorUtil.getColumnIndexOrThrow(_cursor, "tower_id");
                    final int _cursorIndexOfBracketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "bracket_type_id");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
                    final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "angle");
                    final int _cursorIndexOfOverhang = CursorUtil.getColumnIndexOrThrow(_cursor, "overhang");
                    final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
                    final int _cursorIndexOfExtUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_uid");
                    final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
                    final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
                    // The list is sized from the row count so it does not regrow; an empty table
                    // yields an empty list, not null.
                    final List<Bracket> _result = new ArrayList<Bracket>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Bracket _item;
                        final Long _tmpBracketTypeId;
                        // Each nullable column is checked with isNull first, so a NULL column
                        // becomes a null Long rather than a number.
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
                        // The constructor takes height, length, overhang, angle and bracket type
                        // id in that order; angle and overhang are swapped relative to the table's
                        // column order.
                        _item = new Bracket(_tmpHeight,_tmpLength,_tmpOverhang,_tmpAngle,_tmpBracketTypeId);
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        // id and towerId are not constructor arguments, so they are assigned on
                        // the built object.
                        _item.id = _tmpId;
                        final Long _tmpTowerId;
                        if (_cursor.isNull(_cursorIndexOfTowerId)) {
                            _tmpTowerId = null;
                        } else {
                            _tmpTowerId = _cursor.getLong(_cursorIndexOfTowerId);
                        }
                        _item.towerId = _tmpTowerId;
                        final SystemSet _tmpSet;
                        // The SystemSet is null only when all four of its columns are NULL. A
                        // single non-null column, for example just ext_uid, yields a set whose
                        // other fields come back null or whatever fromTimestamp(null) gives.
                        if (_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreatedDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
                            _tmpSet = null;
                        } else {
                            final Date _tmpCreatedDate;
                            final Long _tmp;
                            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
                            }
                            _tmpCreatedDate = __dateConverter.fromTimestamp(_tmp);
                            // createdDate is passed through the SystemSet constructor, while
                            // extId, extUid and updateDate are assigned afterwards.
                            _tmpSet = new SystemSet(_tmpCreatedDate);
                            if (_cursor.isNull(_cursorIndexOfExtId)) {
                                _tmpSet.extId = null;
                            } else {
                                _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
                            }
                            _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
                            final Date _tmpUpdateDate;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
                            }
                            _tmpUpdateDate = __dateConverter.fromTimestamp(_tmp_1);
                            _tmpSet.updateDate = _tmpUpdateDate;
                        }
                        _item.set = _tmpSet;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each run even when mapping throws, but the
                    // statement stays held for later reruns.
                    _cursor.close();
                }
            }

            // The shared statement goes back to Room's pool only when the callable is
            // garbage-collected, because the LiveData may rerun the query at any time until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking lookup by id: it returns the first matching row as a Bracket, or null when no row
     * has this id.
     */
    @Override
    public Bracket getById(long bracketId) {
        final String _sql = "select * from brackets where id = ?";
        // The statement is acquired with one argument slot, and that slot is bound at index 1 to
        // bracketId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, bracketId);
        // Throws if called from inside a suspending transaction, since this query blocks the
        // calling thread.
        __db.assertNotSuspendingTransaction();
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
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
            final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
            final Bracket _result;
            // Only the first row is mapped, and the mapping below matches the one in getAll.
            if(_cursor.moveToFirst()) {
                final Bracket _item;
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
                _item = new Bracket(_tmpHeight,_tmpLength,_tmpOverhang,_tmpAngle,_tmpBracketTypeId);
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.id = _tmpId;
                final Long _tmpTowerId;
                if (_cursor.isNull(_cursorIndexOfTowerId)) {
                    _tmpTowerId = null;
                } else {
                    _tmpTowerId = _cursor.getLong(_cursorIndexOfTowerId);
                }
                _item.towerId = _tmpTowerId;
                final SystemSet _tmpSet;
                if (_cursor.isNull(_cursorIndexOfExtId) && _cursor.isNull(_cursorIndexOfExtUid) && _cursor.isNull(_cursorIndexOfCreatedDate) && _cursor.isNull(_cursorIndexOfUpdateDate)) {
                    _tmpSet = null;
                } else {
                    final Date _tmpCreatedDate;
                    final Long _tmp;
                    if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
                    }
                    _tmpCreatedDate = __dateConverter.fromTimestamp(_tmp);
                    _tmpSet = new SystemSet(_tmpCreatedDate);
                    if (_cursor.isNull(_cursorIndexOfExtId)) {
                        _tmpSet.extId = null;
                    } else {
                        _tmpSet.extId = _cursor.getLong(_cursorIndexOfExtId);
                    }
                    _tmpSet.extUid = _cursor.getString(_cursorIndexOfExtUid);
                    final Date _tmpUpdateDate;
                    final Long _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
                    }
                    _tmpUpdateDate = __dateConverter.fromTimestamp(_tmp_1);
                    _tmpSet.updateDate = _tmpUpdateDate;
                }
                _item.set = _tmpSet;
                _result = _item;
            } else {
                // When no row has this id, null is returned rather than an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike getAll, this statement serves one query only, so it goes back to the pool
            // together with the cursor.
            _statement.release();
        }
    }
}
