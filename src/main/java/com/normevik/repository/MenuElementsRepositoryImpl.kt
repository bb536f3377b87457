/*
 * Serves menu elements from local storage and refreshes that storage from the remote data source.
 * Each call starts a remote collection that writes the sections into local storage, then returns
 * the local flow at once without waiting for the refresh.
 */
package com.normevik.repository

import com.normevik.domain.home.menu.MenuElement
import com.normevik.repository.datasources.local.MenuElementsLocalDataSource
import com.normevik.repository.datasources.remote.MenuElementsRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.model.Section
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

class MenuElementsRepositoryImpl(
    private val local: MenuElementsLocalDataSource,
    private val remote: MenuElementsRemoteDataSourceImpl
) : MenuElementsRepository {

    //TODO: IMPORTANT local is called before remote returns data
    override suspend fun getMenuElements(): Flow<List<MenuElement>> {
        fetchRemote()
        return local.getMenuElements()
    }

    private suspend fun fetchRemote() {
        // Running in GlobalScope, the refresh is not tied to the caller's coroutine and can
        // outlive it, and the returned Deferred is never awaited.
        GlobalScope.async {
            remote.getMenuSections().flowFlatMap { updateMenuElements(it) }.collect()
        }
    }

    private fun updateMenuElements(elements: List<Section>) {
        local.updateMenuElements(elements)
    }
}
