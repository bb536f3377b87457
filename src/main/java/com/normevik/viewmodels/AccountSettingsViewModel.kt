/*
 * Loads account settings through a use case and exposes the status and the loaded settings as
 * read-only LiveData. getSettings posts LOADING first; on success it posts SUCCESS and then the
 * settings, while on error it posts only ERROR and leaves config holding its earlier value.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.domain.settings.Settings
import com.normevik.usecases.GetAccountConfigUseCase
import kotlinx.coroutines.launch

class AccountSettingsViewModel constructor(
    private val getAccountConfigUseCase: GetAccountConfigUseCase
) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState>
        get() = mutableState

    private val mutableConfig = MutableLiveData<Settings>()
    val config: LiveData<Settings>
        get() = mutableConfig

    fun refreshState(state: ViewState) {
        // postValue hands the value to the main thread, so this is callable from any thread; if
        // several values are posted before it runs, observers see only the last.
        mutableState.postValue(state)
    }

    fun getSettings() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getAccountConfigUseCase(
                Unit,
                onSuccess = {
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableConfig.postValue(it)
                },
                onError = { mutableState.postValue(ViewState.ERROR) }
            )
        }
    }
}
