/*
 * Runs a general search: the query string is passed unchanged to the search repository, whose flow
 * of search item lists is returned.
 */
package com.normevik.usecases

import com.normevik.domain.search.SearchItem
import com.normevik.repository.SearchRepository

import kotlinx.coroutines.flow.Flow

class GetSearchResultsUseCase(
    private val searchRepository: SearchRepository
) : FlowUseCase<List<SearchItem>, String>() {

    override suspend fun execute(params: String): Flow<List<SearchItem>> {
        return searchRepository.getSearch(params)
    }
}
