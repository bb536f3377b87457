/*
 * Runs search, channel-search, live-info and channel-list requests through use cases and publishes
 * their results to the UI as LiveData. Each request method posts LOADING and launches a coroutine
 * in viewModelScope, so work is cancelled when the ViewModel is cleared. It then gives the use
 * case a success callback that posts the result and SUCCESS, and a failure callback that posts
 * ERROR. All request methods share one status stream, so overlapping requests overwrite each
 * other's status. Because postValue is used, values posted in quick succession may be merged, and
 * observers then see only the latest.
 */
package com.normevik.viewmodels

import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normevik.App
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelFilter
import com.normevik.domain.channel.LiveInfoFilter
import com.normevik.domain.search.SearchItem
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import com.normevik.usecases.GetSearchChannelUseCase
import com.normevik.usecases.GetSearchResultsUseCase
import kotlinx.coroutines.launch

class SearchViewModel(
    private val getSearchResultsUseCase: GetSearchResultsUseCase,
    private val getSearchChannelUseCase: GetSearchChannelUseCase,
    private val getLiveInfoUseCase: GetLiveInfoUseCase,
    private val getChannelUseCase: GetChannelUseCase
) : ViewModel() {

    /**
     * Shared by every request, so a status value does not say which request it belongs to.
     */
    private val mutableState = MutableLiveData<ViewState>()
    private val mutableSearchEvent = MutableLiveData<List<SearchItem>>()
    private val mutableSearchChannel = MutableLiveData<List<Channel>>()
    /**
     * Receives the same Channel instance that was passed to getLiveInfo, after its url is updated.
     */
    private val mutableInfoState = MutableLiveData<Channel>()
    private val mutableChannels = MutableLiveData<List<Channel>>()

    val state: LiveData<ViewState>
        get() {
            return mutableState
        }

    val searchEvent: LiveData<List<SearchItem>>
        get() {
            return mutableSearchEvent
        }

    val searchChannel: LiveData<List<Channel>>
        get() {
            return mutableSearchChannel
        }

    val stateLiveInfo: LiveData<Channel>
        get() {
            return mutableInfoState
        }

    val channels: LiveData<List<Channel>>
        get() {
            return mutableChannels
        }

    init {
        // Gives observers an initial status before any request has run.
        mutableState.postValue(ViewState.IDLE)
    }

    /**
     * Lets callers set the status directly, outside any request.
     */
    fun refreshState(state: ViewState) {
        mutableState.postValue(state)
    }

    fun getSearchEvents(params: String) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getSearchResultsUseCase.invoke(
                params,
                { response ->
                    mutableSearchEvent.postValue(response)
                    mutableState.postValue(ViewState.SUCCESS)
                },
                {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }

    fun searchChannels(params: String) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getSearchChannelUseCase.invoke(
                params,
                { response ->
                    mutableSearchChannel.postValue(response)
                    mutableState.postValue(ViewState.SUCCESS)
                },
                {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }

    fun getLiveInfo(channel: Channel) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            // The filter pairs this device's Settings.Secure.ANDROID_ID with the channel id.
            // App.get() must return non-null, or the !! throws inside the coroutine.
            getLiveInfoUseCase.invoke(
                LiveInfoFilter(
                    Settings.Secure.getString(
                        App.get()!!.contentResolver,
                        Settings.Secure.ANDROID_ID
                    ),
                    channel.id
                ),
                { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    val url = response.playingUrl
                    // Strip escaping backslashes from the playing URL
                    if (url == null || url.isEmpty())
                        channel.url = ""
                    else
                        channel.url = url.replace("\\", "")
                    // The channel was changed in place, so any other code holding this object also
                    // sees the new url.
                    mutableInfoState.postValue(channel)
                },
                {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }

    fun getChannels() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            // An unparameterised ChannelFilter is used, so the list depends only on
            // ChannelFilter's defaults.
            getChannelUseCase.invoke(
                ChannelFilter(),
                { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableChannels.postValue(response)
                },
                {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }

    }

}
