package com.normevik.usecases

import com.normevik.domain.device.DeviceItem
import com.normevik.repository.DeviceRepository
import kotlinx.coroutines.flow.Flow

/**
 * This use case gets a Devices list from the repository
 *
 * @return a flow list of DeviceItems
 */
class GetDevicesUseCase(private val apiService: DeviceRepository) : FlowUseCase<List<DeviceItem>, Unit>() {

    override suspend fun execute(params: Unit): Flow<List<DeviceItem>> {
        // The repository flow is returned unchanged, with no filtering or sorting of devices.
        return apiService.getDevices()
    }
}
