/*
 * Contract for fetching a channel's programs between startDate and endDate as a flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.Program
import kotlinx.coroutines.flow.Flow

interface ScheduleRemoteDataSource {
    suspend fun getProgramByChannelId(
        startDate: Long,
        endDate:Long,
        channelId:String
    ): Flow<List<Program>>
}
