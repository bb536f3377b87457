/*
 * Room implementation of the carousel element DAO, mapping RCarouselElement objects to rows of
 * carousel_elements with the RLanguage title flattened into the por, es and en columns. The
 * constructor builds one insertion adapter and two deletion-or-update adapters, each owning a SQL
 * string and a bind routine. Each write method runs one adapter inside its own transaction.
 * getCarouselElements returns a Flow that reruns its query whenever Room reports a change to the
 * table.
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

import com.normevik.database.model.RCarouselElement;
import com.normevik.database.model.RLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class CarouselElementsDao_Impl implements CarouselElementsDao {
  /**
   * This is the database shared by every adapter and query. Each write checks that it is not
   * inside a suspending transaction before opening its own.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RCarouselElement> __insertionAdapterOfRCarouselElement;

  private final EntityDeletionOrUpdateAdapter<RCarouselElement> __deletionAdapterOfRCarouselElement;

  private final EntityDeletionOrUpdateAdapter<RCarouselElement> __updateAdapterOfRCarouselElement;

  public CarouselElementsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRCarouselElement = new EntityInsertionAdapter<RCarouselElement>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes a row that conflicts on a unique key, such as one with the
        // same id, and writes this one in its place, so inserting twice acts like an upsert.
        return "INSERT OR REPLACE INTO `carousel_elements` (`id`,`uri`,`expires_in`,`por`,`es`,`en`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RCarouselElement value) {
        // Placeholder numbers follow the column list above: 1 is id, 2 is uri, 3 is expires_in,
        // and 4 to 6 are the three title languages.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUri() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUri());
        }
        stmt.bindLong(3, value.getExpiresIn());
        final RLanguage _tmpTitle = value.getTitle();
        // A null title binds NULL to all three language columns. The read path turns a row with
        // all three NULL back into a null title.
        if (_tmpTitle != null) {
          if (_tmpTitle.getPor() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpTitle.getPor());
          }
          if (_tmpTitle.getEs() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpTitle.getEs());
          }
          if (_tmpTitle.getEn() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpTitle.getEn());
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
      }
    };
    this.__deletionAdapterOfRCarouselElement = new EntityDeletionOrUpdateAdapter<RCarouselElement>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so other fields of the passed element play no part in the
        // delete.
        return "DELETE FROM `carousel_elements` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RCarouselElement value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfRCarouselElement = new EntityDeletionOrUpdateAdapter<RCarouselElement>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation fail the statement with an error instead of
        // replacing some other row.
        return "UPDATE OR ABORT `carousel_elements` SET `id` = ?,`uri` = ?,`expires_in` = ?,`por` = ?,`es` = ?,`en` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RCarouselElement value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUri() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUri());
        }
        stmt.bindLong(3, value.getExpiresIn());
        final RLanguage _tmpTitle = value.getTitle();
        if (_tmpTitle != null) {
          if (_tmpTitle.getPor() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpTitle.getPor());
          }
          if (_tmpTitle.getEs() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpTitle.getEs());
          }
          if (_tmpTitle.getEn() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpTitle.getEn());
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
        // Placeholder 7 is the WHERE id, taken from the same element as placeholder 1. The row is
        // therefore selected by its id and that id is written back unchanged.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final RCarouselElement element) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRCarouselElement.insert(element);
      // The transaction is marked successful only after the adapter returns. If the adapter
      // throws, endTransaction in finally rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RCarouselElement... elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements share one transaction, so a failure on any one of them undoes the whole
      // batch; an empty call inserts nothing.
      __insertionAdapterOfRCarouselElement.insert(elements);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RCarouselElement element) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count returned by handle is dropped, so deleting an element whose id has
      // no row passes silently.
      __deletionAdapterOfRCarouselElement.handle(element);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RCarouselElement element) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same applies to an update whose id matches no row: nothing changes and no error is
      // raised.
      __updateAdapterOfRCarouselElement.handle(element);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<RCarouselElement>> getCarouselElements(final long minExpiresIn) {
    // The bound is exclusive: minExpiresIn 1000 keeps rows with expires_in above 1000.
    final String _sql = "SELECT * FROM carousel_elements where expires_in > ? ORDER BY uri ASC";
    // The statement is created with one argument slot for the expires_in bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minExpiresIn);
    // The Flow watches only carousel_elements and reruns call() on each change to it. The false
    // argument means the query does not run inside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"carousel_elements"}, new Callable<List<RCarouselElement>>() {
      @Override
      public List<RCarouselElement> call() throws Exception {
        // Every rerun reuses the same statement and its bound minExpiresIn, so the filter value
        // stays fixed for the whole life of the Flow.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, because SELECT * does not promise a
          // column order.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfPor = CursorUtil.getColumnIndexOrThrow(_cursor, "por");
          final int _cursorIndexOfEs = CursorUtil.getColumnIndexOrThrow(_cursor, "es");
          final int _cursorIndexOfEn = CursorUtil.getColumnIndexOrThrow(_cursor, "en");
          // The list is sized to the row count. An empty result gives an empty list, not null.
          final List<RCarouselElement> _result = new ArrayList<RCarouselElement>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final long _tmpExpiresIn;
            _tmpExpiresIn = _cursor.getLong(_cursorIndexOfExpiresIn);
            final RLanguage _tmpTitle;
            // A title is built when any of the three language columns is non-NULL. For example,
            // por NULL, es set and en NULL gives an RLanguage with null por and en. All three NULL
            // gives a null title, matching how inserts store one.
            if (!_cursor.isNull(_cursorIndexOfPor) || !_cursor.isNull(_cursorIndexOfEs) || !_cursor.isNull(_cursorIndexOfEn)) {
              final String _tmpPor;
              _tmpPor = _cursor.getString(_cursorIndexOfPor);
              final String _tmpEs;
              _tmpEs = _cursor.getString(_cursorIndexOfEs);
              final String _tmpEn;
              _tmpEn = _cursor.getString(_cursorIndexOfEn);
              _tmpTitle = new RLanguage(_tmpPor,_tmpEs,_tmpEn);
            } else {
              _tmpTitle = null;
            }
            // The constructor takes title before expiresIn, which is the reverse of their column
            // order.
            _result.add(new RCarouselElement(_tmpId,_tmpUri,_tmpTitle,_tmpExpiresIn));
          }
          return _result;
        } finally {
          // The cursor is closed in finally so an exception while mapping rows does not leak it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when this Callable is finalized, not after each run,
        // because every rerun of the Flow needs it.
        _statement.release();
      }
    });
  }
}
