/*
 * Loads terms and conditions through the use case on demand, and exposes a ViewState progression
 * (IDLE, LOADING, then SUCCESS or ERROR) and the loaded Settings as read-only LiveData.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.domain.settings.Settings
import com.normevik.usecases.GetTermsAndConditionsUseCase
import kotlinx.coroutines.launch

class TermsAndConditionsFragmentViewModel(
    private val getTermsAndConditionsUseCase: GetTermsAndConditionsUseCase
) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    private val mutableTermsAndConditions = MutableLiveData<Settings>()
    val termsAndConditions: LiveData<Settings> = mutableTermsAndConditions

    /**
     * Uses postValue, so if getTermsAndConditions runs before the main thread dispatches it, IDLE
     * is replaced by LOADING and is never observed.
     */
    init {
        mutableState.postValue(ViewState.IDLE)
    }

    fun refreshState(state: ViewState) = this.mutableState.postValue(state)

    fun getTermsAndConditions() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getTermsAndConditionsUseCase(
                params = Unit,
                onSuccess = {
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableTermsAndConditions.postValue(it)
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }
}
