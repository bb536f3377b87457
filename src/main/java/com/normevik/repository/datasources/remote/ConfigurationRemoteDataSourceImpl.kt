/*
 * Fetches CMS configuration items through a cold flow whose blocking execute() call runs on the IO
 * dispatcher because of flowOn. There is no catch, so non-success codes and network failures reach
 * the collector as exceptions.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.cms.ConfigurationItem
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.ConfigurationApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ConfigurationRemoteDataSourceImpl(private val configurationApi: ConfigurationApi) :
    ConfigurationRemoteDataSource {
    override suspend fun getConfiguration(): Flow<List<ConfigurationItem>> {
        return flow {
            val response = configurationApi.getCMSConfig().execute()
            if (response.isSuccessful) {
                // A null body emits nothing, and the flow completes empty.
                response.body()?.let { list ->
                    emit(list.map { it.toDomain() })
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }.flowOn(Dispatchers.IO)
    }
}
