/*
 * Searches channels by name: the query string goes unchanged to the search repository, and its
 * flow of matching channel lists is returned.
 */
package com.normevik.usecases

import com.normevik.domain.channel.Channel
import com.normevik.repository.SearchRepository

import kotlinx.coroutines.flow.Flow

class GetSearchChannelUseCase(
    private val searchRepository: SearchRepository
) : FlowUseCase<List<Channel>, String>() {

    override suspend fun execute(params: String): Flow<List<Channel>> {
        return searchRepository.getChannelsByName(params)
    }
}
