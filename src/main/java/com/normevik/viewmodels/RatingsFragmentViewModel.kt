/*
 * Exposes parental-rating screen data as read-only LiveData. getRatings posts LOADING, then a
 * viewModelScope coroutine runs the rating use case, whose callbacks post SUCCESS with the list or
 * ERROR. setRating and getDefaultRating call their use cases directly, outside any coroutine.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.database.model.RRating
import com.normevik.usecases.GetParentalRatingUseCase
import com.normevik.usecases.GetSelectedParentalRatingUseCase
import com.normevik.usecases.SetParentalRatingUseCase
import kotlinx.coroutines.launch

class RatingsFragmentViewModel(
    private val getParentalRatingUseCase: GetParentalRatingUseCase,
    private val setParentalRatingUseCase: SetParentalRatingUseCase,
    private val getSelectedParentalRatingUseCase: GetSelectedParentalRatingUseCase
) : ViewModel() {

    /**
     * Private mutable backing, exposed read-only through state so only this class posts values.
     */
    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> get() = mutableState

    private val mutableRatings = MutableLiveData<List<RRating>>()
    val ratings: LiveData<List<RRating>> get() = mutableRatings

    fun refreshState(state: ViewState) {
        // postValue accepts calls from any thread, and several posts made before the main thread
        // runs may collapse to the last.
        mutableState.postValue(state)
    }


    fun setRating(rating: Int) {
        setParentalRatingUseCase.execute(rating)
    }

    fun getDefaultRating(): String? {
        return getSelectedParentalRatingUseCase.execute()
    }

    fun getRatings() {
        // LOADING is posted first; the callbacks below replace it with SUCCESS or ERROR.
        mutableState.postValue(ViewState.LOADING)
            viewModelScope.launch {
                // Unit is the argument. The first lambda gets the list on success, and the second
                // runs on failure.
                getParentalRatingUseCase.invoke(Unit, {
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableRatings.postValue(it)
                }, {
                    mutableState.postValue(ViewState.ERROR)
                })
        }
    }

}
