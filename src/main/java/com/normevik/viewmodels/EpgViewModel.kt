/*
 * Exposes day labels, hour labels, a channel list and per-channel live stream info to observers as
 * read-only LiveData. Days and hours come straight from their use cases, while channels and live
 * info are fetched in viewModelScope coroutines that post results from success and failure
 * callbacks. loadChannels and getLiveInfo both move the same mutableState from LOADING to SUCCESS
 * or ERROR, so overlapping calls overwrite one shared state. getLiveInfo changes the url of the
 * Channel it receives and republishes that same object.
 */
package com.normevik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.normevik.App
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelFilter
import com.normevik.domain.channel.LiveInfoFilter
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetDaysUseCase
import com.normevik.usecases.GetHoursUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import kotlinx.coroutines.launch

class EpgViewModel(
    private val getDaysUseCase: GetDaysUseCase,
    private val getChannelUseCase: GetChannelUseCase,
    private val getHoursUseCase: GetHoursUseCase,
    private val getLiveInfoUseCase: GetLiveInfoUseCase
) : ViewModalBase() {

    /**
     * Writable holders stay private and the public getters expose them as LiveData, so only this
     * class can post new values.
     */
    private val mutableDays: MutableLiveData<List<String>> = MutableLiveData<List<String>>()

    private val mutableHours: MutableLiveData<List<String>> = MutableLiveData<List<String>>()

    private val mutableChannels: MutableLiveData<List<Channel>> = MutableLiveData<List<Channel>>()

    private val mutableInfoState: MutableLiveData<Channel> = MutableLiveData<Channel>()

    init {
        // Starting in IDLE lets observers tell "nothing requested yet" apart from LOADING.
        mutableState.postValue(ViewState.IDLE)
    }

    val days: LiveData<List<String>>
        get() = mutableDays

    val hours: LiveData<List<String>>
        get() = mutableHours

    val channels: LiveData<List<Channel>>
        get() = mutableChannels

    val stateLiveInfo: LiveData<Channel>
        get() = mutableInfoState

    fun loadDays() {
        // toMutableList copies the use case result into a new list before it is posted.
        mutableDays.postValue(getDaysUseCase.execute().toMutableList())
    }

    fun loadHours() {
        mutableHours.postValue(getHoursUseCase.execute().toMutableList())
    }

    fun loadChannels() {
        // LOADING is posted before the coroutine starts, so it is queued ahead of either
        // callback's state.
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {
            getChannelUseCase.invoke(ChannelFilter(),
                {
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableChannels.postValue(it)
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
            // The !! throws if App.get() returns null, which ends the coroutine before any request
            // and leaves the state at LOADING.
            val app = App.get()!!

            val androidId: String = android.provider.Settings.Secure.getString(
                app.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            )

            // The device's ANDROID_ID is sent together with the channel id.
            val liveInfoFilter = LiveInfoFilter(androidId, channel.id)
            getLiveInfoUseCase.invoke(liveInfoFilter,
                {
                    mutableState.postValue(ViewState.SUCCESS)
                    val playingUrl = it.playingUrl
                    if (playingUrl.isNullOrEmpty()) {
                        channel.url = ""
                    } else {
                        // Strip escaping backslashes from the stream URL
                        channel.url = playingUrl.replace("\\", "")
                    }
                    // The posted value is the caller's own Channel instance, now changed in place.
                    mutableInfoState.postValue(channel)
                },
                {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }
}
