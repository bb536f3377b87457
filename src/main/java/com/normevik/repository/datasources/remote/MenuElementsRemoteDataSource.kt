/*
 * Contract for fetching the menu's sections from the network as a flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.repository.datasources.remote.model.Section
import kotlinx.coroutines.flow.Flow

interface MenuElementsRemoteDataSource {
    suspend fun getMenuSections(): Flow<List<Section>>
}
