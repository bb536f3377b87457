/*
 * Stores RProgram rows in the programs table and reads one channel's programs for a time window as
 * a Flow. insert, insertAll, delete and update each wrap one adapter call in a transaction, and
 * insert and update share the static __bind for columns 1 to 7. nukeChannel removes all programs
 * of one channel through a SharedSQLiteStatement that is compiled once and reused between calls.
 * __query re-runs its query and rebuilds RProgram objects whenever the programs table changes,
 * including after nukeChannel.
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

import com.normevik.database.model.RProgram;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class ProgramDao_Impl implements ProgramDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RProgram> __insertionAdapterOfRProgram;

  private final EntityDeletionOrUpdateAdapter<RProgram> __deletionAdapterOfRProgram;

  private final EntityDeletionOrUpdateAdapter<RProgram> __updateAdapterOfRProgram;

  /**
   * A reusable compiled DELETE by channel_id; a caller must acquire it, bind, execute and release
   * it, as nukeChannel does.
   */
  private final SharedSQLiteStatement __preparedStmtOfNukeChannel;

  public ProgramDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRProgram = new EntityInsertionAdapter<RProgram>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a refreshed schedule overwrite rows that clash on a uniqueness
        // constraint instead of aborting the batch.
        return "INSERT OR REPLACE INTO `programs` (`id`,`title`,`shortDescription`,`start_time`,`end_time`,`channel_id`,`image`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RProgram value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfRProgram = new EntityDeletionOrUpdateAdapter<RProgram>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `programs` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RProgram value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfRProgram = new EntityDeletionOrUpdateAdapter<RProgram>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `programs` SET `id` = ?,`title` = ?,`shortDescription` = ?,`start_time` = ?,`end_time` = ?,`channel_id` = ?,`image` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RProgram value) {
        __bind(stmt, value);
        // The WHERE id placeholder, following the seven SET values from __bind.
        stmt.bindString(8, value.getId());
      }
    };
    this.__preparedStmtOfNukeChannel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM programs WHERE channel_id=?";
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, RProgram value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getTitle());
    stmt.bindString(3, value.getShortDescription());
    // Start and end go into start_time and end_time as longs; getChannelPrograms compares them
    // numerically, so stored values and query bounds must use the same unit.
    stmt.bindLong(4, value.getStartDate());
    stmt.bindLong(5, value.getEndDate());
    stmt.bindString(6, value.getChannelId());
    stmt.bindString(7, value.getImage());
  }

  @Override
  public void insert(final RProgram obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRProgram.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RProgram... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole batch, so a failing program rolls back all of them.
      __insertionAdapterOfRProgram.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RProgram obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRProgram.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RProgram obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRProgram.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<RProgram>> getChannelPrograms(final long startDate, final long endDate, final String id) {
    // Both bounds are strict, so only programs lying wholly inside the window come back. With
    // startDate 1000 and endDate 2000, a program from 1001 to 1999 is returned, while one starting
    // at 1000 or ending at 2000 is not. Since channel_id is fixed, the rows are effectively
    // ordered by start_time.
    final String _sql = "SELECT * FROM programs where start_time > ? AND end_time < ? AND channel_id=? ORDER BY channel_id, start_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, startDate);
    _statement.bindLong(2, endDate);
    _statement.bindString(3, id);
    return __query(_statement);
  }

  @Override
  public void nukeChannel(final String channelId) {
    __db.assertNotSuspendingTransaction();
    // The channel id is bound before the transaction starts, and the statement is held until it is
    // released in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeChannel.acquire();
    _stmt.bindString(1, channelId);
    __db.beginTransaction();
    try {
      // Deletes every program whose channel_id equals the argument. The affected row count is
      // discarded, so an unknown channel simply deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction even when the delete throws, so the shared statement is free
      // for the next call.
      __preparedStmtOfNukeChannel.release(_stmt);
    }
  }

  private Flow<List<RProgram>> __query(final RoomSQLiteQuery _statement) {
    // Watches only programs, so changes to channels do not re-run this query.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"programs"}, new Callable<List<RProgram>>() {
      @Override
      public List<RProgram> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final List<RProgram> _result = new ArrayList<RProgram>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(new RProgram(
                _cursor.getString(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfTitle),
                _cursor.getString(_cursorIndexOfShortDescription),
                _cursor.getLong(_cursorIndexOfStartTime),
                _cursor.getLong(_cursorIndexOfEndTime),
                _cursor.getString(_cursorIndexOfChannelId),
                _cursor.getString(_cursorIndexOfImage)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the query back to Room's pool when the callable is collected, because all
        // emissions reuse it.
        _statement.release();
      }
    });
  }
}
