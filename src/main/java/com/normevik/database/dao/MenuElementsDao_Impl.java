/*
 * Persists RMenuElement objects in the menu_elements table and streams them back as a Flow. Each
 * element's nested RLanguage title is flattened into three text columns, por, es and en, next to
 * id and type. Writes spread the title across those columns, and the read path rebuilds it,
 * treating a row whose three title columns are all NULL as having no title. Writes run inside
 * transactions on the calling thread, and delete and update find rows by id.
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

import com.normevik.database.model.RLanguage;
import com.normevik.database.model.RMenuElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MenuElementsDao_Impl implements MenuElementsDao {
  // Database that the adapters, the shared statement and the transactions below are all bound to.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RMenuElement> __insertionAdapterOfRMenuElement;

  private final EntityDeletionOrUpdateAdapter<RMenuElement> __deletionAdapterOfRMenuElement;

  private final EntityDeletionOrUpdateAdapter<RMenuElement> __updateAdapterOfRMenuElement;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public MenuElementsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes an insert that conflicts with an existing row replace it, so writing a menu
    // again overwrites elements instead of failing.
    this.__insertionAdapterOfRMenuElement = new EntityInsertionAdapter<RMenuElement>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menu_elements` (`id`,`type`,`por`,`es`,`en`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RMenuElement value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        // The title is read once. When it is null, all three language parameters are bound NULL,
        // so a missing title and a title with three null strings are stored the same way.
        final RLanguage _tmpTitle = value.getTitle();
        if (_tmpTitle != null) {
          if (_tmpTitle.getPor() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpTitle.getPor());
          }
          if (_tmpTitle.getEs() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpTitle.getEs());
          }
          if (_tmpTitle.getEn() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpTitle.getEn());
          }
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
      }
    };
    // Deletes by id only; type and title of the passed object are not compared.
    this.__deletionAdapterOfRMenuElement = new EntityDeletionOrUpdateAdapter<RMenuElement>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `menu_elements` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RMenuElement value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Parameters 1 to 5 are the new values and parameter 6 is the WHERE key. Both the first and
    // the sixth come from getId, so an update rewrites type and title for the row with that id and
    // leaves the id unchanged.
    this.__updateAdapterOfRMenuElement = new EntityDeletionOrUpdateAdapter<RMenuElement>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `menu_elements` SET `id` = ?,`type` = ?,`por` = ?,`es` = ?,`en` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RMenuElement value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        final RLanguage _tmpTitle = value.getTitle();
        if (_tmpTitle != null) {
          if (_tmpTitle.getPor() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpTitle.getPor());
          }
          if (_tmpTitle.getEs() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpTitle.getEs());
          }
          if (_tmpTitle.getEn() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpTitle.getEn());
          }
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
        // The sixth binding is the WHERE key, the same id bound to parameter 1.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
      }
    };
    // Reusable statement that empties menu_elements; used only by nukeTable.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menu_elements";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RMenuElement theMenu) {
    // Blocking write: the check throws if called from inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRMenuElement.insert(theMenu);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RMenuElement... theMenu) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole array is inserted in one transaction, so an exception on any element rolls back
      // the ones before it.
      __insertionAdapterOfRMenuElement.insert(theMenu);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RMenuElement theMenu) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRMenuElement.handle(theMenu);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RMenuElement theMenu) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle changes no rows when no id matches; update never creates a missing element.
      __updateAdapterOfRMenuElement.handle(theMenu);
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
  public Flow<List<RMenuElement>> getMenuElements() {
    // The query has no ORDER BY, so menu order is whatever SQLite returns.
    final String _sql = "SELECT * FROM menu_elements";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The menu_elements table is the invalidation key; each write to it makes the Flow rerun call
    // and emit a new list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"menu_elements"}, new Callable<List<RMenuElement>>() {
      @Override
      public List<RMenuElement> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name once per query; a missing column throws before
          // any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPor = CursorUtil.getColumnIndexOrThrow(_cursor, "por");
          final int _cursorIndexOfEs = CursorUtil.getColumnIndexOrThrow(_cursor, "es");
          final int _cursorIndexOfEn = CursorUtil.getColumnIndexOrThrow(_cursor, "en");
          // The list is presized to the row count; an empty table yields an empty list.
          final List<RMenuElement> _result = new ArrayList<RMenuElement>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RMenuElement _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final RLanguage _tmpTitle;
            // A title object is built only if at least one language column holds a value. For
            // example, por "A" with es and en NULL gives RLanguage("A", null, null), while three
            // NULLs give a null title.
            if (_cursor.isNull(_cursorIndexOfPor) && _cursor.isNull(_cursorIndexOfEs) && _cursor.isNull(_cursorIndexOfEn)) {
              _tmpTitle = null;
            } else {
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
              // Arguments go in por, es, en order, the same order the write adapters bind them.
              _tmpTitle = new RLanguage(_tmpPor,_tmpEs,_tmpEn);
            }
            // The constructor takes id, then title, then type, which differs from the table's
            // column order of id and type before the language columns.
            _item = new RMenuElement(_tmpId,_tmpTitle,_tmpType);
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
