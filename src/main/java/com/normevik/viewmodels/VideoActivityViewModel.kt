/*
 * Drives a video screen by loading the channel list, finding the program airing now on a chosen
 * channel, and fetching a channel's playing URL. Each result is exposed as read-only LiveData
 * backed by a private MutableLiveData, and loads report progress on the shared state stream.
 * getChannels can chain into setBackgroundUrl and getChannelProgram when given a URL and a current
 * channel id, so the URL, the selected channel and the current program update together. Use-case
 * calls run in viewModelScope, and their results arrive through onSuccess and onError callbacks.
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
import com.normevik.domain.channel.Program
import com.normevik.domain.channel.ProgramFilter
import com.normevik.domain.channel.ChannelFilter
import com.normevik.usecases.GetChannelScheduleUseCase
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import com.normevik.utils.TimeUtils
import kotlinx.coroutines.launch

class VideoActivityViewModel(
    private val getChannelUseCase: GetChannelUseCase,
    private val getChannelScheduleUseCase: GetChannelScheduleUseCase,
    private val getLiveInfoUseCase: GetLiveInfoUseCase
) :
    ViewModel() {

    /**
     * Each private holder backs one public read-only property below, so only this class can
     * publish values.
     */
    private val mutableState = MutableLiveData<ViewState>()
    private val mutableUrl = MutableLiveData<String>()
    private val mutableChannels = MutableLiveData<List<Channel>>()
    private val mutableProgram = MutableLiveData<Program>()
    private val mutableChannelSelected = MutableLiveData<Channel>()
    private val mutableDialog = MutableLiveData<String>()
    private val mutableInfoState = MutableLiveData<Channel>()


    val state: LiveData<ViewState>
        get() = mutableState

    val url: LiveData<String>
        get() = mutableUrl


    val channels: LiveData<List<Channel>>
        get() = mutableChannels

    val program: LiveData<Program>
        get() = mutableProgram

    val channelSelected: LiveData<Channel>
        get() = mutableChannelSelected

    val dialog: LiveData<String>
        get() = mutableDialog


    val stateLiveInfo: LiveData<Channel>
        get() = mutableInfoState

    init {
        // postValue hands the update to the main thread, so observers see IDLE after dispatch
        // rather than during construction.
        mutableState.postValue(ViewState.IDLE)
    }

    fun getChannelProgram(channel: Channel) {
        // The selected channel is published before the schedule loads, so it changes even if the
        // request fails.
        mutableChannelSelected.postValue(channel)
        viewModelScope.launch {

            // The filter spans the current day, from the start to the end given by TimeUtils, for
            // this channel's id only.
            val filter = ProgramFilter(
                startDate = TimeUtils.getStartOfDay(),
                endDate = TimeUtils.getEndOfDay(),
                channelId = channel.id
            )

            // This loader never posts LOADING or SUCCESS, so only a failure changes the state
            // stream.
            getChannelScheduleUseCase.invoke(
                params = filter, onSuccess = { response ->
                    response.find { it.isAiringNow }?.let {
                        // The program of today's schedule airing now is published; without one
                        // the previous program stays in place.
                        mutableProgram.postValue(it)
                    }

                }, onError = {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }

    fun setUrl(url: String) {
        // Direct assignment is synchronous and must run on the main thread, unlike the postValue
        // in setBackgroundUrl, which any thread may call.
        mutableUrl.value = url
    }

    fun setBackgroundUrl(url: String) {
        mutableUrl.postValue(url)
    }

    /**
     * With a null or empty url, only the list and state are published and no channel is selected.
     */
    fun getChannels(url: String?, idCurrentChannel: String?) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {

            val filter = ChannelFilter()
            getChannelUseCase.invoke(
                params = filter,
                onSuccess = { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    mutableChannels.postValue(response)
                    if (!url.isNullOrEmpty()) {
                        // If no channel has idCurrentChannel as its id, nothing beyond the list is
                        // updated.
                        response.firstOrNull { it.id == idCurrentChannel }?.let {
                            // This mutates an element of the list already posted, so observers of
                            // channels share the changed object.
                            it.url = url
                            setBackgroundUrl(url)
                            // getChannelProgram then posts this channel as selected and loads its
                            // schedule in a separate coroutine.
                            getChannelProgram(it)
                        }
                    }
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                }
            )
        }
    }


    fun getLiveInfo(channel: Channel) {
        mutableState.postValue(ViewState.LOADING)
        viewModelScope.launch {

            // If App.get() returns null, the !! throws inside the coroutine before any request is
            // made.
            val context = App.get()!!
            // The device's ANDROID_ID is sent with the channel id in the live-info request.
            val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val liveInfoFilter = LiveInfoFilter(id, channel.id)
            getLiveInfoUseCase.invoke(
                params = liveInfoFilter,
                onSuccess = { response ->
                    mutableState.postValue(ViewState.SUCCESS)
                    if (response.playingUrl.isNullOrEmpty()) {
                        // An empty or missing playing URL clears the channel's url instead of
                        // keeping an earlier one.
                        channel.url = ""
                    } else {
                        // Every backslash is removed, so a JSON-escaped value like "a\/b" becomes
                        // "a/b".
                        channel.url = response.playingUrl!!.replace("\\", "")
                    }

                    mutableInfoState.postValue(channel)
                },
                onError = {
                    mutableState.postValue(ViewState.ERROR)
                }
            )

        }
    }
}
