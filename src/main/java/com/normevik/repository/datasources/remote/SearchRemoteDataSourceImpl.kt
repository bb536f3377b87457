/*
 * Wraps one network search in a cold flow of domain search items. The language is read from the
 * app locale as soon as searchElements is called. The blocking request runs on the IO dispatcher
 * only when the flow is collected. Only entries whose entityType is "content" are kept and mapped
 * to domain objects.
 */
package com.normevik.repository.datasources.remote

import com.normevik.App
import com.normevik.database.model.toDomain
import com.normevik.domain.search.SearchItem
import com.normevik.repository.datasources.remote.retrofit.SearchApi
import com.normevik.utils.LocaleHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class SearchRemoteDataSourceImpl(
    private val searchApi: SearchApi
) : SearchRemoteDataSource {

    // region Public methods
    override suspend fun searchElements(searchValue: String): Flow<List<SearchItem>> {
        // App.get() must return non-null at call time, or the !! throws before any flow is built.
        var language = LocaleHelper.getLanguage(App.get()!!)
        // Spanish requests are served with the Portuguese catalogue
        language = if (language == "es") "pt" else language
        return flow {
            val response = searchApi.getSearch(
                "HorizontalImage", language, searchValue
            ).execute()

            // A successful response with a null body emits nothing, so the flow completes empty; a
            // failed response throws to the collector.
            if (response.isSuccessful) {
                response.body()?.let {
                    val searchItems = it.response.filter { searchItem ->
                        searchItem.entityType == "content"
                    }.map { searchItemClient -> searchItemClient.toDomain() }
                    emit(searchItems)
                }
            } else throw Exception("NetworkCall error")
        }.flowOn(Dispatchers.IO)
    }
    // endregion
}
