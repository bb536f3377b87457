/*
 * Declares the remote device operations: listing terminals, unregistering one by identifier, and
 * registering a serial under a name, each returned as a Flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.device.DeviceItem
import com.normevik.domain.device.UnregisterTerminalResponse

import kotlinx.coroutines.flow.Flow

interface DevicesRemoteDataSource {
    suspend fun getDevices(): Flow<List<DeviceItem>>
    suspend fun deleteDevice(device: String): Flow<UnregisterTerminalResponse>
    suspend fun postDevice(serialName: String, name: String): Flow<BaseResponseApi>
}
