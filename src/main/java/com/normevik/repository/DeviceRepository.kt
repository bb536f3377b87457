/*
 * Declares device operations that any implementation must supply, namely deleting, listing and
 * registering devices, each a suspend call whose result arrives as a Flow.
 */
package com.normevik.repository

import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.device.DeviceItem
import com.normevik.domain.device.UnregisterTerminalResponse

import kotlinx.coroutines.flow.Flow

/**
 * Repository class to work with device data.
 */
interface DeviceRepository {
    suspend fun deleteDevice(device: String): Flow<UnregisterTerminalResponse>
    suspend fun getDevices(): Flow<List<DeviceItem>>
    /**
     * Registration yields only the generic API response type rather than a device item.
     */
    suspend fun postDevice(serialName: String, name: String, token: String): Flow<BaseResponseApi>
}
