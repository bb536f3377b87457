/*
 * Converts TV programs between the database and the domain layer. Reads return one channel's
 * programs between start and end as a Flow of domain Programs. Writes convert domain Programs to
 * database models and insert them in one batch.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.ProgramDao
import com.normevik.database.model.toDBModel
import com.normevik.domain.channel.Program
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class ScheduleLocalDataSource(
    private val programDao: ProgramDao
) {

    fun findProgramByDateAndChannelId(
        start: Long,
        end: Long,
        channelId: String
    ): Flow<List<Program>> {
        val flow = programDao.getChannelPrograms(start, end, channelId)
        return flowFlatMap(flow) { dbModels -> dbModels.map { it.toDomain() } }
    }

    /**
     * Despite its name, this stores programs: every item is converted with toDBModel before the
     * batch insert.
     */
    fun updateChannels(channels: List<Program>) {
        val channelsMapped = channels.map { it.toDBModel() }
        programDao.insertAll(*channelsMapped.toTypedArray())
    }
}
