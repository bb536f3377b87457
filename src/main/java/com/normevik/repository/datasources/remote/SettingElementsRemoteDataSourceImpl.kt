/*
 * Loads the CMS settings sections over the network and emits the items of the section named by the
 * settings menu type. The blocking call runs on the IO dispatcher when the flow is collected.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.repository.datasources.remote.model.Setting
import com.normevik.repository.datasources.remote.retrofit.SettingsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class SettingElementsRemoteDataSourceImpl(
    private val settingsApi: SettingsApi
):SettingElementsRemoteDataSource{

    override suspend fun getSettingElements(): Flow<List<Setting>> = flow {
        val response = settingsApi.getCMSSettings().execute()
        // A null body ends the flow with no emission; a non-success status throws to the
        // collector.
        if (response.isSuccessful) {
            response.body()?.let {
                // first throws NoSuchElementException if no section has that name, which fails the
                // flow.
                val menu = it.first { settingsView ->
                    settingsView.name == MenuSectionTypes.SETTINGS.value
                }
                emit(menu.items)
            }
        } else throw Exception("NetworkCall error")
    }.flowOn(Dispatchers.IO)
}
