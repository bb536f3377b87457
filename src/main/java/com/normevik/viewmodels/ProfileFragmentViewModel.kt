package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.normevik.domain.cms.ParentalRatingTypes
import com.normevik.usecases.GetProfileUseCase
import com.normevik.usecases.GetSelectedParentalRatingUseCase

/**
 * The information displayed in the UI (text, images, and so on) results from the
 * application of business rules in order to transform the data models.
 *
 * That is, there is a transformation made between the data model and the data
 * presented in the user interface. A view model is the component in charge of
 * performing that transformation and contains the UI logic of an application.
 * In the case of maintaining the states of the interface, what is actually
 * done is to collect the values of the data model at a given moment and
 * keep them for future use.
 */
class ProfileFragmentViewModel(
    private val getProfileUseCase: GetProfileUseCase,
    private val getSelectedParentalRatingUseCase: GetSelectedParentalRatingUseCase
) : ViewModel() {
    /**
     * Both fields are set only from outside or never set here; profile data is read synchronously
     * through the getters below.
     */
    private val mutableState = MutableLiveData<ViewState>()
    private val mutableProfile = MutableLiveData<String>()

    // UI state of the profile screen
    val state: LiveData<ViewState>
        get() = mutableState

    val profile: LiveData<String>
        get() = mutableProfile

    /**
     * Lets the screen drive its own state, since no loading happens inside this view model.
     */
    fun refreshState(state: ViewState) {
        mutableState.postValue(state)
    }

    /**
     * Runs the use case synchronously on the caller's thread each time it is called; nothing is
     * cached.
     */
    fun getProfileName(): String {
        var profile: String = getProfileUseCase.execute()
        return profile
    }

    fun getPr(): String {
        // The selected rating may be null; the null is passed on as a null Int rather than
        // skipped.
        val pr = getSelectedParentalRatingUseCase.execute()
        // Converts with toInt, so a non-numeric stored value throws NumberFormatException here.
        return ParentalRatingTypes.valToString(pr?.toInt())
    }

}
