/*
 * Stores and observes RConfiguration rows in the configuration table, where delete and update find
 * a row by registerUri. Each entity becomes a text registerUri plus three booleans held as integer
 * 0/1 columns. The write adapters encode these values and the read query decodes them, so both
 * directions must agree on column names and encoding. Write methods each run one adapter, or the
 * shared nukeTable statement, inside a transaction on the calling thread. getConfigurationDao
 * exposes the whole table as a Flow that re-queries whenever the table changes.
 */
package com.normevik.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.normevik.database.model.RConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConfigurationDao_Impl implements ConfigurationDao {
  // Database that all adapters, the shared statement and every transaction below use.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RConfiguration> __insertionAdapterOfRConfiguration;

  private final EntityDeletionOrUpdateAdapter<RConfiguration> __deletionAdapterOfRConfiguration;

  private final EntityDeletionOrUpdateAdapter<RConfiguration> __updateAdapterOfRConfiguration;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public ConfigurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes a row that conflicts with an existing one replace it, so saving a
    // configuration again overwrites all three stored flags instead of failing.
    this.__insertionAdapterOfRConfiguration = new EntityInsertionAdapter<RConfiguration>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `configuration` (`registerUri`,`toggleLogin`,`profile`,`guestMode`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RConfiguration value) {
        if (value.getRegisterUri() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRegisterUri());
        }
        // Booleans are stored as integers. For example, toggleLogin true, profile false and
        // guestMode true bind 1, 0 and 1 to parameters 2, 3 and 4.
        final int _tmp;
        _tmp = value.getToggleLogin() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getProfile() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getGuestMode() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
      }
    };
    // Deletes by registerUri alone; the flag values of the passed object play no part in matching.
    this.__deletionAdapterOfRConfiguration = new EntityDeletionOrUpdateAdapter<RConfiguration>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `configuration` WHERE `registerUri` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RConfiguration value) {
        if (value.getRegisterUri() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRegisterUri());
        }
      }
    };
    // Parameters 1 to 4 carry the new values and parameter 5 is the WHERE key. Both the first and
    // the fifth come from getRegisterUri, so an update only rewrites the flags of the row that
    // already has that URI.
    this.__updateAdapterOfRConfiguration = new EntityDeletionOrUpdateAdapter<RConfiguration>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `configuration` SET `registerUri` = ?,`toggleLogin` = ?,`profile` = ?,`guestMode` = ? WHERE `registerUri` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RConfiguration value) {
        if (value.getRegisterUri() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRegisterUri());
        }
        final int _tmp;
        _tmp = value.getToggleLogin() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getProfile() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getGuestMode() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        // The fifth binding repeats the URI for the WHERE clause and must stay last to match the
        // placeholder order.
        if (value.getRegisterUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRegisterUri());
        }
      }
    };
    // Reusable statement that removes every configuration row; used only by nukeTable.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM configuration";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RConfiguration configuration) {
    // Blocking write: the check throws if called from inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRConfiguration.insert(configuration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RConfiguration... configuration) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All configurations are inserted in one transaction, so an exception on any of them leaves
      // none saved.
      __insertionAdapterOfRConfiguration.insert(configuration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RConfiguration configuration) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRConfiguration.handle(configuration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RConfiguration configuration) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle changes no rows when no registerUri matches; update never inserts a missing row.
      __updateAdapterOfRConfiguration.handle(configuration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction, so it is
    // not reused while still executing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public Flow<List<RConfiguration>> getConfigurationDao() {
    // The query has no ORDER BY, so list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM configuration";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The configuration table name is the invalidation key; each write to it makes the Flow rerun
    // call and emit a new list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"configuration"}, new Callable<List<RConfiguration>>() {
      @Override
      public List<RConfiguration> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, so the column order of SELECT *
          // does not matter; a missing column throws.
          final int _cursorIndexOfRegisterUri = CursorUtil.getColumnIndexOrThrow(_cursor, "registerUri");
          final int _cursorIndexOfToggleLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "toggleLogin");
          final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
          final int _cursorIndexOfGuestMode = CursorUtil.getColumnIndexOrThrow(_cursor, "guestMode");
          final List<RConfiguration> _result = new ArrayList<RConfiguration>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RConfiguration _item;
            final String _tmpRegisterUri;
            if (_cursor.isNull(_cursorIndexOfRegisterUri)) {
              _tmpRegisterUri = null;
            } else {
              _tmpRegisterUri = _cursor.getString(_cursorIndexOfRegisterUri);
            }
            final boolean _tmpToggleLogin;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfToggleLogin);
            // Any nonzero integer decodes as true, so a stored 1 reads back true and 0 reads back
            // false.
            _tmpToggleLogin = _tmp != 0;
            final boolean _tmpProfile;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfProfile);
            _tmpProfile = _tmp_1 != 0;
            final boolean _tmpGuestMode;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfGuestMode);
            _tmpGuestMode = _tmp_2 != 0;
            // Constructor order here is registerUri, toggleLogin, profile, guestMode, the same
            // order as the insert columns.
            _item = new RConfiguration(_tmpRegisterUri,_tmpToggleLogin,_tmpProfile,_tmpGuestMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is reused on every emission, so it is released only when this Callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
