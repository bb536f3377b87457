/*
 * Drives a live-channel screen: getChannels loads the channel list, and getLiveInfo fetches
 * playback info for one channel and republishes that channel with its url filled in. Both share
 * one state LiveData, moving it to LOADING and then to SUCCESS or ERROR from the use case
 * callbacks. refreshState lets the UI set that state directly. The live-info request identifies
 * the device by its ANDROID_ID.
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
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetLiveInfoUseCase

import kotlinx.coroutines.launch

class LiveFragmentViewModel(
    private val getChannelUseCase: GetChannelUseCase,
    private val getLiveInfoUseCase: GetLiveInfoUseCase,
) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> get() = mutableState

    private val mutableChannels = MutableLiveData<List<Channel>>()
    val channels: LiveData<List<Channel>> get() = mutableChannels

    /**
     * Holds the last channel whose url was set by getLiveInfo.
     */
    private val mutableInfoState = MutableLiveData<Channel>()
    val stateLiveInfo: LiveData<Channel> get() = mutableInfoState

    init {
        mutableState.postValue(ViewState.IDLE)
    }

    fun getChannels() {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getChannelUseCase.invoke(
                ChannelFilter(),
                onSuccess = { result ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableChannels.postValue(result)
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                },
            )
        }
    }

    fun refreshState(state: ViewState) {
        mutableState.postValue(state)
    }

    /**
     * The passed Channel is mutated in place, so any other holder of the same object also sees the
     * new url.
     */
    fun getLiveInfo(channel: Channel) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            // The filter pairs the device ANDROID_ID with the channel id; App.get() must be
            // non-null here or the !! throws.
            getLiveInfoUseCase.invoke(
                LiveInfoFilter(
                    serialNumber = Settings.Secure.getString(App.get()!!.contentResolver, Settings.Secure.ANDROID_ID),
                    channelExternalId = channel.id
                ),
                onSuccess = { result ->
                    mutableState.postValue(ViewState.SUCCESS)
                    if (result.playingUrl.isNullOrEmpty()) {
                        // A null or empty playingUrl leaves an empty url rather than any earlier
                        // one.
                        channel.url = ""
                    } else {
                        // Strip escaping backslashes from the stream URL
                        result.playingUrl?.let {
                            channel.url = it.replace("\\", "")
                        }
                    }
                    mutableInfoState.postValue(channel)
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                },
            )
        }
    }
}
