/*
 * Maps RChannelSubscribed objects onto the channels_subscribed table through the RoomDatabase
 * given to the constructor. The constructor builds one statement helper per write. Each write
 * method first checks that it is not called inside a suspending transaction, then opens a
 * transaction, runs its helper and marks success. The transaction is ended in finally, so an
 * exception leaves it unmarked and the write is rolled back. Reads go through
 * getChannelsSubscribed, whose Flow reruns its query each time the table is reported changed.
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

import com.normevik.database.model.RChannelSubscribed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the channels_subscribed table, whose only column, channel_id, is also the key used
 * by delete and update.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelSubscribedDao_Impl implements ChannelSubscribedDao {
  // Database that every adapter, shared statement and transaction below is bound to.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RChannelSubscribed> __insertionAdapterOfRChannelSubscribed;

  private final EntityDeletionOrUpdateAdapter<RChannelSubscribed> __deletionAdapterOfRChannelSubscribed;

  private final EntityDeletionOrUpdateAdapter<RChannelSubscribed> __updateAdapterOfRChannelSubscribed;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChannelSubscribedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, a row that conflicts with an existing one replaces it instead of failing,
    // so inserting the same channel twice leaves a single row.
    this.__insertionAdapterOfRChannelSubscribed = new EntityInsertionAdapter<RChannelSubscribed>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `channels_subscribed` (`channel_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RChannelSubscribed value) {
        // A null id is bound as SQL NULL rather than passed to bindString.
        if (value.getChannelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChannelId());
        }
      }
    };
    this.__deletionAdapterOfRChannelSubscribed = new EntityDeletionOrUpdateAdapter<RChannelSubscribed>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `channels_subscribed` WHERE `channel_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RChannelSubscribed value) {
        if (value.getChannelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChannelId());
        }
      }
    };
    // Both parameters come from getChannelId, so the WHERE clause matches the row by its current
    // id and the SET writes that same id back. This update can therefore never rename a channel;
    // OR ABORT stops the statement on a constraint failure.
    this.__updateAdapterOfRChannelSubscribed = new EntityDeletionOrUpdateAdapter<RChannelSubscribed>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `channels_subscribed` SET `channel_id` = ? WHERE `channel_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RChannelSubscribed value) {
        if (value.getChannelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChannelId());
        }
        if (value.getChannelId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChannelId());
        }
      }
    };
    // One compiled statement reused across deleteAll calls; each acquire must be paired with a
    // release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM channels_subscribed";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RChannelSubscribed channelSubscribed) {
    // Blocking method: the check throws if it is entered from inside a coroutine-based
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRChannelSubscribed.insert(channelSubscribed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RChannelSubscribed... channelsSubscribed) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements are written in one transaction, so a failure on any row rolls back the rows
      // written before it; an empty array commits nothing.
      __insertionAdapterOfRChannelSubscribed.insert(channelsSubscribed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RChannelSubscribed channelsSubscribed) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle matches only by channel_id; an object whose id has no row deletes nothing and
      // raises no error.
      __deletionAdapterOfRChannelSubscribed.handle(channelsSubscribed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RChannelSubscribed channelsSubscribed) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRChannelSubscribed.handle(channelsSubscribed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after it ends, so it is
    // not handed to another caller while still executing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flow<List<RChannelSubscribed>> getChannelsSubscribed() {
    // Emitted lists are sorted by channel_id in ascending string order.
    final String _sql = "SELECT * FROM channels_subscribed ORDER BY channel_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction wraps the read. The table-name array is what invalidation
    // watches, so any change to channels_subscribed reruns call and emits a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"channels_subscribed"}, new Callable<List<RChannelSubscribed>>() {
      @Override
      public List<RChannelSubscribed> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          // The list is presized to the row count; an empty table yields an empty list, not null.
          final List<RChannelSubscribed> _result = new ArrayList<RChannelSubscribed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RChannelSubscribed _item;
            final String _tmpChannelId;
            if (_cursor.isNull(_cursorIndexOfChannelId)) {
              _tmpChannelId = null;
            } else {
              _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            }
            _item = new RChannelSubscribed(_tmpChannelId);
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
