/*
 * Binds each repository interface to a concrete implementation in a Koin module, so code that
 * injects an interface gets the matching class. Every binding is a factory, so each injection
 * builds a new instance. Each get() asks Koin to resolve one constructor argument by its type from
 * other definitions in the container. This module must be loaded alongside modules that provide
 * those arguments before any repository is requested.
 */
package com.normevik.di

import com.normevik.repository.CarouselRepository
import com.normevik.repository.CarouselRepositoryImpl
import com.normevik.repository.CategoryRepository
import com.normevik.repository.CategoryRepositoryImpl
import com.normevik.repository.ChannelRepository
import com.normevik.repository.ChannelRepositoryImpl
import com.normevik.repository.ConfigurationRepository
import com.normevik.repository.ConfigurationRepositoryImpl
import com.normevik.repository.DeviceRepository
import com.normevik.repository.DevicesRepositoryImpl
import com.normevik.repository.LoginRepository
import com.normevik.repository.LoginRepositoryImpl
import com.normevik.repository.LogoutRepository
import com.normevik.repository.LogoutRepositoryImpl
import com.normevik.repository.MenuElementsRepository
import com.normevik.repository.MenuElementsRepositoryImpl
import com.normevik.repository.ParentalRatingsRepository
import com.normevik.repository.ParentalRatingsRepositoryImpl
import com.normevik.repository.ProgramRepository
import com.normevik.repository.ProgramRepositoryImpl
import com.normevik.repository.SearchRepository
import com.normevik.repository.SearchRepositoryImpl
import com.normevik.repository.SettingsRepository
import com.normevik.repository.SettingsRepositoryImpl

import org.koin.dsl.module

/**
 * The generic type on each factory is the lookup key, so callers must request the interface, not
 * the Impl class.
 */
val repositoryModule = module {

    // The five get() calls fill the constructor's parameters in order; a missing definition fails
    // when ChannelRepository is requested, not at startup.
    factory<ChannelRepository> { ChannelRepositoryImpl(get(), get(), get(), get(), get()) }

    factory<MenuElementsRepository> { MenuElementsRepositoryImpl(get(), get()) }

    factory<CarouselRepository> { CarouselRepositoryImpl(get(), get()) }

    factory<CategoryRepository> { CategoryRepositoryImpl(get(), get(), get()) }

    factory<ProgramRepository>{ ProgramRepositoryImpl(get(), get()) }

    factory<SettingsRepository>{ SettingsRepositoryImpl(get(), get()) }

    factory<LogoutRepository> { LogoutRepositoryImpl(get()) }

    factory<DeviceRepository> { DevicesRepositoryImpl(get(), get()) }

    factory<ParentalRatingsRepository> { ParentalRatingsRepositoryImpl(get(), get()) }

    factory<ConfigurationRepository> { ConfigurationRepositoryImpl(get(), get()) }

    factory<SearchRepository> { SearchRepositoryImpl(get(), get(), get(), get()) }

    // Factories keep no instance, so two injected repositories share state only through
    // dependencies that are themselves singletons.
    factory<LoginRepository> { LoginRepositoryImpl(get()) }

}
