/*
 * Defines the local SQLite schema of six tables (tower types, units, users, bracket types, towers
 * and brackets) and gives access to one DAO per area of data. When the database opens, the open
 * helper creates the tables on a fresh file or checks an existing file against the expected
 * column, foreign-key and index layout, then turns on foreign-key enforcement. Enforcement matters
 * because the cascade and set-null rules between towers, users and brackets only act when it is
 * on. A lock-guarded lazy getter builds each DAO once and hands it this database object.
 * clearAllTables wipes every row in one transaction and then compacts the file.
 */
package ru.norrelin.tauditmobile.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ru.norrelin.tauditmobile.data.dao.BracketDao;
import ru.norrelin.tauditmobile.data.dao.BracketDao_Impl;
import ru.norrelin.tauditmobile.data.dao.BracketTypeDao;
import ru.norrelin.tauditmobile.data.dao.BracketTypeDao_Impl;
import ru.norrelin.tauditmobile.data.dao.BusinessUnitDao;
import ru.norrelin.tauditmobile.data.dao.BusinessUnitDao_Impl;
import ru.norrelin.tauditmobile.data.dao.TowerDao;
import ru.norrelin.tauditmobile.data.dao.TowerDao_Impl;
import ru.norrelin.tauditmobile.data.dao.TowerTypeDao;
import ru.norrelin.tauditmobile.data.dao.TowerTypeDao_Impl;
import ru.norrelin.tauditmobile.data.dao.TowerUtilsDao;
import ru.norrelin.tauditmobile.data.dao.TowerUtilsDao_Impl;
import ru.norrelin.tauditmobile.data.dao.UserDao;
import ru.norrelin.tauditmobile.data.dao.UserDao_Impl;

/**
 * Concrete database: supplies the open helper, the invalidation tracker and the DAO instances that
 * the abstract AppDatabase declares.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled on first use by its getter. volatile lets another
  // thread that reads a non-null reference outside the lock also see the fully built object.
  private volatile TowerUtilsDao _towerUtilsDao;

  private volatile BusinessUnitDao _businessUnitDao;

  private volatile BracketTypeDao _bracketTypeDao;

  private volatile TowerTypeDao _towerTypeDao;

  private volatile UserDao _userDao;

  private volatile TowerDao _towerDao;

  private volatile BracketDao _bracketDao;

  // Builds the SupportSQLiteOpenHelper that Room uses for every connection. The RoomOpenHelper
  // callback decides whether to create, migrate or validate the schema, and the factory from the
  // configuration supplies the actual SQLite helper.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version. If a stored file reports a different version, RoomOpenHelper runs
    // migrations or, if allowed, a destructive rebuild. The first string passed after this
    // delegate must equal the value inserted into room_master_table in createAllTables, or opening
    // fails with an identity mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The four lookup tables (tower_types, units, bracket_types and users' parent units) use
        // plain INTEGER primary keys without AUTOINCREMENT. A freed id can therefore be handed out
        // again after the largest row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tower_types` (`id` INTEGER, `name` TEXT, `ext_id` INTEGER, `ext_uid` TEXT, `created_date` INTEGER, `update_date` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `units` (`id` INTEGER, `name` TEXT, `ext_id` INTEGER, `ext_uid` TEXT, `created_date` INTEGER, `update_date` INTEGER, PRIMARY KEY(`id`))");
        // With foreign keys on, deleting a unit still referenced by any user's unit_id fails,
        // because the delete action is NO ACTION rather than cascade.
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER, `short_name` TEXT, `first_name` TEXT, `last_name` TEXT, `patronymic_name` TEXT, `unit_id` INTEGER, `ext_id` INTEGER, `ext_uid` TEXT, `created_date` INTEGER, `update_date` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`unit_id`) REFERENCES `units`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Unique index: a second user with the same non-null ext_id is rejected. Rows whose ext_id
        // is NULL do not collide with each other under SQLite's rules.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_users_ext_id` ON `users` (`ext_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_users_unit_id` ON `users` (`unit_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `bracket_types` (`id` INTEGER, `name` TEXT, `ext_id` INTEGER, `ext_uid` TEXT, `created_date` INTEGER, `update_date` INTEGER, PRIMARY KEY(`id`))");
        // AUTOINCREMENT ids are never reused, even after deletes. Deleting user 7 removes every
        // tower with user_id 7, and that in turn removes those towers' brackets. Deleting a tower
        // type, or a tower another tower links to, only sets tower_type_id or linked_tower_id to
        // NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `towers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `status` INTEGER, `uri` TEXT, `is_picture_taken` INTEGER, `is_picture_deleted` INTEGER, `user_id` INTEGER, `tower_type_id` INTEGER, `linked_tower_id` INTEGER, `address` TEXT, `road_width` INTEGER, `is_crosswalk` INTEGER, `x_gps` INTEGER, `y_gps` INTEGER, `x_user` INTEGER, `y_user` INTEGER, `gps_details` TEXT, `gps_hdop` REAL, `gps_sc` INTEGER, `gps_q` TEXT, `gps_is_ext` INTEGER, `ext_row_version` TEXT, `ext_id` INTEGER, `ext_uid` TEXT, `created_date` INTEGER, `update_date` INTEGER, FOREIGN KEY(`user_id`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`linked_tower_id`) REFERENCES `towers`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`tower_type_id`) REFERENCES `tower_types`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        // Non-unique index on uri, so many towers may share the same uri value.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_towers_uri` ON `towers` (`uri`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_towers_user_id` ON `towers` (`user_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_towers_tower_type_id` ON `towers` (`tower_type_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_towers_linked_tower_id` ON `towers` (`linked_tower_id`)");
        // Brackets cannot outlive their tower or their bracket type. Deleting either parent
        // deletes the matching bracket rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `brackets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tower_id` INTEGER, `bracket_type_id` INTEGER, `height` INTEGER, `length` INTEGER, `angle` INTEGER, `overhang` INTEGER, `ext_id` INTEGER, `ext_uid` TEXT, `created_date` INTEGER, `update_date` INTEGER, FOREIGN KEY(`tower_id`) REFERENCES `towers`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`bracket_type_id`) REFERENCES `bracket_types`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_brackets_tower_id` ON `brackets` (`tower_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_brackets_bracket_type_id` ON `brackets` (`bracket_type_id`)");
        // Each measurement column gets its own single-column index. A query filtering on several
        // of them together can use only one of these indexes at a time.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_brackets_height` ON `brackets` (`height`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_brackets_length` ON `brackets` (`length`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_brackets_angle` ON `brackets` (`angle`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_brackets_overhang` ON `brackets` (`overhang`)");
        // A single row with id 42 holds the schema identity value. INSERT OR REPLACE keeps exactly
        // one row even if this runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '651fa8d9246923f4de141b0816f73225')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `tower_types`");
        db.execSQL("DROP TABLE IF EXISTS `units`");
        db.execSQL("DROP TABLE IF EXISTS `users`");
        db.execSQL("DROP TABLE IF EXISTS `bracket_types`");
        db.execSQL("DROP TABLE IF EXISTS `towers`");
        db.execSQL("DROP TABLE IF EXISTS `brackets`");
        // mCallbacks is null when no callback was registered, so each notification loop is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stored first, so Room's own code can reach the open connection before the callbacks
        // below run.
        mDatabase = db;
        // SQLite keeps foreign-key enforcement off per connection unless enabled. Without this
        // line, the CASCADE and SET NULL rules on towers and brackets, and the NO ACTION check on
        // users, would silently not apply.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection before any callback can write, so observers
        // are notified of those writes too.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsTowerType = new HashMap<String, TableInfo.Column>(6);
        // Arguments are name, SQL type, not-null flag, position in the primary key, and default. 1
        // marks id as the first and only key column, 0 means the column is not part of the key.
        // Every column here is nullable with no default.
        _columnsTowerType.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTowerType.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTowerType.put("ext_id", new TableInfo.Column("ext_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTowerType.put("ext_uid", new TableInfo.Column("ext_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTowerType.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTowerType.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTowerType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTowerType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTowerType = new TableInfo("tower_types", _columnsTowerType, _foreignKeysTowerType, _indicesTowerType);
        final TableInfo _existingTowerType = TableInfo.read(db, "tower_types");
        // Any difference in columns, foreign keys or indexes makes the tables unequal. Changing a
        // CREATE statement above without changing this description, or the reverse, makes every
        // open of an existing file fail.
        if (! _infoTowerType.equals(_existingTowerType)) {
          return new RoomOpenHelper.ValidationResult(false, "tower_types(ru.norrelin.tauditmobile.data.model.TowerType).\n"
                  + " Expected:\n" + _infoTowerType + "\n"
                  + " Found:\n" + _existingTowerType);
        }
        final HashMap<String, TableInfo.Column> _columnsUnit = new HashMap<String, TableInfo.Column>(6);
        _columnsUnit.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnit.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnit.put("ext_id", new TableInfo.Column("ext_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnit.put("ext_uid", new TableInfo.Column("ext_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnit.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnit.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnit = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnit = new TableInfo("units", _columnsUnit, _foreignKeysUnit, _indicesUnit);
        final TableInfo _existingUnit = TableInfo.read(db, "units");
        if (! _infoUnit.equals(_existingUnit)) {
          return new RoomOpenHelper.ValidationResult(false, "units(ru.norrelin.tauditmobile.data.model.BusinessUnit).\n"
                  + " Expected:\n" + _infoUnit + "\n"
                  + " Found:\n" + _existingUnit);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(10);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("short_name", new TableInfo.Column("short_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("patronymic_name", new TableInfo.Column("patronymic_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("unit_id", new TableInfo.Column("unit_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("ext_id", new TableInfo.Column("ext_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("ext_uid", new TableInfo.Column("ext_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(1);
        // Argument order is referenced table, on-delete action, on-update action, local columns,
        // referenced columns. These must mirror the ON DELETE and ON UPDATE clauses of the users
        // CREATE statement.
        _foreignKeysUser.add(new TableInfo.ForeignKey("units", "NO ACTION", "NO ACTION", Arrays.asList("unit_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(2);
        // true marks the index as unique, matching the CREATE UNIQUE INDEX on ext_id.
        _indicesUser.add(new TableInfo.Index("index_users_ext_id", true, Arrays.asList("ext_id")));
        _indicesUser.add(new TableInfo.Index("index_users_unit_id", false, Arrays.asList("unit_id")));
        final TableInfo _infoUser = new TableInfo("users", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(db, "users");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "users(ru.norrelin.tauditmobile.data.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsBracketType = new HashMap<String, TableInfo.Column>(6);
        _columnsBracketType.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracketType.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracketType.put("ext_id", new TableInfo.Column("ext_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracketType.put("ext_uid", new TableInfo.Column("ext_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracketType.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracketType.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBracketType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBracketType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBracketType = new TableInfo("bracket_types", _columnsBracketType, _foreignKeysBracketType, _indicesBracketType);
        final TableInfo _existingBracketType = TableInfo.read(db, "bracket_types");
        if (! _infoBracketType.equals(_existingBracketType)) {
          return new RoomOpenHelper.ValidationResult(false, "bracket_types(ru.norrelin.tauditmobile.data.model.BracketType).\n"
                  + " Expected:\n" + _infoBracketType + "\n"
                  + " Found:\n" + _existingBracketType);
        }
        // 25 entries, matching the 25 columns in the towers CREATE statement. The capacity is only
        // a sizing hint for the map.
        final HashMap<String, TableInfo.Column> _columnsTower = new HashMap<String, TableInfo.Column>(25);
        _columnsTower.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("is_picture_taken", new TableInfo.Column("is_picture_taken", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("is_picture_deleted", new TableInfo.Column("is_picture_deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("tower_type_id", new TableInfo.Column("tower_type_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("linked_tower_id", new TableInfo.Column("linked_tower_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("road_width", new TableInfo.Column("road_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("is_crosswalk", new TableInfo.Column("is_crosswalk", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("x_gps", new TableInfo.Column("x_gps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("y_gps", new TableInfo.Column("y_gps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("x_user", new TableInfo.Column("x_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("y_user", new TableInfo.Column("y_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("gps_details", new TableInfo.Column("gps_details", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("gps_hdop", new TableInfo.Column("gps_hdop", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("gps_sc", new TableInfo.Column("gps_sc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("gps_q", new TableInfo.Column("gps_q", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("gps_is_ext", new TableInfo.Column("gps_is_ext", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("ext_row_version", new TableInfo.Column("ext_row_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("ext_id", new TableInfo.Column("ext_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("ext_uid", new TableInfo.Column("ext_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTower.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTower = new HashSet<TableInfo.ForeignKey>(3);
        // CASCADE here corresponds to ON DELETE CASCADE on user_id. The two set-null entries below
        // match linked_tower_id and tower_type_id.
        _foreignKeysTower.add(new TableInfo.ForeignKey("users", "CASCADE", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("id")));
        // A self-reference: towers.linked_tower_id points at towers.id of another row in the same
        // table.
        _foreignKeysTower.add(new TableInfo.ForeignKey("towers", "SET NULL", "NO ACTION", Arrays.asList("linked_tower_id"), Arrays.asList("id")));
        _foreignKeysTower.add(new TableInfo.ForeignKey("tower_types", "SET NULL", "NO ACTION", Arrays.asList("tower_type_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTower = new HashSet<TableInfo.Index>(4);
        _indicesTower.add(new TableInfo.Index("index_towers_uri", false, Arrays.asList("uri")));
        _indicesTower.add(new TableInfo.Index("index_towers_user_id", false, Arrays.asList("user_id")));
        _indicesTower.add(new TableInfo.Index("index_towers_tower_type_id", false, Arrays.asList("tower_type_id")));
        _indicesTower.add(new TableInfo.Index("index_towers_linked_tower_id", false, Arrays.asList("linked_tower_id")));
        final TableInfo _infoTower = new TableInfo("towers", _columnsTower, _foreignKeysTower, _indicesTower);
        final TableInfo _existingTower = TableInfo.read(db, "towers");
        if (! _infoTower.equals(_existingTower)) {
          return new RoomOpenHelper.ValidationResult(false, "towers(ru.norrelin.tauditmobile.data.model.Tower).\n"
                  + " Expected:\n" + _infoTower + "\n"
                  + " Found:\n" + _existingTower);
        }
        final HashMap<String, TableInfo.Column> _columnsBracket = new HashMap<String, TableInfo.Column>(11);
        _columnsBracket.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracket.put("tower_id", new TableInfo.Column("tower_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracket.put("bracket_type_id", new TableInfo.Column("bracket_type_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracket.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracket.put("length", new TableInfo.Column("length", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracket.put("angle", new TableInfo.Column("angle", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracket.put("overhang", new TableInfo.Column("overhang", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracket.put("ext_id", new TableInfo.Column("ext_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracket.put("ext_uid", new TableInfo.Column("ext_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracket.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBracket.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBracket = new HashSet<TableInfo.ForeignKey>(2);
        // Both bracket foreign keys cascade on delete, matching the brackets CREATE statement.
        _foreignKeysBracket.add(new TableInfo.ForeignKey("towers", "CASCADE", "NO ACTION", Arrays.asList("tower_id"), Arrays.asList("id")));
        _foreignKeysBracket.add(new TableInfo.ForeignKey("bracket_types", "CASCADE", "NO ACTION", Arrays.asList("bracket_type_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBracket = new HashSet<TableInfo.Index>(6);
        _indicesBracket.add(new TableInfo.Index("index_brackets_tower_id", false, Arrays.asList("tower_id")));
        _indicesBracket.add(new TableInfo.Index("index_brackets_bracket_type_id", false, Arrays.asList("bracket_type_id")));
        _indicesBracket.add(new TableInfo.Index("index_brackets_height", false, Arrays.asList("height")));
        _indicesBracket.add(new TableInfo.Index("index_brackets_length", false, Arrays.asList("length")));
        _indicesBracket.add(new TableInfo.Index("index_brackets_angle", false, Arrays.asList("angle")));
        _indicesBracket.add(new TableInfo.Index("index_brackets_overhang", false, Arrays.asList("overhang")));
        final TableInfo _infoBracket = new TableInfo("brackets", _columnsBracket, _foreignKeysBracket, _indicesBracket);
        final TableInfo _existingBracket = TableInfo.read(db, "brackets");
        if (! _infoBracket.equals(_existingBracket)) {
          return new RoomOpenHelper.ValidationResult(false, "brackets(ru.norrelin.tauditmobile.data.model.Bracket).\n"
                  + " Expected:\n" + _infoBracket + "\n"
                  + " Found:\n" + _existingBracket);
        }
        // All six tables matched, so the open continues with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "651fa8d9246923f4de141b0816f73225", "6cce753893c13b6ac02db5c724cdb2ca");
    // The name comes straight from the Room configuration. For SupportSQLiteOpenHelper, a null
    // name opens an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the configuration builds the helper, so this class does not depend on
    // one SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tower_types","units","users","bracket_types","towers","brackets");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferral postpones constraint checks to commit. A parent row such as a unit can then be
        // deleted while users still point at it, since both tables are empty by the time the
        // transaction commits.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Cascade and set-null actions still fire as each parent is deleted. For example, deleting
      // tower_types first nulls towers.tower_type_id, and then towers themselves are removed.
      _db.execSQL("DELETE FROM `tower_types`");
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `units`");
      _db.execSQL("DELETE FROM `bracket_types`");
      _db.execSQL("DELETE FROM `towers`");
      _db.execSQL("DELETE FROM `brackets`");
      // Without this mark, endTransaction rolls back and no table is emptied.
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a DELETE throws, so the transaction is always closed and enforcement is
      // restored on older devices.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces the write-ahead log back into the main file. The returned cursor is closed at once
      // because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller holds an outer transaction, the file
      // is left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TowerUtilsDao towerUtilsDao() {
    if (_towerUtilsDao != null) {
      return _towerUtilsDao;
    } else {
      synchronized(this) {
        if(_towerUtilsDao == null) {
          _towerUtilsDao = new TowerUtilsDao_Impl(this);
        }
        return _towerUtilsDao;
      }
    }
  }

  @Override
  public BusinessUnitDao businessUnitDao() {
    if (_businessUnitDao != null) {
      return _businessUnitDao;
    } else {
      synchronized(this) {
        if(_businessUnitDao == null) {
          _businessUnitDao = new BusinessUnitDao_Impl(this);
        }
        return _businessUnitDao;
      }
    }
  }

  @Override
  public BracketTypeDao bracketTypeDao() {
    if (_bracketTypeDao != null) {
      return _bracketTypeDao;
    } else {
      synchronized(this) {
        if(_bracketTypeDao == null) {
          _bracketTypeDao = new BracketTypeDao_Impl(this);
        }
        return _bracketTypeDao;
      }
    }
  }

  @Override
  public TowerTypeDao towerTypeDao() {
    if (_towerTypeDao != null) {
      return _towerTypeDao;
    } else {
      synchronized(this) {
        if(_towerTypeDao == null) {
          _towerTypeDao = new TowerTypeDao_Impl(this);
        }
        return _towerTypeDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public TowerDao towerDao() {
    if (_towerDao != null) {
      return _towerDao;
    } else {
      synchronized(this) {
        if(_towerDao == null) {
          _towerDao = new TowerDao_Impl(this);
        }
        return _towerDao;
      }
    }
  }

  @Override
  public BracketDao bracketDao() {
    if (_bracketDao != null) {
      return _bracketDao;
    } else {
      synchronized(this) {
        if(_bracketDao == null) {
          _bracketDao = new BracketDao_Impl(this);
        }
        return _bracketDao;
      }
    }
  }
}
