/*
 * Use case that unregisters a device: the String parameter goes straight to
 * DeviceRepository.deleteDevice, and its flow is returned unchanged.
 */
package com.normevik.usecases

import com.normevik.domain.device.UnregisterTerminalResponse
import com.normevik.repository.DeviceRepository
import kotlinx.coroutines.flow.Flow

class DeleteDevicesUseCase constructor(private val apiService: DeviceRepository) :
    FlowUseCase<UnregisterTerminalResponse, String>() {

    override suspend fun execute(params: String): Flow<UnregisterTerminalResponse> {
        return apiService.deleteDevice(params)
    }
}
