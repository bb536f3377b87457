/*
 * Maps RRating objects, each with an id, a name and a level, to the ratings table and offers the
 * whole table as a Flow sorted by id. Writes go through three adapters, each run in its own
 * transaction on the shared RoomDatabase. insert and update fill their columns through the static
 * __bind. getRatings needs no arguments, so its query goes straight to __query, which re-reads the
 * table after each change.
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

import com.normevik.database.model.RRating;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class RatingDao_Impl implements RatingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RRating> __insertionAdapterOfRRating;

  private final EntityDeletionOrUpdateAdapter<RRating> __deletionAdapterOfRRating;

  private final EntityDeletionOrUpdateAdapter<RRating> __updateAdapterOfRRating;

  public RatingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRRating = new EntityInsertionAdapter<RRating>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE replaces a row that clashes on a uniqueness constraint instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `ratings` (`id`,`name`,`level`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RRating value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfRRating = new EntityDeletionOrUpdateAdapter<RRating>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ratings` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RRating value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfRRating = new EntityDeletionOrUpdateAdapter<RRating>(__db) {
      @Override
      public String createQuery() {
        // Under OR ABORT a constraint failure throws out of handle, so update() never marks its
        // transaction successful and the change is rolled back.
        return "UPDATE OR ABORT `ratings` SET `id` = ?,`name` = ?,`level` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RRating value) {
        __bind(stmt, value);
        // The fourth placeholder is the WHERE id, following the three SET values.
        stmt.bindString(4, value.getId());
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, RRating value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getName());
    // level is written as a long but read back with getInt.
    stmt.bindLong(3, value.getLevel());
  }

  @Override
  public void insert(final RRating obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRRating.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RRating... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The batch is all-or-nothing within a single transaction.
      __insertionAdapterOfRRating.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RRating obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRRating.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RRating obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRRating.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<RRating>> getRatings() {
    final String _sql = "SELECT * FROM ratings ORDER BY id ASC";
    // There are zero placeholders, so the acquired query is passed on unbound and every rating is
    // returned.
    return __query(RoomSQLiteQuery.acquire(_sql, 0));
  }

  private Flow<List<RRating>> __query(final RoomSQLiteQuery _statement) {
    // Emits a fresh list after any change to ratings; false means the read is not wrapped in a
    // transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ratings"}, new Callable<List<RRating>>() {
      @Override
      public List<RRating> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          // Presized from the cursor count; an empty table yields an empty list rather than null.
          final List<RRating> _result = new ArrayList<RRating>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(new RRating(
                _cursor.getString(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfName),
                _cursor.getInt(_cursorIndexOfLevel)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the reused query to Room's pool once the callable is collected.
        _statement.release();
      }
    });
  }
}
