/*
 * Lists devices and deletes them through two use cases, with both operations reporting on one
 * shared status LiveData. A delete that succeeds calls fetchDevices, so observers of state see
 * LOADING, SUCCESS, then LOADING again and a second outcome. A delete result whose isSuccess is
 * false posts its code to stateDel and leaves state as it was.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.domain.device.DeviceItem
import com.normevik.usecases.DeleteDevicesUseCase
import com.normevik.usecases.GetDevicesUseCase
import kotlinx.coroutines.launch

class DevicesViewModel constructor(
    private val getDevicesUseCase: GetDevicesUseCase,
    private val deleteDeviceUseCase: DeleteDevicesUseCase
) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState>
        get() = mutableState

    /**
     * Holds the code from a delete result whose isSuccess is false; it is never set on success or
     * on error.
     */
    private val mutableDelState = MutableLiveData<String>()
    val stateDel: LiveData<String>
        get() = mutableDelState

    private val mutableDevices = MutableLiveData<List<DeviceItem>>()
    val devices: LiveData<List<DeviceItem>>
        get() = mutableDevices

    fun refreshState(state: ViewState) {
        // Lets the screen set the status itself, for example back to a neutral value after showing
        // an error.
        mutableState.postValue(state)
    }

    fun delDevice(device: String) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            deleteDeviceUseCase(
                device,
                onSuccess = {
                    if (it.isSuccess) {
                        mutableState.postValue(ViewState.SUCCESS)
                        // Reloads the list so devices reflects the removal; this posts LOADING
                        // again right after SUCCESS.
                        fetchDevices()
                    } else mutableDelState.postValue(it.code)
                },
                onError = { mutableState.postValue(ViewState.ERROR) }
            )
        }
    }

    fun fetchDevices() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getDevicesUseCase(
                Unit,
                onSuccess = {
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableDevices.postValue(it)
                },
                onError = { mutableState.postValue(ViewState.ERROR) }
            )
        }
    }
}
