/*
 * Contract for searching items by a text value, with results returned as a flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.search.SearchItem
import kotlinx.coroutines.flow.Flow

interface SearchRemoteDataSource {
    suspend fun searchElements(
        searchValue: String
    ): Flow<List<SearchItem>>
}
