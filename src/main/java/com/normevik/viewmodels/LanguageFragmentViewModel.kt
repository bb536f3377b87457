/*
 * Loads language settings and exposes them to the UI as three LiveData streams: a load state, the
 * loaded Settings and the selected language. getLanguages posts LOADING, then runs the use case in
 * viewModelScope, and its callbacks post SUCCESS with the result or ERROR. refresh reloads and
 * records the selection only for a non-empty value.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.normevik.domain.settings.Settings
import com.normevik.usecases.GetLanguagesUseCase

import kotlinx.coroutines.launch

class LanguageFragmentViewModel(
    private val getLanguagesUseCase: GetLanguagesUseCase
) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> get() = mutableState

    private val mutableLanguages = MutableLiveData<Settings>()
    val languages: LiveData<Settings> get() = mutableLanguages

    private val mutableLanguageSelected = MutableLiveData<String>()
    val languageSelected: LiveData<String> get() = mutableLanguageSelected

    init {
        mutableState.postValue(ViewState.IDLE)
    }

    fun getLanguages() {
        // postValue keeps only the latest pending value, so a fast callback can replace LOADING
        // before observers see it.
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getLanguagesUseCase.invoke(
                Unit,
                onSuccess = { result ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableLanguages.postValue(result)
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                },
            )
        }
    }

    fun refresh(languageSelected: String) {
        // An empty string triggers neither a reload nor a selection update.
        if (languageSelected.isNotEmpty()) {
            getLanguages()
            mutableLanguageSelected.postValue(languageSelected)
        }
    }
}
