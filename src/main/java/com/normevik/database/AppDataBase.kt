/*
 * Declares the Room database that holds the ten entity tables and hands out one DAO per table
 * through abstract properties, whose implementations Room generates. List columns in any entity
 * are stored as strings by StringListConverter, which is registered once for the whole database.
 * The companion object holds a fixed name string for the database.
 */
package com.normevik.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.normevik.database.converters.StringListConverter
import com.normevik.database.dao.CarouselElementsDao
import com.normevik.database.dao.CategoryDao
import com.normevik.database.dao.ChannelDao
import com.normevik.database.dao.ChannelSubscribedDao
import com.normevik.database.dao.ConfigurationDao
import com.normevik.database.dao.MenuElementsDao
import com.normevik.database.dao.ProgramDao
import com.normevik.database.dao.RatingDao
import com.normevik.database.dao.SettingDao
import com.normevik.database.dao.SettingItemDao
import com.normevik.database.model.RCarouselElement
import com.normevik.database.model.RCategory
import com.normevik.database.model.RChannel
import com.normevik.database.model.RChannelSubscribed
import com.normevik.database.model.RConfiguration
import com.normevik.database.model.RMenuElement
import com.normevik.database.model.RProgram
import com.normevik.database.model.RRating
import com.normevik.database.model.RSetting
import com.normevik.database.model.RSettingItem

/**
 * With version 1 and exportSchema false, no schema file is written. Any change to the entity
 * classes needs a higher version plus a migration or a destructive fallback, or Room will refuse
 * to open a database created with the old schema.
 */
@Database(
    entities = [
        RChannel::class,
        RChannelSubscribed::class,
        RSetting::class,
        RMenuElement::class,
        RCarouselElement::class,
        RCategory::class,
        RRating::class,
        RProgram::class,
        RSettingItem::class,
        RConfiguration::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Registered at database level, so the converter applies to every entity and DAO in this database,
 * not just one class.
 */
@TypeConverters(value = [StringListConverter::class])
abstract class AppDataBase : RoomDatabase() {
    abstract val channelDao: ChannelDao
    abstract val channelSubscribeDao: ChannelSubscribedDao
    abstract val programDao: ProgramDao
    abstract val settingDao: SettingDao
    abstract val menuElementsDao: MenuElementsDao
    abstract val carouselElementsDao: CarouselElementsDao
    abstract val categoriesDao: CategoryDao
    abstract val ratingDao: RatingDao
    abstract val settingItemDao: SettingItemDao
    abstract val configurationDao: ConfigurationDao

    companion object {
        const val DATABASE_NAME = "guigo_database"
    }
}
