/*
 * Declares a flow-based lookup of one channel's programs between a start and end time.
 */
package com.normevik.repository

import com.normevik.domain.channel.Program
import kotlinx.coroutines.flow.Flow

interface ProgramRepository {
    suspend fun getProgramByStartDateEndDateAndChannelId(startDate: Long, endDate: Long, channelId: String): Flow<List<Program>>
}
