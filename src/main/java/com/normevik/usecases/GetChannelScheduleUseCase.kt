package com.normevik.usecases

import com.normevik.domain.channel.Program
import com.normevik.domain.channel.ProgramFilter
import com.normevik.repository.ProgramRepository
import kotlinx.coroutines.flow.Flow

/**
 * This use case gets a program list from the repository
 *
 * @return a flow with a list of programs with idChannel, startDate and endDate
 */
class GetChannelScheduleUseCase(
    private val programRepository: ProgramRepository
) : FlowUseCase<List<Program>, ProgramFilter>() {
    override suspend fun execute(params: ProgramFilter): Flow<List<Program>> {
        // The channel id is passed by position as the third argument, after the named dates.
        return programRepository.getProgramByStartDateEndDateAndChannelId(
            startDate = params.startDate, endDate = params.endDate, params.channelId
        )
    }
}
