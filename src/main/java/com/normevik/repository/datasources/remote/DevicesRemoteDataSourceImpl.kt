/*
 * Implements the device data source by wrapping blocking Retrofit calls in flows that run on the
 * IO dispatcher. Each flow makes its call only when collected and throws on a non-success HTTP
 * status. A null body ends the flow without emitting, and otherwise it emits one value.
 * Registration falls back to a second listing and a renamed retry when the server reports FAILURE.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.device.DeviceItem
import com.normevik.domain.device.UnregisterTerminalResponse
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.DevicesApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DevicesRemoteDataSourceImpl(private val devicesApi: DevicesApi) : DevicesRemoteDataSource {
    override suspend fun getDevices(): Flow<List<DeviceItem>> {
        return flow {
            val response = devicesApi.getDevices().execute()

            if (!response.isSuccessful)
                throw Exception("NetworkCall error")

            // A successful response with a null body completes without emitting, so collectors
            // must handle an empty result.
            response.body()?.let {response ->

                emit(response.terminals.map {it.toDomain()})
            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun deleteDevice(device: String): Flow<UnregisterTerminalResponse> {
        return flow {
            val response = devicesApi.deleteDevice(device).execute()

            if (!response.isSuccessful)
                throw Exception("NetworkCall error")

            response.body()?.let {response ->

                emit(response)
            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun postDevice(serialName: String, name: String): Flow<BaseResponseApi> {
        return flow {
            val response = devicesApi.setDevice(serialName, name).execute()

            if (!response.isSuccessful)
                throw Exception("NetworkCall error")

            response.body()?.let {responseDevice ->

                // Name already taken: retry with a numbered suffix
                if (responseDevice.response.status == "FAILURE"){
                    val response1 = devicesApi.getDevices().execute()

                    if (!response1.isSuccessful)
                        throw Exception("NetworkCall error")

                    response1.body()?.let {response ->

                        val counter = response.terminals.filter {it.name == name || it.name?.startsWith("$name(") == true}
                        val response = devicesApi.setDevice(serialName,"$name(${counter.size})").execute()

                        if (!response.isSuccessful)
                            throw Exception("NetworkCall error")

                        // The retry's result is emitted without checking its status again, so a
                        // second FAILURE reaches the collector as is.
                        response.body()?.let {

                            emit(it.toDomain())

                        }
                    }
                }else{
                    emit(responseDevice.toDomain())
                }
            }
        }.flowOn(Dispatchers.IO)
    }
}
