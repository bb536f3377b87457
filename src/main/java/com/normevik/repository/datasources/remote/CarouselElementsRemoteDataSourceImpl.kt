/*
 * Fetches the CMS menu with a blocking call moved onto the IO dispatcher, finds the HOME section,
 * then its first CAROUSEL entry, and emits that entry's items once.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.repository.datasources.remote.retrofit.MenuApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

class CarouselElementsRemoteDataSourceImpl(private val menuApi: MenuApi) : CarouselElementsRemoteDataSource{
    override suspend fun getCarouselElements(): Flow<List<SectionItem>> = flow{
        val response = menuApi.getCMSMenu().execute()
        if (response.isSuccessful){
            response.body()?.let {
                // first throws when no HOME or CAROUSEL entry exists, so that exception reaches
                // the catch below.
                val home = it.first{ section -> section.name == MenuSectionTypes.HOME.value}
                val carousel = home.items.first{ movie -> movie.type == MenuSectionTypes.CAROUSEL.value}
                emit(carousel.items ?: emptyList())
            }
        } else throw Exception("NetworkCall error")
    }.flowOn(Dispatchers.IO).catch {
        // Every failure is only logged, so collectors see the flow complete without any emission.
        Timber.d(it)
    }
}
