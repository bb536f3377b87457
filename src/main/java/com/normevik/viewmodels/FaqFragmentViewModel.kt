/*
 * Loads a Settings object through GetFaqUseCase in viewModelScope and publishes it as faq.
 * Alongside it, state moves from IDLE to LOADING, then to SUCCESS or ERROR, depending on which
 * callback the use case runs.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.domain.settings.Settings
import com.normevik.usecases.GetFaqUseCase
import kotlinx.coroutines.launch

class FaqFragmentViewModel(private val getFaqUseCase: GetFaqUseCase) : ViewModel() {

    private val mutableState: MutableLiveData<ViewState> = MutableLiveData<ViewState>()

    /**
     * Backs the public faq property.
     */
    private val mutableTermsAndConditions = MutableLiveData<Settings>()

    init {
        mutableState.postValue(ViewState.IDLE)
    }

    val state: LiveData<ViewState>
        get() = mutableState

    val faq: LiveData<Settings>
        get() = mutableTermsAndConditions


    fun loadFaq() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            // The use case takes Unit as its input. On failure only ERROR is posted, so faq keeps
            // its previous value.
            getFaqUseCase.invoke(Unit,
                {
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableTermsAndConditions.postValue(it)
                },
                {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }
}
