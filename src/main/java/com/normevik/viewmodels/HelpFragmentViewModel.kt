/*
 * Loads help options through the use case and exposes the loading status and the loaded Settings
 * as read-only LiveData, with state moving from IDLE to LOADING, then to SUCCESS or ERROR.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.domain.settings.Settings
import com.normevik.usecases.GetHelpOptionsUseCase
import kotlinx.coroutines.launch

class HelpFragmentViewModel(private val getHelpOptionsUseCase: GetHelpOptionsUseCase) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState>
        get() = mutableState

    private val mutableHelpOptions = MutableLiveData<Settings>()
    val helpOptions: LiveData<Settings>
        get() = mutableHelpOptions

    init {
        // postValue hands IDLE to observers on a later main-thread dispatch, not immediately.
        mutableState.postValue(ViewState.IDLE)
    }

    fun getHelpElements() {
        // LOADING is posted before the coroutine starts, and on error helpOptions keeps its
        // previous value.
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getHelpOptionsUseCase.invoke(
                Unit,
                onSuccess = { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableHelpOptions.postValue(response)
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }
}
