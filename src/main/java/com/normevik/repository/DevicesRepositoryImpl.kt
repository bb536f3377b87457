/*
 * Keeps a local device cache and a remote device source behind one repository and exposes each
 * operation as a Flow. Reads come from the local source first. Additions go to the remote source
 * only. Deletions hit the remote source and then remove the device locally. Errors on the remote
 * paths are logged and then rethrown.
 */
package com.normevik.repository

import android.util.Log
import com.normevik.domain.api.BaseResponseApi
import com.normevik.domain.device.DeviceItem
import com.normevik.domain.device.UnregisterTerminalResponse
import com.normevik.repository.datasources.local.DeviceLocalDataSource
import com.normevik.repository.datasources.remote.DevicesRemoteDataSourceImpl
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flow

class DevicesRepositoryImpl(private val devicesRemoteDataSource: DevicesRemoteDataSourceImpl,
                            private val deviceLocalDataSource: DeviceLocalDataSource) : DeviceRepository {


    // Serves cached devices; when the cache is empty, fetches them remotely and stores them locally
    override suspend fun getDevices() = deviceLocalDataSource.getDevices().flatMapConcat {

        // Each local emission becomes a flow of flows, so flatMapConcat finishes that inner result
        // before it handles the next local emission.
        flow {
            if(it.isEmpty()){
                // Only an empty cached list triggers the remote call, and the remote devices are
                // passed to saveDevices through flowFlatMap.
                emit(getRemoteDevice().flowFlatMap { remoteDevices->
                    deviceLocalDataSource.saveDevices(remoteDevices)
                })
            }else{
                // Wraps a non-empty cached list in a one-item flow, so both branches emit the same
                // shape for flattenConcat.
                emit(flow { emit(it) })
            }
        }.flattenConcat()
    }

    override suspend fun postDevice(serialName: String, name: String,token:String) = postRemoteDevice(serialName,name,token)

    override suspend fun deleteDevice(device: String) = deleteRemoteDevice(device)

    private suspend fun postRemoteDevice(
        serialName: String, name: String,token:String
    ) = devicesRemoteDataSource.postDevice(serialName, name).catch { e->
        Log.d("Error",e.toString())
        // Rethrowing after logging keeps the failure visible to the collector instead of ending
        // the flow quietly.
        throw e
    }

    private suspend fun deleteRemoteDevice(
        device: String
    ) = devicesRemoteDataSource.deleteDevice(device).flowFlatMap {
        // The local removal runs only after the remote delete emits, and the remote response is
        // returned unchanged.
        deviceLocalDataSource.removeDevice(device)
        it
    }.catch { e->
        Log.d("Error",e.toString())
        throw e
    }

    private suspend fun getRemoteDevice() = devicesRemoteDataSource.getDevices()
}
