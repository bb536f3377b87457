/*
 * Saves RSettingItem objects in setting_items and streams the items of one setting as a Flow. The
 * static __bind, used by both insert and update, splits an item's title across the por, es and en
 * columns, and __query puts the three back together into an RLanguage. name is the only column
 * with a null path in both directions. Each write runs in its own transaction, and the query
 * re-runs whenever setting_items changes.
 */
package com.normevik.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.normevik.database.model.RSettingItem;
import com.normevik.database.model.RLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class SettingItemDao_Impl implements SettingItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RSettingItem> __insertionAdapterOfRSettingItem;

  private final EntityDeletionOrUpdateAdapter<RSettingItem> __deletionAdapterOfRSettingItem;

  private final EntityDeletionOrUpdateAdapter<RSettingItem> __updateAdapterOfRSettingItem;

  public SettingItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRSettingItem = new EntityInsertionAdapter<RSettingItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row that clashes on a uniqueness constraint is replaced, so inserting is
        // also how an item is overwritten.
        return "INSERT OR REPLACE INTO `setting_items` (`id`,`por`,`es`,`en`,`value`,`setting_id`,`name`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RSettingItem value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfRSettingItem = new EntityDeletionOrUpdateAdapter<RSettingItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `setting_items` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RSettingItem value) {
        // Delete needs only the id; the rest of the object is ignored.
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfRSettingItem = new EntityDeletionOrUpdateAdapter<RSettingItem>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT throws on a constraint failure, which leaves the transaction in update()
        // unmarked so it rolls back.
        return "UPDATE OR ABORT `setting_items` SET `id` = ?,`por` = ?,`es` = ?,`en` = ?,`value` = ?,`setting_id` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RSettingItem value) {
        __bind(stmt, value);
        // The eighth placeholder is the WHERE id, after the seven SET values.
        stmt.bindString(8, value.getId());
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, RSettingItem value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getTitle().getPor());
    stmt.bindString(3, value.getTitle().getEs());
    stmt.bindString(4, value.getTitle().getEn());
    stmt.bindString(5, value.getValue());
    stmt.bindString(6, value.getSettingId());
    // Only name may be null; the title parts, value and setting_id go to bindString with no check,
    // so they are expected to be present.
    if (value.getName() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getName());
    }
  }

  @Override
  public void insert(final RSettingItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRSettingItem.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RSettingItem... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items share one transaction and are written or discarded together.
      __insertionAdapterOfRSettingItem.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RSettingItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRSettingItem.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RSettingItem obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRSettingItem.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<RSettingItem>> getSettingItems(final String id) {
    // Exact match on setting_id with no ORDER BY, so item order is up to SQLite; an unknown id
    // yields an empty list.
    final String _sql = "SELECT * FROM setting_items where setting_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    return __query(_statement);
  }

  private Flow<List<RSettingItem>> __query(final RoomSQLiteQuery _statement) {
    // Re-runs on every change to setting_items, not only on changes for the watched setting_id.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"setting_items"}, new Callable<List<RSettingItem>>() {
      @Override
      public List<RSettingItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPor = CursorUtil.getColumnIndexOrThrow(_cursor, "por");
          final int _cursorIndexOfEs = CursorUtil.getColumnIndexOrThrow(_cursor, "es");
          final int _cursorIndexOfEn = CursorUtil.getColumnIndexOrThrow(_cursor, "en");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfSettingId = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<RSettingItem> _result = new ArrayList<RSettingItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // por, es and en are read back in the same order they were bound to rebuild the title,
            // and name stays null when its column holds NULL.
            _result.add(new RSettingItem(
                _cursor.getString(_cursorIndexOfId),
                new RLanguage(_cursor.getString(_cursorIndexOfPor), _cursor.getString(_cursorIndexOfEs), _cursor.getString(_cursorIndexOfEn)),
                _cursor.getString(_cursorIndexOfValue),
                _cursor.getString(_cursorIndexOfSettingId),
                _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the reused query to Room's pool once the callable is collected.
        _statement.release();
      }
    });
  }
}
