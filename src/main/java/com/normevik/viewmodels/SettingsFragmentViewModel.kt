package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.domain.settings.Settings
import com.normevik.usecases.DoLogoutUseCase
import com.normevik.usecases.GetSettingsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A [ViewModel] subclass that loads the User Account Settings and handles the LogOut.
 * @property getSettingsUseCase the use case to execute the request to the domain layer
 * @property doLogoutUse the use case to execute the LogOut request to the domain layer
 * @property state a [LiveData] that contains states described on [ViewState]
 * @property settings a [LiveData] that contains information User Account Settings
 */
class SettingsFragmentViewModel (
    private val getSettingsUseCase: GetSettingsUseCase,
    private val doLogoutUse: DoLogoutUseCase
    ): ViewModel(){

    private val mutableState = MutableLiveData<ViewState>()
    /**
     * Stays empty until the first successful load; an error leaves the last list in place.
     */
    private val mutableSettings = MutableLiveData<List<Settings>>()
    val state: LiveData<ViewState> get() = mutableState
    val settings: LiveData<List<Settings>> get() = mutableSettings

    /**
     * Sets a new state of the operation.
     */
    fun refreshState(state: ViewState){
        mutableState.postValue(state)
    }

    // The JVM name avoids a clash with the getter of [settings]
    @JvmName("loadSettings")
    fun getSettings(){
        // postValue is used throughout because the use case callbacks may run off the main thread;
        // several quick posts can merge into one, so observers may never see LOADING.
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            // SUCCESS is posted before the list, so an observer reacting to SUCCESS may still read
            // the previous settings value.
            getSettingsUseCase.invoke(
                params = Unit,
                onSuccess = {
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableSettings.postValue(it)
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }

    fun doLogout(){
        // First will set LOADING as State
        mutableState.postValue(ViewState.LOADING)
        // Then, Start the request
        viewModelScope.launch {
            // Both outcomes end in LOG_OUT, so the screen always leaves the session; only the
            // error path also calls clear() and logs the error.
            doLogoutUse.invoke(
                params = Unit,
                onSuccess = {
                    //Then, taking the response we map the ViewState to LOG_OUT
                    mutableState.postValue(ViewState.LOG_OUT)
                },
                onError = {
                    //If some error appear we should execute clear()
                    clear()
                    // Then, Map the ViewState to LOG_OUT
                    mutableState.postValue(ViewState.LOG_OUT)
                    // Finally log the error with Timber
                    Timber.e(it)
                }
            )
        }
    }

    /**
     * Runs on the IO dispatcher in its own coroutine, so the LOG_OUT state posted after clear()
     * can reach observers before clearing has finished.
     */
    private fun clear(){
        viewModelScope.launch(Dispatchers.IO) {
            doLogoutUse.clear()
        }
    }
}
