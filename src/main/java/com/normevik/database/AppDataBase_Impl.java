/*
 * Room database implementation: it creates ten tables at schema version 1, tracks changes to them
 * for observers, and wipes them all on request. It also hands out one lazily built instance of
 * each of the ten DAOs. createOpenHelper() wires the schema delegate into an open helper built
 * from the given configuration, and Room calls the delegate's methods while opening or migrating
 * the file. Every table name appears in four places (create, drop, invalidation tracking and
 * clear), and a schema change must keep all four in step, along with the version number and
 * identity hash.
 */
package com.normevik.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.normevik.database.dao.ChannelDao;
import com.normevik.database.dao.ChannelDao_Impl;
import com.normevik.database.dao.ChannelSubscribedDao;
import com.normevik.database.dao.ChannelSubscribedDao_Impl;
import com.normevik.database.dao.ProgramDao;
import com.normevik.database.dao.ProgramDao_Impl;
import com.normevik.database.dao.SettingDao;
import com.normevik.database.dao.SettingDao_Impl;
import com.normevik.database.dao.MenuElementsDao;
import com.normevik.database.dao.MenuElementsDao_Impl;
import com.normevik.database.dao.CarouselElementsDao;
import com.normevik.database.dao.CarouselElementsDao_Impl;
import com.normevik.database.dao.CategoryDao;
import com.normevik.database.dao.CategoryDao_Impl;
import com.normevik.database.dao.RatingDao;
import com.normevik.database.dao.RatingDao_Impl;
import com.normevik.database.dao.SettingItemDao;
import com.normevik.database.dao.SettingItemDao_Impl;
import com.normevik.database.dao.ConfigurationDao;
import com.normevik.database.dao.ConfigurationDao_Impl;

import java.util.HashMap;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Volatile so that a DAO written inside the lock is seen fully built by threads taking the
   * unlocked fast path in the getters.
   */
  private volatile ChannelDao _channelDao;

  private volatile ChannelSubscribedDao _channelSubscribeDao;

  private volatile ProgramDao _programDao;

  private volatile SettingDao _settingDao;

  private volatile MenuElementsDao _menuElementsDao;

  private volatile CarouselElementsDao _carouselElementsDao;

  private volatile CategoryDao _categoriesDao;

  private volatile RatingDao _ratingDao;

  private volatile SettingItemDao _settingItemDao;

  private volatile ConfigurationDao _configurationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The two hash strings passed below are compared with the ones Room stored
    // in the database file, and a mismatch fails the open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // In channels only carouselImage may be null, and every other column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `image` TEXT NOT NULL, `carouselImage` TEXT, `userId` INTEGER NOT NULL, `expires_in` INTEGER NOT NULL, `prLevel` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Holds only channel ids, and no foreign key ties them to rows in channels.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channels_subscribed` (`channel_id` TEXT NOT NULL, PRIMARY KEY(`channel_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `guest_profile` INTEGER NOT NULL, `expires_in` INTEGER NOT NULL, `title_por` TEXT NOT NULL, `title_es` TEXT NOT NULL, `title_en` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menu_elements` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `por` TEXT NOT NULL, `es` TEXT NOT NULL, `en` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `carousel_elements` (`id` TEXT NOT NULL, `uri` TEXT NOT NULL, `expires_in` INTEGER NOT NULL, `por` TEXT NOT NULL, `es` TEXT NOT NULL, `en` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // includeChannelIds and excludeChannelIds are single text columns, so any list they hold
        // is stored as one string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `por` TEXT NOT NULL, `es` TEXT NOT NULL, `en` TEXT NOT NULL, `url` TEXT NOT NULL, `type` TEXT NOT NULL, `includeChannelIds` TEXT NOT NULL, `excludeChannelIds` TEXT NOT NULL, `expires_in` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ratings` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `level` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // programs.channel_id and setting_items.setting_id are plain columns without foreign keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `programs` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `shortDescription` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `channel_id` TEXT NOT NULL, `image` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // name is the only nullable column in setting_items.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `setting_items` (`id` TEXT NOT NULL, `por` TEXT NOT NULL, `es` TEXT NOT NULL, `en` TEXT NOT NULL, `value` TEXT NOT NULL, `setting_id` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // Keyed by registerUri, so a different URI makes a second row rather than replacing the
        // first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `configuration` (`registerUri` TEXT NOT NULL, `toggleLogin` INTEGER NOT NULL, `profile` INTEGER NOT NULL, `guestMode` INTEGER NOT NULL, PRIMARY KEY(`registerUri`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops every table during a destructive migration, after which the registered callbacks
        // are told.
        _db.execSQL("DROP TABLE IF EXISTS `channels`");
        _db.execSQL("DROP TABLE IF EXISTS `channels_subscribed`");
        _db.execSQL("DROP TABLE IF EXISTS `settings`");
        _db.execSQL("DROP TABLE IF EXISTS `menu_elements`");
        _db.execSQL("DROP TABLE IF EXISTS `carousel_elements`");
        _db.execSQL("DROP TABLE IF EXISTS `categories`");
        _db.execSQL("DROP TABLE IF EXISTS `ratings`");
        _db.execSQL("DROP TABLE IF EXISTS `programs`");
        _db.execSQL("DROP TABLE IF EXISTS `setting_items`");
        _db.execSQL("DROP TABLE IF EXISTS `configuration`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables() for a brand-new file, so callbacks see the tables already
        // in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the invalidation tracker is set up and before callbacks run, since both
        // may use the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }
    }, "normevik-schema-1", "normevik-schema-1");
    // A null configuration.name gives an in-memory database; any other name gives a file of that
    // name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so a custom factory can replace the default SQLite
    // one.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no table is mapped to another for invalidation. Observers register by
    // the table names listed, which must match those in createAllTables().
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "channels","channels_subscribed","settings","menu_elements","carousel_elements","categories","ratings","programs","setting_items","configuration");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so a failure partway rolls back and leaves every table
      // as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `channels`");
      _db.execSQL("DELETE FROM `channels_subscribed`");
      _db.execSQL("DELETE FROM `settings`");
      _db.execSQL("DELETE FROM `menu_elements`");
      _db.execSQL("DELETE FROM `carousel_elements`");
      _db.execSQL("DELETE FROM `categories`");
      _db.execSQL("DELETE FROM `ratings`");
      _db.execSQL("DELETE FROM `programs`");
      _db.execSQL("DELETE FROM `setting_items`");
      _db.execSQL("DELETE FROM `configuration`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction ends, whether or not the deletes succeeded. The
      // checkpoint moves write-ahead-log pages into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call sits inside an
      // outer one. Otherwise it shrinks the file to the remaining data.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChannelDao getChannelDao() {
    // The fast path reads the volatile field without locking, so only the first callers contend
    // for the lock.
    if (_channelDao != null) {
      return _channelDao;
    } else {
      synchronized(this) {
        // Checked again under the lock: if two threads both saw null, the second finds the first
        // one's DAO here, and both get the same instance.
        if(_channelDao == null) {
          // The DAO is bound to this database and reused for its lifetime.
          _channelDao = new ChannelDao_Impl(this);
        }
        return _channelDao;
      }
    }
  }

  @Override
  public ChannelSubscribedDao getChannelSubscribeDao() {
    if (_channelSubscribeDao != null) {
      return _channelSubscribeDao;
    } else {
      synchronized(this) {
        if(_channelSubscribeDao == null) {
          _channelSubscribeDao = new ChannelSubscribedDao_Impl(this);
        }
        return _channelSubscribeDao;
      }
    }
  }

  @Override
  public ProgramDao getProgramDao() {
    if (_programDao != null) {
      return _programDao;
    } else {
      synchronized(this) {
        if(_programDao == null) {
          _programDao = new ProgramDao_Impl(this);
        }
        return _programDao;
      }
    }
  }

  @Override
  public SettingDao getSettingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingDao_Impl(this);
        }
        return _settingDao;
      }
    }
  }

  /**
   * Each getter keeps its own field but locks on this database, so first calls to different DAOs
   * briefly wait on each other.
   */
  @Override
  public MenuElementsDao getMenuElementsDao() {
    if (_menuElementsDao != null) {
      return _menuElementsDao;
    } else {
      synchronized(this) {
        if(_menuElementsDao == null) {
          _menuElementsDao = new MenuElementsDao_Impl(this);
        }
        return _menuElementsDao;
      }
    }
  }

  @Override
  public CarouselElementsDao getCarouselElementsDao() {
    if (_carouselElementsDao != null) {
      return _carouselElementsDao;
    } else {
      synchronized(this) {
        if(_carouselElementsDao == null) {
          _carouselElementsDao = new CarouselElementsDao_Impl(this);
        }
        return _carouselElementsDao;
      }
    }
  }

  @Override
  public CategoryDao getCategoriesDao() {
    if (_categoriesDao != null) {
      return _categoriesDao;
    } else {
      synchronized(this) {
        if(_categoriesDao == null) {
          _categoriesDao = new CategoryDao_Impl(this);
        }
        return _categoriesDao;
      }
    }
  }

  @Override
  public RatingDao getRatingDao() {
    if (_ratingDao != null) {
      return _ratingDao;
    } else {
      synchronized(this) {
        if(_ratingDao == null) {
          _ratingDao = new RatingDao_Impl(this);
        }
        return _ratingDao;
      }
    }
  }

  @Override
  public SettingItemDao getSettingItemDao() {
    if (_settingItemDao != null) {
      return _settingItemDao;
    } else {
      synchronized(this) {
        if(_settingItemDao == null) {
          _settingItemDao = new SettingItemDao_Impl(this);
        }
        return _settingItemDao;
      }
    }
  }

  /**
   * Like every getter above, this returns one shared instance once built. clearAllTables() empties
   * the table but keeps the DAO.
   */
  @Override
  public ConfigurationDao getConfigurationDao() {
    if (_configurationDao != null) {
      return _configurationDao;
    } else {
      synchronized(this) {
        if(_configurationDao == null) {
          _configurationDao = new ConfigurationDao_Impl(this);
        }
        return _configurationDao;
      }
    }
  }
}
