/*
 * Declares Retrofit calls for the RTEFacade channel endpoints: the channel list,
 * household-subscribed channels, program schedules and live playing info. Each method returns an
 * unstarted Call for the caller to execute or enqueue. Fixed query options are written into the
 * path string. The paths are relative, so they resolve against the client's base URL.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.ChannelResponse
import com.normevik.repository.datasources.remote.model.ChannelSubscribedResponse
import com.normevik.repository.datasources.remote.model.LivePlayingInfoResponse
import com.normevik.repository.datasources.remote.model.Schedule
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ChannelsApi {

    @GET("RTEFacade/GetChannelList?client=json&filter_unsupported_channels=false")
    fun getChannels(@Query("model_external_id") modelId: String): Call<ChannelResponse>

    @GET("RTEFacade/GetHouseholdSubscribedChannelList?client=json")
    fun getChannelsSubscribed(@Query("identity") token: String): Call<ChannelSubscribedResponse>

    /**
     * Several channels travel together in the single channel_external_ids string.
     */
    @GET("RTEFacade/GetProgramLists?client=json&gaps=true&language_code=en")
    fun getSchedules(
        @Query("start_date") startDate: Long,
        @Query("end_date") endDate: Long,
        @Query("channel_external_ids") channelIds: String
    ): Call<Schedule>

    @GET("RTEFacade/GetLivePlayingInfo?client=json")
    fun getLivePlayingInfo(
        @Query("serial_number") serialNumber: String,
        @Query("channel_external_id") channelId: String,
        @Query("identity") token: String
    ): Call<LivePlayingInfoResponse>
}
