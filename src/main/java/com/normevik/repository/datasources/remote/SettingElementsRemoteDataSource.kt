/*
 * Contract for loading settings entries as a flow of Setting lists.
 */
package com.normevik.repository.datasources.remote

import com.normevik.repository.datasources.remote.model.Setting
import kotlinx.coroutines.flow.Flow

interface SettingElementsRemoteDataSource {
    suspend fun getSettingElements():Flow<List<Setting>>
}
