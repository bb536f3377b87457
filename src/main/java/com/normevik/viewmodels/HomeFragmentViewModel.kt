/*
 * Holds the home screen's data for observers as LiveData, loading carousel elements, categories
 * and a channel's live info through the injected use cases inside viewModelScope. Each load first
 * posts LOADING to the one shared state, then SUCCESS or ERROR from the use case callbacks, so
 * overlapping loads overwrite each other's status and the last posted value wins. Data lists are
 * posted separately from the status. getLiveInfo builds its filter from the device's Android ID
 * and the channel id, then updates the passed Channel and republishes it.
 */
package com.normevik.viewmodels

import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.App
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.LiveInfoFilter
import com.normevik.domain.home.carousel.CarouselElement
import com.normevik.domain.home.categories.Category
import com.normevik.usecases.GetCarouselElementsUseCase
import com.normevik.usecases.GetCategoriesUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import kotlinx.coroutines.launch

class HomeFragmentViewModel(
    private val getCarouselElementsUseCase: GetCarouselElementsUseCase,
    private val getCategoriesUseCase: GetCategoriesUseCase,
    private val getLiveInfoUseCase: GetLiveInfoUseCase
) : ViewModel() {
    /**
     * Shared by all three loads, and refreshState lets callers set it directly.
     */
    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    private val mutableCarouselElements = MutableLiveData<List<CarouselElement>>()
    val carouselElements: LiveData<List<CarouselElement>> = mutableCarouselElements

    private val mutableCategories = MutableLiveData<List<Category>>()
    val categories: LiveData<List<Category>> = mutableCategories

    private val mutableInfoState = MutableLiveData<Channel>()
    val stateLiveInfo: LiveData<Channel> = mutableInfoState


    fun getCarousel() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getCarouselElementsUseCase(Unit, {
                // SUCCESS is posted before the list, so state observers can react before
                // carouselElements changes.
                mutableState.postValue(ViewState.SUCCESS)
                mutableCarouselElements.postValue(it)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }

    fun fetchCategories() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getCategoriesUseCase(Unit, {
                mutableState.postValue(ViewState.SUCCESS)
                mutableCategories.postValue(it)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }

    fun refreshState(state: ViewState) {
        mutableState.postValue(state)
    }

    fun getLiveInfo(channel: Channel) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            val context = App.get()!!
            val androidId: String =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // Pairs this device's identifier with the requested channel's id.
            val filter = LiveInfoFilter(androidId, channel.id)
            getLiveInfoUseCase(filter, {
                mutableState.postValue(ViewState.SUCCESS)
                // A null or empty playingUrl clears the channel's url instead of keeping its
                // previous value.
                if (it.playingUrl.isNullOrEmpty()) {
                    channel.url = ""
                } else {
                    // The service returns the URL with escaped slashes
                    it.playingUrl?.let { url -> channel.url = url.replace("\\", "") }
                }
                // The caller's own Channel instance is changed and posted, so any other holder of
                // it sees the new url.
                mutableInfoState.postValue(channel)
            }, {
                mutableState.postValue(ViewState.ERROR)
            })
        }
    }
}
