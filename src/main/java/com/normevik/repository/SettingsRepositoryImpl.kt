/*
 * Serves settings from the local store and refreshes it from the remote source without blocking
 * the caller. When the cached list is empty or fetchAlways is true, fetchRemote starts a
 * background job that writes the remote settings into local through updateSettings.
 */
package com.normevik.repository

import android.util.Log
import com.normevik.domain.settings.Settings
import com.normevik.repository.datasources.local.SettingLocalDataSource
import com.normevik.repository.datasources.remote.SettingElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.model.Setting
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

class SettingsRepositoryImpl(
    private val local: SettingLocalDataSource,
    private val remote: SettingElementsRemoteDataSourceImpl
) : SettingsRepository {

    // Starts a background remote refresh when nothing is cached or a refresh is forced.
    override suspend fun getSettings(
        profile: Int,
        fetchAlways: Boolean
    ): Flow<List<Settings>> =
        local.getSettings(profile).flowFlatMap { settings->
            if(settings.isEmpty() || fetchAlways) fetchRemote()
            // The cached list is passed on right away, even while a remote refresh is still
            // running.
            settings
        }

    suspend fun fetchRemote() {
        // The Deferred from async is neither kept nor awaited, so fetchRemote returns as soon as
        // the job starts, and the job is not tied to any caller's lifetime.
        GlobalScope.async {
            // The catch sits after flowFlatMap, so failures from the remote flow or from the local
            // write are only logged under the tag Error.
            remote.getSettingElements().flowFlatMap {
                updateSettings(it)
            }.catch { Log.d("Error", it.toString()) }.collect()
        }
    }

    private fun updateSettings(settings: List<Setting>) {
        local.updateSettings(settings)
    }

    override suspend fun getSettingItemsBySettingName(settingName: String): Flow<Settings> =
        local.getSettingItemsBySettingName(settingName)
}
