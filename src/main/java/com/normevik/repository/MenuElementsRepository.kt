/*
 * Declares a source of menu elements, delivered as a flow of lists.
 */
package com.normevik.repository

import com.normevik.domain.home.menu.MenuElement
import kotlinx.coroutines.flow.Flow

interface MenuElementsRepository {
    suspend fun getMenuElements():Flow<List<MenuElement>>
}
