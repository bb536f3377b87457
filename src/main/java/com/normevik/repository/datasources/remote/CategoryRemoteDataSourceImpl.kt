/*
 * Fetches the CMS menu on the IO dispatcher and emits every LIST-typed item of the HOME section as
 * one list.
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

class CategoryRemoteDataSourceImpl(
    private val menuApi: MenuApi
) : CategoryRemoteDataSource {

    override suspend fun getCategories(): Flow<List<SectionItem>> = flow{
        val response = menuApi.getCMSMenu().execute()
        if(response.isSuccessful){
            response.body()?.let { menu ->
                val homeSection = menu.first{it.name == MenuSectionTypes.HOME.value}
                // Unlike first, filter yields an empty list instead of throwing when no LIST items
                // exist.
                val categoryList = homeSection.items.filter {category -> category.type == MenuSectionTypes.LIST.value}
                emit(categoryList)
            }

        } else throw Exception("NetworkCall error")
    }.flowOn(Dispatchers.IO).catch {
        // Errors, including a missing HOME section or a null body, are logged and swallowed,
        // leaving the flow empty.
        Timber.d(it)
    }

}
