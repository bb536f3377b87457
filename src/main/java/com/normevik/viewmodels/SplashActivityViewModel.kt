package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.platform.PreferenceService
import com.normevik.usecases.GetConfigurationUseCase
import kotlinx.coroutines.launch

/**
 * A [ViewModel] subclass that handles [Boolean] type events.
 *
 * @property getConfigurationUseCase is the use case to execute the request to the domain layer
 * @property preferenceService reads the saved token and stores the Guest Mode value
 * @property state a [LiveData] that contains states described on [ViewState]
 * @property stateConfigurations a [LiveData] that contains into flag information [Boolean]
 * to determine if the user has a token or the Guest Mode is enabled.
 * @property getConfiguration determines in which flow the application will start, logIn or Main.
 */
class SplashActivityViewModel(
    private val getConfigurationUseCase: GetConfigurationUseCase,
    private val preferenceService: PreferenceService
) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>()
    private val mutableStateConfigurations = MutableLiveData<Boolean>()

    init {
        // Posted before any request, so observers start from IDLE until getConfiguration is
        // called.
        mutableState.postValue(ViewState.IDLE)
    }

    val state: LiveData<ViewState> get() = mutableState
    val stateConfigurations: LiveData<Boolean> get() = mutableStateConfigurations

    fun getConfiguration(){
        mutableState.postValue(ViewState.LOADING)

        viewModelScope.launch {
            getConfigurationUseCase.invoke(
                params = Unit,
                onSuccess = {
                    mutableState.postValue(ViewState.SUCCESS)
                    // Verify that the data is not empty
                    if(it.isNotEmpty()){
                        // At this moment we get the value of Guest Mode
                        val token = preferenceService.getPreference(PreferenceService.TOKEN)
                        // A saved but empty token counts as no token, the same as a missing one.
                        val hasToken = !token.isNullOrEmpty()
                        // Only the first configuration entry decides guest mode, and its value is
                        // stored as text so the later check compares against the string "true".
                        val guestMode = it[0].guestMode.toString()
                        preferenceService.savePreference(PreferenceService.GUEST_MODE, guestMode)
                        // Either an existing token or guest mode sends the app to the main flow;
                        // otherwise it starts at log in.
                        if(hasToken || guestMode == "true"){
                            mutableStateConfigurations.postValue(true)
                        }else{
                            mutableStateConfigurations.postValue(false)
                        }
                    }
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }
}
