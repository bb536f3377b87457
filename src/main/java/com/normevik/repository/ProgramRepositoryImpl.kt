/*
 * Returns programs for one channel and time window from the local store, and starts a remote fetch
 * whose results are written into that store. The fetch is not awaited, so the caller gets the
 * local flow at once and sees remote data only through that flow.
 */
package com.normevik.repository

import com.normevik.domain.channel.Program
import com.normevik.repository.datasources.local.ScheduleLocalDataSource
import com.normevik.repository.datasources.remote.ScheduleRemoteDataSourceImpl
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import timber.log.Timber

class ProgramRepositoryImpl(
    private val local: ScheduleLocalDataSource,
    private val remote: ScheduleRemoteDataSourceImpl
) : ProgramRepository {

    override suspend fun getProgramByStartDateEndDateAndChannelId(
        startDate: Long,
        endDate: Long,
        channelId: String
    ): Flow<List<Program>> {
        // The remote request gets the dates in their original unit, while the local query below
        // gets them divided by 1000.
        fetchRemote(startDate, endDate, channelId)
        // Stored times are seconds, e.g. 1700000000123 ms becomes 1700000000.
        return local.findProgramByDateAndChannelId(startDate / 1000, endDate / 1000, channelId)
    }

    private suspend fun fetchRemote(startDate: Long, endDate: Long, channelId: String) {
        // The async block is never awaited, so this returns immediately; errors in the remote flow
        // are logged by catch and do not reach the caller.
        GlobalScope.async {
            remote.getProgramByChannelId(startDate, endDate, channelId)
                .flowFlatMap { it }
                .flowFlatMap { updateMenuElements(it) }
                .catch { Timber.d(it) }
                .collect()
        }
    }

    private fun updateMenuElements(elements: List<Program>) {
        // A failed save is logged and dropped, so collecting the remote flow still ends normally.
        try {
            local.updateChannels(elements)
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

}
