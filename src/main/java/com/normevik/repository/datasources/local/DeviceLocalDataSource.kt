package com.normevik.repository.datasources.local

import com.normevik.domain.device.DeviceItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeviceLocalDataSource {
    init {
        if (list.isEmpty()) {
            list = mutableListOf()
        }
    }

    fun getDevices(): Flow<List<DeviceItem>> {
        // Emits one snapshot of the list and completes, so later changes never reach an existing
        // collector.
        return flow {
            emit(list)
        }
    }

    fun removeDevice(deviceId: String) {
        list = list.filter { it.id != deviceId }.toMutableList()
    }

    /**
     * The result is toSave followed by old items whose id does not appear in toSave. For example, old
     * [a,b] and toSave [b,c] give [b,c,a].
     */
    fun saveDevices(toSave: List<DeviceItem>): List<DeviceItem> {
        val toKeep = list.filter { currentItem -> toSave.none { it.id == currentItem.id } }
        list = toSave.toMutableList()
        list.addAll(toKeep)
        return list
    }

    companion object {
        /**
         * Held in the companion object, so every instance shares one list for as long as the
         * process lives.
         */
        private var list: MutableList<DeviceItem> = mutableListOf()
    }
}
