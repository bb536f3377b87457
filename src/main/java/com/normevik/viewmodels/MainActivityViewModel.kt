package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.domain.home.menu.MenuElement
import com.normevik.usecases.GetMenuSectionsUseCase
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
class MainActivityViewModel(
    private val getMenuSectionsUseCase: GetMenuSectionsUseCase
) : ViewModel() {

    /**
     * postValue delivers on the main thread, so these can be updated from any coroutine.
     */
    private val mutableState = MutableLiveData<ViewState>()
    private val mutableMenuElements = MutableLiveData<List<MenuElement>>()

    init {
        // Posted rather than set, so an observer attached right after construction may briefly see
        // no value before IDLE arrives.
        mutableState.postValue(ViewState.IDLE)
    }

    // State for loading the menu
    val state: LiveData<ViewState>
        get() = mutableState

    // List of menu objects
    val menuElements: LiveData<List<MenuElement>>
        get() = mutableMenuElements

    /**
     * It is responsible for the flow of application data.
     * CALLS TO THE USE CASES LAYER THAT RESOLVES WITH THE OPERATION
     * AND UPDATES THE VALUES OF THE VM
     */
    fun getMenuElements() {
        // LOADING is posted first; because postValue keeps only the latest pending value, a very
        // fast result can replace it before observers see it.
        mutableState.postValue(ViewState.LOADING)

        // The request is tied to viewModelScope and is cancelled when this view model is cleared,
        // so no callback runs after that.
        viewModelScope.launch {
            // The use case takes no parameters, hence Unit; the list is posted only on success, so
            // an error keeps the previously loaded menu.
            getMenuSectionsUseCase.invoke(Unit,
                onSuccess = { result ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableMenuElements.postValue(result)
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }
}
