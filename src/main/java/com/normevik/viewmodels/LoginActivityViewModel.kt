/*
 * Runs a login for the UI: doLogin posts LOADING, calls the login use case in viewModelScope, then
 * posts SUCCESS or ERROR to state. On success it also posts to stateLogin whether the response
 * status equals "SUCCESS". refreshState lets the screen overwrite state directly.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.domain.login.LoginFilter
import com.normevik.usecases.DoLoginUseCase
import kotlinx.coroutines.launch

class LoginActivityViewModel(
    private val doLoginUseCase: DoLoginUseCase
) : ViewModel() {
    private val mutableState = MutableLiveData<ViewState>()
    /**
     * Stays unset until a call succeeds and is never written on error.
     */
    private val mutableLoginState = MutableLiveData<Boolean>()

    val state: LiveData<ViewState>
        get() = mutableState

    val stateLogin: LiveData<Boolean>
        get() = mutableLoginState

    fun refreshState(state: ViewState) {
        mutableState.postValue(state)
    }

    fun doLogin(username: String, password: String) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            // A completed call with a non-"SUCCESS" status still leaves state at SUCCESS, so only
            // stateLogin tells a rejected login apart.
            doLoginUseCase(
                LoginFilter(
                username, password
            ), onSuccess = {
                mutableState.postValue(ViewState.SUCCESS)
                if (it.response.status == "SUCCESS")
                    mutableLoginState.postValue(true)
                else
                    mutableLoginState.postValue(false)
            }, onError = {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }
}
