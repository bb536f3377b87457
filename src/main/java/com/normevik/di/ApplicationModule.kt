/*
 * Koin module that wires app-wide singletons for networking, preferences and the Room database,
 * plus a Navigator factory that needs a Context supplied at injection time.
 */
package com.normevik.di

import android.content.Context
import androidx.room.Room
import com.normevik.database.AppDataBase
import com.normevik.platform.Navigator
import com.normevik.platform.NavigatorImpl
import com.normevik.platform.NetworkService
import com.normevik.platform.PreferenceService
import com.normevik.platform.PreferenceServiceImpl
import com.securepreferences.SecurePreferences
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val applicationModule = module {

    single {
        NetworkService(androidContext())
    }

    single<PreferenceService> {
        PreferenceServiceImpl(SecurePreferences(androidContext()))
    }

    // A new NavigatorImpl is built per injection; callers must pass a Context as a parameter, and
    // the two get() arguments are resolved from the Koin graph.
    factory<Navigator>{(context:Context) ->
        NavigatorImpl(
            context,get(),get()
        )
    }
    single {
        buildRoomDatabase(androidContext())
    }
}

internal fun buildRoomDatabase(context: Context): AppDataBase {
    // Without a migration for a schema version change, destructive fallback drops and recreates
    // the tables, losing stored data.
    return Room.databaseBuilder(
        context,
        AppDataBase::class.java, "guigo_database"
    ).fallbackToDestructiveMigration()
        .build()
}
