/*
 * Registers the local data sources with Koin so other classes can have them injected. Each is a
 * factory, so every resolution builds a new instance, and get() fills each constructor argument by
 * its type from the Koin graph.
 */
package com.normevik.di

import com.normevik.repository.datasources.local.CarouselElementLocalDataSource
import com.normevik.repository.datasources.local.CategoryLocalDataSource
import com.normevik.repository.datasources.local.ChannelLocalDataSource
import com.normevik.repository.datasources.local.ChannelSubscribedLocalDataSource
import com.normevik.repository.datasources.local.ConfigurationLocalDataSource
import com.normevik.repository.datasources.local.DeviceLocalDataSource
import com.normevik.repository.datasources.local.MenuElementsLocalDataSource
import com.normevik.repository.datasources.local.ParentalRatingLocalDataSource
import com.normevik.repository.datasources.local.ScheduleLocalDataSource
import com.normevik.repository.datasources.local.SettingLocalDataSource

import org.koin.dsl.module

/**
 * Load this module together with modules that define the types these constructors take, or
 * resolution fails at injection time.
 */
val localModule = module {
    factory { ChannelLocalDataSource(get()) }
    factory { MenuElementsLocalDataSource(get()) }
    factory { CarouselElementLocalDataSource(get()) }
    factory { CategoryLocalDataSource(get()) }
    factory { ScheduleLocalDataSource(get()) }
    // Both arguments resolve by parameter type, so each type needs its own definition.
    factory { SettingLocalDataSource(get(), get()) }
    factory { ParentalRatingLocalDataSource(get()) }
    factory { ChannelSubscribedLocalDataSource(get()) }
    factory { ConfigurationLocalDataSource(get()) }
    // Takes no injected dependencies.
    factory { DeviceLocalDataSource() }
}
