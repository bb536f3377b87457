/*
 * Persists RCategory objects in the categories table and exposes them as a live Flow. Each write
 * method wraps one adapter call in a transaction on the shared RoomDatabase. The insert and update
 * adapters both fill their statements through __bind, so the column order in both SQL strings must
 * match it. A category's title is flattened into the por, es and en columns, and its two channel
 * id lists become single strings through one StringListConverter; __query rebuilds the same shape
 * from a cursor whenever the categories table changes.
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

import com.normevik.database.converters.StringListConverter;
import com.normevik.database.model.RCategory;
import com.normevik.database.model.RLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RCategory> __insertionAdapterOfRCategory;

  private final EntityDeletionOrUpdateAdapter<RCategory> __deletionAdapterOfRCategory;

  private final EntityDeletionOrUpdateAdapter<RCategory> __updateAdapterOfRCategory;

  /**
   * One converter instance serves both directions, fromStringList when binding and toStringList
   * when reading, so a list survives a round trip only as far as this pair of methods agree.
   */
  private final StringListConverter __stringListConverter = new StringListConverter();

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRCategory = new EntityInsertionAdapter<RCategory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a new row that clashes with an existing one on a uniqueness constraint
        // replaces it rather than failing, so insert also acts as an overwrite.
        return "INSERT OR REPLACE INTO `categories` (`id`,`por`,`es`,`en`,`url`,`type`,`includeChannelIds`,`excludeChannelIds`,`expires_in`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RCategory value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfRCategory = new EntityDeletionOrUpdateAdapter<RCategory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `categories` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RCategory value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfRCategory = new EntityDeletionOrUpdateAdapter<RCategory>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders: the first nine come from __bind in the same order as the insert, and
        // the tenth is the id in WHERE. Under OR ABORT a constraint failure throws, and the
        // surrounding transaction is then rolled back.
        return "UPDATE OR ABORT `categories` SET `id` = ?,`por` = ?,`es` = ?,`en` = ?,`url` = ?,`type` = ?,`includeChannelIds` = ?,`excludeChannelIds` = ?,`expires_in` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RCategory value) {
        __bind(stmt, value);
        stmt.bindString(10, value.getId());
      }
    };
  }

  /**
   * An instance method, unlike the static helpers in the other DAOs, because it needs the
   * converter field. Every column except expires_in goes to bindString with no null branch, so
   * non-null title parts, url, type and lists are expected.
   */
  private void __bind(SupportSQLiteStatement stmt, RCategory value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getTitle().getPor());
    stmt.bindString(3, value.getTitle().getEs());
    stmt.bindString(4, value.getTitle().getEn());
    stmt.bindString(5, value.getUrl());
    stmt.bindString(6, value.getType());
    stmt.bindString(7, __stringListConverter.fromStringList(value.getIncludeChannelIds()));
    stmt.bindString(8, __stringListConverter.fromStringList(value.getExcludeChannelIds()));
    stmt.bindLong(9, value.getExpiresIn());
  }

  @Override
  public void insert(final RCategory obj) {
    // Room check that this blocking call is not made from inside a suspending transaction on this
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRCategory.insert(obj);
      // Marked successful only after the adapter returns; if it throws, endTransaction in the
      // finally block rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RCategory... obj) {
    // All objects are written in one transaction, so a failure on any of them discards the whole
    // batch.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRCategory.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RCategory obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRCategory.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RCategory obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRCategory.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<RCategory>> getCategories(final long expiresIn) {
    // Strictly greater: with expiresIn 100, a row with expires_in 101 is returned but one with
    // exactly 100 is not. Results are sorted by url.
    final String _sql = "SELECT * FROM categories where expires_in > ? ORDER BY url ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, expiresIn);
    return __query(_statement);
  }

  private Flow<List<RCategory>> __query(final RoomSQLiteQuery _statement) {
    // false keeps the read outside a transaction; the table array makes the flow re-run call() and
    // emit a fresh list after each change to categories.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"categories"}, new Callable<List<RCategory>>() {
      @Override
      public List<RCategory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPor = CursorUtil.getColumnIndexOrThrow(_cursor, "por");
          final int _cursorIndexOfEs = CursorUtil.getColumnIndexOrThrow(_cursor, "es");
          final int _cursorIndexOfEn = CursorUtil.getColumnIndexOrThrow(_cursor, "en");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIncludeChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "includeChannelIds");
          final int _cursorIndexOfExcludeChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "excludeChannelIds");
          final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final List<RCategory> _result = new ArrayList<RCategory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(new RCategory(
                _cursor.getString(_cursorIndexOfId),
                new RLanguage(_cursor.getString(_cursorIndexOfPor), _cursor.getString(_cursorIndexOfEs), _cursor.getString(_cursorIndexOfEn)),
                _cursor.getString(_cursorIndexOfUrl),
                _cursor.getString(_cursorIndexOfType),
                __stringListConverter.toStringList(_cursor.getString(_cursorIndexOfIncludeChannelIds)),
                __stringListConverter.toStringList(_cursor.getString(_cursorIndexOfExcludeChannelIds)),
                _cursor.getLong(_cursorIndexOfExpiresIn)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is reused for every emission, so it goes back to Room's pool only when
        // this callable is garbage collected.
        _statement.release();
      }
    });
  }
}
