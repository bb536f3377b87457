/*
 * Registers each DAO type with Koin by resolving the AppDataBase definition and returning its
 * matching DAO property, so consumers can inject DAOs directly.
 */
package com.normevik.di

import com.normevik.database.AppDataBase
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
import org.koin.dsl.module

/**
 * Every entry is a factory, so Koin reruns its lambda on each injection instead of caching the
 * result; whether the same DAO object comes back depends on the AppDataBase property.
 */
val daoModule = module {
    // This only resolves if a loaded Koin module defines AppDataBase; otherwise injecting any DAO
    // here fails.
    factory<ChannelDao> { get<AppDataBase>().channelDao }
    factory<MenuElementsDao> { get<AppDataBase>().menuElementsDao }
    factory<CarouselElementsDao> { get<AppDataBase>().carouselElementsDao }
    factory<CategoryDao> { get<AppDataBase>().categoriesDao }
    factory<ProgramDao> { get<AppDataBase>().programDao }
    factory<SettingDao> { get<AppDataBase>().settingDao }
    factory<SettingItemDao> { get<AppDataBase>().settingItemDao }
    factory<RatingDao> { get<AppDataBase>().ratingDao }
    factory<ChannelSubscribedDao> { get<AppDataBase>().channelSubscribeDao }
    factory<ConfigurationDao> { get<AppDataBase>().configurationDao }
}
