package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.normevik.domain.channel.Program
import com.normevik.domain.channel.ProgramFilter
import com.normevik.usecases.GetChannelScheduleUseCase
import com.normevik.utils.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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
class ProgramHolderViewModel(
    private val getChannelScheduleUseCase: GetChannelScheduleUseCase
) : ViewModel() {

    /**
     * Supplied by the owner rather than viewModelScope, so work follows the holder's lifetime;
     * setScope must be called before getProgram or it throws UninitializedPropertyAccessException.
     */
    private lateinit var scope: CoroutineScope

    private val mutableState = MutableLiveData<ViewState>()
    private val mutablePrograms = MutableLiveData<List<Program>>()

    // State for loading the programs
    val state: LiveData<ViewState>
        get() = mutableState

    // Programs of the channel for the current day
    val programs: LiveData<List<Program>>
        get() = mutablePrograms

    /**
     * Calling again replaces the scope; jobs already launched stay in the old one.
     */
    fun setScope(scope: CoroutineScope) {
        this.scope = scope
    }
    /**
     * It is responsible for the flow of application data.
     * CALLS TO THE USE CASES LAYER THAT RESOLVES WITH THE OPERATION
     * AND UPDATES THE VALUES OF THE VM
     */
    fun getProgram(
        channelId: String
    ) {
        // Posted before launching; postValue is needed because the callbacks below run on an IO
        // thread.
        mutableState.postValue(ViewState.LOADING)
        // Runs on Dispatchers.IO, so the use case and its callbacks are off the main thread.
        scope.launch(Dispatchers.IO) {
            // The window is computed at launch time, so a request started just before midnight
            // asks for the earlier day; on error the old program list is kept.
            getChannelScheduleUseCase.invoke(
                ProgramFilter(
                    TimeUtils.getStartOfDay(), TimeUtils.getEndOfDay(), channelId
                ), onSuccess = {
                    mutableState.postValue(ViewState.SUCCESS)
                    mutablePrograms.postValue(it)
                }, onError = {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }
}
