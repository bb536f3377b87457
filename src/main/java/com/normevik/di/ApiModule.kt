/*
 * Registers each Retrofit service interface with Koin so callers can inject it, obtaining its
 * implementation from the Retrofit instance that ApiFactory.createRetrofit returns for an argument
 * resolved from the container.
 */
package com.normevik.di

import com.normevik.remote.ApiFactory
import com.normevik.repository.datasources.remote.retrofit.ChannelsApi
import com.normevik.repository.datasources.remote.retrofit.ConfigurationApi
import com.normevik.repository.datasources.remote.retrofit.DevicesApi
import com.normevik.repository.datasources.remote.retrofit.LoginApi
import com.normevik.repository.datasources.remote.retrofit.LogoutApi
import com.normevik.repository.datasources.remote.retrofit.MenuApi
import com.normevik.repository.datasources.remote.retrofit.ParentalRatingsApi
import com.normevik.repository.datasources.remote.retrofit.SearchApi
import com.normevik.repository.datasources.remote.retrofit.SettingsApi
import org.koin.dsl.module

/**
 * Each factory definition runs again on every injection, so every consumer gets a fresh service
 * object rather than a shared singleton.
 */
val apiModule = module {
    // get() resolves the argument type createRetrofit expects, so resolution fails at injection
    // time if nothing in the container supplies it.
    factory { ApiFactory.createRetrofit(get()).create(ChannelsApi::class.java) }
    factory { ApiFactory.createRetrofit(get()).create(MenuApi::class.java) }
    factory { ApiFactory.createRetrofit(get()).create(SettingsApi::class.java) }
    factory { ApiFactory.createRetrofit(get()).create(LogoutApi::class.java) }
    factory { ApiFactory.createRetrofit(get()).create(DevicesApi::class.java) }
    factory { ApiFactory.createRetrofit(get()).create(ParentalRatingsApi::class.java) }
    factory { ApiFactory.createRetrofit(get()).create(SearchApi::class.java) }
    factory { ApiFactory.createRetrofit(get()).create(ConfigurationApi::class.java) }
    factory { ApiFactory.createRetrofit(get()).create(LoginApi::class.java) }
}
