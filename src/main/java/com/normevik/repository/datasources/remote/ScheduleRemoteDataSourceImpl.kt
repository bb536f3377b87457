/*
 * Fetches a channel's schedule for a range and flattens every returned entry's programs into one
 * domain list. Each program is tagged with the requested channel id. No dispatcher is set, so the
 * blocking call runs in the collector's context. Any failure is logged and the flow ends empty.
 */
package com.normevik.repository.datasources.remote

import android.util.Log
import com.normevik.domain.channel.Program
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.ChannelsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ScheduleRemoteDataSourceImpl(
    private val channelsApi: ChannelsApi
) : ScheduleRemoteDataSource {

    override suspend fun getProgramByChannelId(
        startDate: Long,
        endDate: Long,
        channelId: String
    ): Flow<List<Program>> = flow {
        try {
            val response = channelsApi.getSchedules(startDate, endDate, channelId).execute()
            if (response.isSuccessful) {
                // A null body or a null response list leaves programs null, so nothing is emitted.
                val programs = response.body()?.response?.flatMap { program ->
                    program.programs.map {
                        // Uses the channelId passed in, not a value read from the response.
                        it.toDomain(channelId)
                    }
                }
                programs?.let { emit(it) }
            } else {
                // This is caught just below, so an error status does not reach the collector.
                throw Exception("NetworkCall error")
            }
        }
        catch (e:Exception) {
            Log.println(Log.DEBUG, "ScheduleRemote", e.toString())
        }
    }

}
