/*
 * Fetches menu sections with a blocking call inside a flow moved to the IO dispatcher, and emits
 * the response list as it is. An error status throws to the collector, and a null body ends the
 * flow with no emission.
 */
package com.normevik.repository.datasources.remote

import com.normevik.repository.datasources.remote.model.Section
import com.normevik.repository.datasources.remote.retrofit.MenuApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class MenuElementsRemoteDataSourceImpl(private val menuApi: MenuApi,) : MenuElementsRemoteDataSource {
    override suspend fun getMenuSections(): Flow<List<Section>> = flow {
        val response = menuApi.getCMSMenu().execute()
        if (response.isSuccessful) {
            response.body()?.let {
                // The body is already a List of Section, so no mapping is needed.
                emit(it)
            }
        } else {
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)
}
