/*
 * Stores and reads settings rows for a Room database: three statement adapters handle writes, and
 * three queries return coroutine Flows that re-run when the watched tables change. Each setting's
 * three title columns are flattened from one RLanguage on write and folded back into it on read.
 * Two queries pair each setting with its setting_items rows in three steps: collect parent ids
 * from the cursor, load all children in one IN query through the private relationship helper, then
 * attach each child list to its parent. All writes run inside a transaction that commits only if
 * the adapter call returns normally.
 */
package com.normevik.database.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.normevik.database.model.RLanguage;
import com.normevik.database.model.RSetting;
import com.normevik.database.model.RSettingItem;
import com.normevik.database.model.RSettingSettingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class SettingDao_Impl implements SettingDao {
  /**
   * Shared by every adapter, write method and query below; all transactions and cursors go through
   * this database.
   */
  private final RoomDatabase __db;

  /**
   * Builds the insert statement and binds all seven columns; used by both insert and insertAll.
   */
  private final EntityInsertionAdapter<RSetting> __insertionAdapterOfRSetting;

  /**
   * Binds only the id, so a delete matches rows by id alone, whatever the other fields hold.
   */
  private final EntityDeletionOrUpdateAdapter<RSetting> __deletionAdapterOfRSetting;

  /**
   * Binds eight parameters: the seven new column values, then the id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<RSetting> __updateAdapterOfRSetting;

  /**
   * The three adapters are created once per DAO and reused by every later write.
   */
  public SettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRSetting = new EntityInsertionAdapter<RSetting>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that hits a uniqueness conflict with an existing row removes
        // that row and writes the new one, rather than failing.
        return "INSERT OR REPLACE INTO `settings` (`id`,`name`,`guest_profile`,`expires_in`,`title_por`,`title_es`,`title_en`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RSetting value) {
        // A null id is bound as SQL NULL rather than being passed to bindString.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        // Profile and expiry are primitives, so they are always bound as numbers and never as
        // NULL.
        statement.bindLong(3, value.getProfile());
        statement.bindLong(4, value.getExpiresIn());
        // The title is one object in the model but three columns in the table, bound as parameters
        // 5, 6 and 7.
        final RLanguage _tmpTitle = value.getTitle();
        if (_tmpTitle != null) {
          if (_tmpTitle.getPor() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, _tmpTitle.getPor());
          }
          if (_tmpTitle.getEs() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, _tmpTitle.getEs());
          }
          if (_tmpTitle.getEn() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmpTitle.getEn());
          }
        } else {
          // A null title becomes three NULL columns. The read path turns three NULLs back into a
          // null title, so a non-null RLanguage whose three strings are all null also reads back
          // as null.
          statement.bindNull(5);
          statement.bindNull(6);
          statement.bindNull(7);
        }
      }
    };
    this.__deletionAdapterOfRSetting = new EntityDeletionOrUpdateAdapter<RSetting>(__db) {
      @Override
      public String createQuery() {
        // Deleting a setting whose id matches no row changes nothing and raises no error.
        return "DELETE FROM `settings` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RSetting value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfRSetting = new EntityDeletionOrUpdateAdapter<RSetting>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement instead of replacing rows.
        // Because parameter 8 repeats the same id, the SET on id never changes a row's id.
        return "UPDATE OR ABORT `settings` SET `id` = ?,`name` = ?,`guest_profile` = ?,`expires_in` = ?,`title_por` = ?,`title_es` = ?,`title_en` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RSetting value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        statement.bindLong(3, value.getProfile());
        statement.bindLong(4, value.getExpiresIn());
        final RLanguage _tmpTitle = value.getTitle();
        if (_tmpTitle != null) {
          if (_tmpTitle.getPor() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, _tmpTitle.getPor());
          }
          if (_tmpTitle.getEs() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, _tmpTitle.getEs());
          }
          if (_tmpTitle.getEn() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmpTitle.getEn());
          }
        } else {
          statement.bindNull(5);
          statement.bindNull(6);
          statement.bindNull(7);
        }
        // Parameter 8 feeds WHERE id = ?. It is bound from the same getId() as parameter 1, so the
        // row is found by the setting's current id.
        if (value.getId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final RSetting setting) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the adapter call returns. An exception skips it,
    // and endTransaction in the finally block then rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRSetting.insert(setting);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RSetting... settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All settings go into one transaction. If one row fails, none of them are kept.
      __insertionAdapterOfRSetting.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RSetting list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE built by the deletion adapter for this one entity.
      __deletionAdapterOfRSetting.handle(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RSetting list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE. A setting whose id matches no row updates nothing.
      __updateAdapterOfRSetting.handle(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<RSetting>> getSettings() {
    // SQLite sorts NULL below any text in ascending order, so settings with no Portuguese title
    // come first.
    final String _sql = "SELECT * FROM settings ORDER BY title_por ASC";
    // The query is built once and reused each time the flow re-runs. It is released only in
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the settings table and does not wrap each read in a transaction, since only one
    // table is read.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"settings"}, new Callable<List<RSetting>>() {
      @Override
      public List<RSetting> call() throws Exception {
        // The false argument means the cursor is read in one forward pass, so no copy into memory
        // is needed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "guest_profile");
          final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfPor = CursorUtil.getColumnIndexOrThrow(_cursor, "title_por");
          final int _cursorIndexOfEs = CursorUtil.getColumnIndexOrThrow(_cursor, "title_es");
          final int _cursorIndexOfEn = CursorUtil.getColumnIndexOrThrow(_cursor, "title_en");
          // The list is pre-sized to the row count; an empty table gives an empty list, not null.
          final List<RSetting> _result = new ArrayList<RSetting>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RSetting _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpProfile;
            // Profile and expiry are read as primitives with no null check, unlike the string
            // columns.
            _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
            final long _tmpExpiresIn;
            _tmpExpiresIn = _cursor.getLong(_cursorIndexOfExpiresIn);
            final RLanguage _tmpTitle;
            // A title is built when at least one of the three columns is non-NULL. For example,
            // title_por set and the other two NULL gives an RLanguage with only the Portuguese
            // string.
            if (!(_cursor.isNull(_cursorIndexOfPor) && _cursor.isNull(_cursorIndexOfEs) && _cursor.isNull(_cursorIndexOfEn))) {
              final String _tmpPor;
              if (_cursor.isNull(_cursorIndexOfPor)) {
                _tmpPor = null;
              } else {
                _tmpPor = _cursor.getString(_cursorIndexOfPor);
              }
              final String _tmpEs;
              if (_cursor.isNull(_cursorIndexOfEs)) {
                _tmpEs = null;
              } else {
                _tmpEs = _cursor.getString(_cursorIndexOfEs);
              }
              final String _tmpEn;
              if (_cursor.isNull(_cursorIndexOfEn)) {
                _tmpEn = null;
              } else {
                _tmpEn = _cursor.getString(_cursorIndexOfEn);
              }
              _tmpTitle = new RLanguage(_tmpPor,_tmpEs,_tmpEn);
            } else {
              _tmpTitle = null;
            }
            // The constructor order is id, title, name, profile, expiry, which differs from the
            // column order.
            _item = new RSetting(_tmpId,_tmpTitle,_tmpName,_tmpProfile,_tmpExpiresIn);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is garbage-collected, because the flow can
      // re-run the statement many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<RSettingSettingItem>> getSettingsAndItems(final int profile, final long dateTime) {
    // The comparison is strict, so a setting whose expires_in equals dateTime is excluded.
    final String _sql = "SELECT * FROM settings where expires_in > ? AND guest_profile = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // dateTime goes to the first placeholder (expires_in) and profile to the second
    // (guest_profile). Swapping the arguments would compare the wrong columns.
    _statement.bindLong(_argIndex, dateTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    // The flow watches both tables, so changes to either settings or setting_items re-run the query.
    // The true flag makes the query run inside a transaction so parents and children are read
    // consistently.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"setting_items","settings"}, new Callable<List<RSettingSettingItem>>() {
      @Override
      public List<RSettingSettingItem> call() throws Exception {
        // This transaction keeps the parent read and the child query below on the same snapshot.
        // It is committed only after the result is fully built.
        __db.beginTransaction();
        try {
          // The true argument lets Room copy the cursor into memory when needed, because the
          // cursor is walked twice.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "guest_profile");
            final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
            final int _cursorIndexOfPor = CursorUtil.getColumnIndexOrThrow(_cursor, "title_por");
            final int _cursorIndexOfEs = CursorUtil.getColumnIndexOrThrow(_cursor, "title_es");
            final int _cursorIndexOfEn = CursorUtil.getColumnIndexOrThrow(_cursor, "title_en");
            // Maps each parent id to the list that will collect its setting_items; ArrayMap
            // accepts a null key for a parent with a null id.
            final ArrayMap<String, ArrayList<RSettingItem>> _collectionSettingItem = new ArrayMap<String, ArrayList<RSettingItem>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getString(_cursorIndexOfId);
              }
              // Duplicate ids share one list, so the children are fetched once for each distinct
              // id.
              ArrayList<RSettingItem> _tmpSettingItemsCollection = _collectionSettingItem.get(_tmpKey);
              if (_tmpSettingItemsCollection == null) {
                _tmpSettingItemsCollection = new ArrayList<RSettingItem>();
                _collectionSettingItem.put(_tmpKey, _tmpSettingItemsCollection);
              }
            }
            // Rewinds to before the first row so the second loop's moveToNext starts at row one
            // again.
            _cursor.moveToPosition(-1);
            // Fills the lists in the map in place; the second pass then reads the same list
            // objects.
            __fetchRelationshipsettingItemAscomOmtvDatabaseModelRSettingItem(_collectionSettingItem);
            final List<RSettingSettingItem> _result = new ArrayList<RSettingSettingItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final RSettingSettingItem _item;
              final RSetting _tmpSetting;
              // A parent is null only if every column in the row is NULL; otherwise a setting is
              // built even when only some columns are set.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfProfile) && _cursor.isNull(_cursorIndexOfExpiresIn) && _cursor.isNull(_cursorIndexOfPor) && _cursor.isNull(_cursorIndexOfEs) && _cursor.isNull(_cursorIndexOfEn))) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpProfile;
                _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
                final long _tmpExpiresIn;
                _tmpExpiresIn = _cursor.getLong(_cursorIndexOfExpiresIn);
                final RLanguage _tmpTitle;
                if (!(_cursor.isNull(_cursorIndexOfPor) && _cursor.isNull(_cursorIndexOfEs) && _cursor.isNull(_cursorIndexOfEn))) {
                  final String _tmpPor;
                  if (_cursor.isNull(_cursorIndexOfPor)) {
                    _tmpPor = null;
                  } else {
                    _tmpPor = _cursor.getString(_cursorIndexOfPor);
                  }
                  final String _tmpEs;
                  if (_cursor.isNull(_cursorIndexOfEs)) {
                    _tmpEs = null;
                  } else {
                    _tmpEs = _cursor.getString(_cursorIndexOfEs);
                  }
                  final String _tmpEn;
                  if (_cursor.isNull(_cursorIndexOfEn)) {
                    _tmpEn = null;
                  } else {
                    _tmpEn = _cursor.getString(_cursorIndexOfEn);
                  }
                  _tmpTitle = new RLanguage(_tmpPor,_tmpEs,_tmpEn);
                } else {
                  _tmpTitle = null;
                }
                _tmpSetting = new RSetting(_tmpId,_tmpTitle,_tmpName,_tmpProfile,_tmpExpiresIn);
              } else {
                _tmpSetting = null;
              }
              ArrayList<RSettingItem> _tmpSettingItemsCollection_1 = null;
              final String _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              }
              // A key missing from the map still yields an empty list, so each result row carries
              // a non-null child list.
              _tmpSettingItemsCollection_1 = _collectionSettingItem.get(_tmpKey_1);
              if (_tmpSettingItemsCollection_1 == null) {
                _tmpSettingItemsCollection_1 = new ArrayList<RSettingItem>();
              }
              _item = new RSettingSettingItem(_tmpSetting,_tmpSettingItemsCollection_1);
              _result.add(_item);
            }
            // Marked successful only after every row is built. An exception while building rolls
            // back the read-only transaction and the flow sees the error.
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
  public Flow<RSettingSettingItem> getSettingItemsBySettingName(final String settingName) {
    // Name matching is exact equality.
    final String _sql = "SELECT * FROM settings where name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and name = NULL is never true in SQL, so that query finds no row and
    // the flow emits null.
    if (settingName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, settingName);
    }
    // Watches both tables so item changes also re-emit, but unlike getSettingsAndItems it runs the
    // parent and child reads without a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"setting_items","settings"}, new Callable<RSettingSettingItem>() {
      @Override
      public RSettingSettingItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "guest_profile");
          final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfPor = CursorUtil.getColumnIndexOrThrow(_cursor, "title_por");
          final int _cursorIndexOfEs = CursorUtil.getColumnIndexOrThrow(_cursor, "title_es");
          final int _cursorIndexOfEn = CursorUtil.getColumnIndexOrThrow(_cursor, "title_en");
          final ArrayMap<String, ArrayList<RSettingItem>> _collectionSettingItem = new ArrayMap<String, ArrayList<RSettingItem>>();
          // Collects the id of every matching row, even though only the first row becomes the
          // result.
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfId);
            }
            ArrayList<RSettingItem> _tmpSettingItemsCollection = _collectionSettingItem.get(_tmpKey);
            if (_tmpSettingItemsCollection == null) {
              _tmpSettingItemsCollection = new ArrayList<RSettingItem>();
              _collectionSettingItem.put(_tmpKey, _tmpSettingItemsCollection);
            }
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipsettingItemAscomOmtvDatabaseModelRSettingItem(_collectionSettingItem);
          final RSettingSettingItem _result;
          // moveToFirst works because the cursor was rewound. Any later rows with the same name
          // are ignored.
          if (_cursor.moveToFirst()) {
            final RSetting _tmpSetting;
            if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfProfile) && _cursor.isNull(_cursorIndexOfExpiresIn) && _cursor.isNull(_cursorIndexOfPor) && _cursor.isNull(_cursorIndexOfEs) && _cursor.isNull(_cursorIndexOfEn))) {
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
              }
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final int _tmpProfile;
              _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
              final long _tmpExpiresIn;
              _tmpExpiresIn = _cursor.getLong(_cursorIndexOfExpiresIn);
              final RLanguage _tmpTitle;
              if (!(_cursor.isNull(_cursorIndexOfPor) && _cursor.isNull(_cursorIndexOfEs) && _cursor.isNull(_cursorIndexOfEn))) {
                final String _tmpPor;
                if (_cursor.isNull(_cursorIndexOfPor)) {
                  _tmpPor = null;
                } else {
                  _tmpPor = _cursor.getString(_cursorIndexOfPor);
                }
                final String _tmpEs;
                if (_cursor.isNull(_cursorIndexOfEs)) {
                  _tmpEs = null;
                } else {
                  _tmpEs = _cursor.getString(_cursorIndexOfEs);
                }
                final String _tmpEn;
                if (_cursor.isNull(_cursorIndexOfEn)) {
                  _tmpEn = null;
                } else {
                  _tmpEn = _cursor.getString(_cursorIndexOfEn);
                }
                _tmpTitle = new RLanguage(_tmpPor,_tmpEs,_tmpEn);
              } else {
                _tmpTitle = null;
              }
              _tmpSetting = new RSetting(_tmpId,_tmpTitle,_tmpName,_tmpProfile,_tmpExpiresIn);
            } else {
              _tmpSetting = null;
            }
            ArrayList<RSettingItem> _tmpSettingItemsCollection_1 = null;
            final String _tmpKey_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpKey_1 = null;
            } else {
              _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpSettingItemsCollection_1 = _collectionSettingItem.get(_tmpKey_1);
            if (_tmpSettingItemsCollection_1 == null) {
              _tmpSettingItemsCollection_1 = new ArrayList<RSettingItem>();
            }
            _result = new RSettingSettingItem(_tmpSetting,_tmpSettingItemsCollection_1);
          } else {
            // No matching setting leads to a null emission rather than an exception.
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

  /**
   * Fills each list in the given map with the setting_items rows whose setting_id equals that
   * list's key. The lists are changed in place and nothing is returned.
   */
  private void __fetchRelationshipsettingItemAscomOmtvDatabaseModelRSettingItem(
      final ArrayMap<String, ArrayList<RSettingItem>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no parent ids there is nothing to look up, so no query runs.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits bound parameters, so a large map is split into chunks of at most
    // MAX_BIND_PARAMETER_CNT. For example, 2,500 keys with a limit of 999 become three calls with
    // 999, 999 and 502 keys. Each of these calls takes the direct query path below.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<RSettingItem>> __tmpInnerMap = new ArrayMap<String, ArrayList<RSettingItem>>(999);
      int __tmpIndex = 0;
      int __limit = _map.size();
      int __cur = 0;
      while (__cur < __limit) {
        // The chunk map holds the caller's own list objects, so children added through a chunk
        // land in the original map's lists.
        __tmpInnerMap.put(_map.keyAt(__cur), _map.valueAt(__cur));
        __tmpIndex++;
        __cur++;
        if (__tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipsettingItemAscomOmtvDatabaseModelRSettingItem(__tmpInnerMap);
          __tmpInnerMap = new ArrayMap<String, ArrayList<RSettingItem>>(999);
          __tmpIndex = 0;
        }
      }
      // Sends the last partial chunk. When the size is an exact multiple of the limit, this is 0
      // and is skipped.
      if (__tmpIndex > 0) {
        __fetchRelationshipsettingItemAscomOmtvDatabaseModelRSettingItem(__tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the child columns explicitly and filters on the parent key set in a single IN list.
    _stringBuilder.append("SELECT `id`,`value`,`setting_id`,`name`,`por`,`es`,`en` FROM `setting_items` WHERE `setting_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one comma-separated ? per key; three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the key set's iteration order. A null key binds NULL, which IN never
    // matches, so that parent's list stays empty.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // A single forward pass is enough here, so the cursor is not copied.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 for a missing column instead of throwing, so each read below
      // checks for -1.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "setting_id");
      // If the result has no setting_id column, rows cannot be matched to parents, so every list is
      // left empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      // A child column missing from the result leaves the matching field null rather than failing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
      final int _cursorIndexOfSettingId = CursorUtil.getColumnIndex(_cursor, "setting_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfPor = CursorUtil.getColumnIndex(_cursor, "por");
      final int _cursorIndexOfEs = CursorUtil.getColumnIndex(_cursor, "es");
      final int _cursorIndexOfEn = CursorUtil.getColumnIndex(_cursor, "en");
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // A child row whose setting_id has no list in the map is skipped.
        final ArrayList<RSettingItem> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final RSettingItem _item_1;
          final String _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
          }
          final String _tmpValue;
          if (_cursorIndexOfValue == -1) {
            _tmpValue = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
          }
          final String _tmpSettingId;
          if (_cursorIndexOfSettingId == -1) {
            _tmpSettingId = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfSettingId)) {
              _tmpSettingId = null;
            } else {
              _tmpSettingId = _cursor.getString(_cursorIndexOfSettingId);
            }
          }
          final String _tmpName;
          if (_cursorIndexOfName == -1) {
            _tmpName = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
          }
          final RLanguage _tmpTitle;
          // As for parents, a title is built if any present language column is non-NULL, and is
          // null otherwise.
          if ((_cursorIndexOfPor != -1 && !_cursor.isNull(_cursorIndexOfPor)) || (_cursorIndexOfEs != -1 && !_cursor.isNull(_cursorIndexOfEs)) || (_cursorIndexOfEn != -1 && !_cursor.isNull(_cursorIndexOfEn))) {
            final String _tmpPor;
            if (_cursorIndexOfPor == -1) {
              _tmpPor = null;
            } else {
              _tmpPor = _cursor.getString(_cursorIndexOfPor);
            }
            final String _tmpEs;
            if (_cursorIndexOfEs == -1) {
              _tmpEs = null;
            } else {
              _tmpEs = _cursor.getString(_cursorIndexOfEs);
            }
            final String _tmpEn;
            if (_cursorIndexOfEn == -1) {
              _tmpEn = null;
            } else {
              _tmpEn = _cursor.getString(_cursorIndexOfEn);
            }
            _tmpTitle = new RLanguage(_tmpPor,_tmpEs,_tmpEn);
          } else {
            _tmpTitle = null;
          }
          // The constructor order is id, title, value, setting id, name, which differs from the
          // SELECT column order.
          _item_1 = new RSettingItem(_tmpId,_tmpTitle,_tmpValue,_tmpSettingId,_tmpName);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
