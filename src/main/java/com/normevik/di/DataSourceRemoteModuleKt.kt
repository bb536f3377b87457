/*
 * Declares a Koin module that registers twelve remote data source implementations as factory
 * bindings. Each constructor takes one argument that `get()` resolves from the Koin graph when an
 * instance is requested.
 */
package com.normevik.di

import com.normevik.repository.datasources.remote.CarouselElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.CategoryRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ChannelRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ConfigurationRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.DevicesRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.LoginRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.LogoutRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.MenuElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ParentalRatingsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.ScheduleRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.SearchRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.SettingElementsRemoteDataSourceImpl
import org.koin.dsl.module

/**
 * This module must be loaded alongside one that provides each constructor's argument. Otherwise
 * `get()` fails at the first request, not at startup.
 */
val remoteModule = module {
    // `factory` creates a new instance on every injection. With no `bind` clause, each binding is
    // keyed by its concrete Impl class.
    factory { ChannelRemoteDataSourceImpl(get()) }
    factory { MenuElementsRemoteDataSourceImpl(get()) }
    factory { CarouselElementsRemoteDataSourceImpl(get()) }
    factory { CategoryRemoteDataSourceImpl(get()) }
    factory { ScheduleRemoteDataSourceImpl(get()) }
    factory { SettingElementsRemoteDataSourceImpl(get()) }
    factory { LogoutRemoteDataSourceImpl(get()) }
    factory { DevicesRemoteDataSourceImpl(get()) }
    factory { ParentalRatingsRemoteDataSourceImpl(get()) }
    factory { SearchRemoteDataSourceImpl(get()) }
    factory { ConfigurationRemoteDataSourceImpl(get()) }
    // Declaration order here has no effect, because `get()` is resolved lazily per request.
    factory { LoginRemoteDataSourceImpl(get()) }
}
