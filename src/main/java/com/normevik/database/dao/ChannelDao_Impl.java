/*
 * Keeps RChannel rows in the channels table. Single and batch writes each run inside their own
 * transaction on the shared RoomDatabase, and two queries return Flows that re-run whenever
 * channels changes. The static __bind fills columns 1 to 8 for both insert and update, and __query
 * turns each cursor row back into an RChannel with the same column set. carouselImage is the one
 * column written and read with an explicit null branch, so it alone may be absent.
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

import com.normevik.database.model.RChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class ChannelDao_Impl implements ChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RChannel> __insertionAdapterOfRChannel;

  private final EntityDeletionOrUpdateAdapter<RChannel> __deletionAdapterOfRChannel;

  private final EntityDeletionOrUpdateAdapter<RChannel> __updateAdapterOfRChannel;

  public ChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRChannel = new EntityInsertionAdapter<RChannel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a uniqueness clash into replacement of the existing row, so inserting a
        // refreshed channel overwrites the old one instead of throwing.
        return "INSERT OR REPLACE INTO `channels` (`id`,`title`,`url`,`image`,`carouselImage`,`userId`,`expires_in`,`prLevel`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RChannel value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfRChannel = new EntityDeletionOrUpdateAdapter<RChannel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `channels` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RChannel value) {
        // Deletion keys on id alone; a channel whose id is not present deletes nothing.
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfRChannel = new EntityDeletionOrUpdateAdapter<RChannel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `channels` SET `id` = ?,`title` = ?,`url` = ?,`image` = ?,`carouselImage` = ?,`userId` = ?,`expires_in` = ?,`prLevel` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RChannel value) {
        __bind(stmt, value);
        // The ninth placeholder is the WHERE id, placed after the eight SET values that __bind
        // fills.
        stmt.bindString(9, value.getId());
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, RChannel value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getTitle());
    stmt.bindString(3, value.getUrl());
    stmt.bindString(4, value.getImage());
    // Null is bound explicitly here; the other string columns go straight to bindString, so they
    // are expected to be non-null.
    if (value.getCarouselImage() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getCarouselImage());
    }
    stmt.bindLong(6, value.getUserId());
    stmt.bindLong(7, value.getExpiresIn());
    // prLevel is bound as a long here but read back with getInt in __query.
    stmt.bindLong(8, value.getPrLevel());
  }

  @Override
  public void insert(final RChannel obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRChannel.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RChannel... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole varargs batch shares one transaction, so either every channel is written or none
      // is.
      __insertionAdapterOfRChannel.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RChannel obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRChannel.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RChannel obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRChannel.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<RChannel>> getChannels(final long expiresIn) {
    // There is no ORDER BY, so SQLite picks the order; only rows with expires_in strictly above
    // the argument are returned.
    final String _sql = "SELECT * FROM channels where expires_in > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, expiresIn);
    return __query(_statement);
  }

  @Override
  public Flow<List<RChannel>> searchChannel(final String searchValue) {
    // Substring match on either id or title, with the same value filling both placeholders. SQLite
    // LIKE ignores ASCII case, so 'new' matches a title 'News 24', and a % or _ inside searchValue
    // acts as a wildcard.
    final String _sql = "SELECT * FROM channels WHERE id LIKE '%'||?||'%' OR title LIKE '%'||?||'%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, searchValue);
    _statement.bindString(2, searchValue);
    return __query(_statement);
  }

  private Flow<List<RChannel>> __query(final RoomSQLiteQuery _statement) {
    // Both queries share this reader; the flow watches only the channels table and re-runs call()
    // after each change to it.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"channels"}, new Callable<List<RChannel>>() {
      @Override
      public List<RChannel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfCarouselImage = CursorUtil.getColumnIndexOrThrow(_cursor, "carouselImage");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfPrLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "prLevel");
          final List<RChannel> _result = new ArrayList<RChannel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // carouselImage is checked with isNull before it is read, mirroring the null branch in
            // __bind; the other columns are read directly.
            _result.add(new RChannel(
                _cursor.getString(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfTitle),
                _cursor.getString(_cursorIndexOfUrl),
                _cursor.getString(_cursorIndexOfImage),
                _cursor.isNull(_cursorIndexOfCarouselImage) ? null : _cursor.getString(_cursorIndexOfCarouselImage),
                _cursor.getLong(_cursorIndexOfUserId),
                _cursor.getLong(_cursorIndexOfExpiresIn),
                _cursor.getInt(_cursorIndexOfPrLevel)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the callable is collected, since every emission reuses it.
        _statement.release();
      }
    });
  }
}
