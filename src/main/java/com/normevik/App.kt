/*
 * Sets up process-wide services when the application starts: the Koin dependency graph, a Picasso
 * singleton whose OkHttp client carries BackendHostInterceptor, and Intercom with keys read from
 * string resources. It then publishes itself through the companion get(). It also keeps in-memory
 * session fields (token, customerId, login flag) and applies LocaleHelper to the base context and
 * again on every configuration change. get() returns null until onCreate has finished, because
 * instance is assigned last.
 */
package com.normevik

import android.content.Context
import android.content.res.Configuration
import androidx.multidex.MultiDexApplication
import com.normevik.database.AppDataBase
import com.normevik.di.apiModule
import com.normevik.di.applicationModule
import com.normevik.di.daoModule
import com.normevik.di.localModule
import com.normevik.di.playerModule
import com.normevik.di.remoteModule
import com.normevik.di.repositoryModule
import com.normevik.di.useCaseModule
import com.normevik.di.viewModelModule
import com.normevik.remote.BackendHostInterceptor
import com.normevik.utils.LocaleHelper
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import io.intercom.android.sdk.Intercom
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : MultiDexApplication() {
    /**
     * Held only in memory; removeToken clears it and nothing here persists it.
     */
    var token: String? = null
    var customerId: String? = null
    var hasLogged: Boolean = false
    companion object {
        /**
         * Shared static reference that nothing in this class assigns.
         */
        var database: AppDataBase? = null
        private var instance: App? = null
        @JvmStatic
        fun get(): App? {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        startKoin()
        // Picasso's HTTP client honours the backend setting too (once a process: the singleton stays).
        runCatching {
            // runCatching absorbs the IllegalStateException Picasso throws when a singleton
            // already exists, so a repeated setup does not stop startup.
            Picasso.setSingletonInstance(Picasso.Builder(this).downloader(OkHttp3Downloader(
                    OkHttpClient.Builder().addInterceptor(BackendHostInterceptor()).build())).build())
        }
        Intercom.initialize(
                this,
                getString(R.string.intercom_api_key),
                getString(R.string.intercom_app_id)
        )
        instance = this
    }

    /**
     * Returns true only when a token was present and has been cleared, so callers can tell whether
     * anything changed.
     */
    fun removeToken(): Boolean {
        if(token != null){
            token = null;
            return true
        }
        return false
    }

    fun setLogged() {
        hasLogged = true
    }

    fun getLogged(): Boolean {
        return hasLogged
    }

    override fun attachBaseContext(base: Context) {
        // Wrapping the base context before the super call makes resources resolved by the
        // application use the LocaleHelper locale.
        super.attachBaseContext(LocaleHelper.setLocale(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.setLocale(this)
    }

    private fun startKoin() {
        startKoin {
            androidContext(this@App)
            modules(
                    listOf(
                            applicationModule,
                            useCaseModule,
                            remoteModule,
                            localModule,
                            repositoryModule,
                            apiModule,
                            daoModule,
                            viewModelModule,
                            playerModule
                    )
            )
        }
    }
}
