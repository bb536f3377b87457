/*
 * Caches menu elements locally: remote Section models are written as rows, and reads return a flow
 * of domain MenuElement lists.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.MenuElementsDao
import com.normevik.database.model.toDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.home.menu.MenuElement
import com.normevik.repository.datasources.remote.model.Section
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class MenuElementsLocalDataSource(private val menuElementElementsDao: MenuElementsDao) {

    fun getMenuElements(): Flow<List<MenuElement>> = menuElementElementsDao.getMenuElements().flowFlatMap {
        it.map { menuElement -> menuElement.toDomain() }
    }

    fun updateMenuElements(channels: List<Section>) {
        // The table is wiped before inserting, so elements from an earlier call never survive; an
        // empty channels list leaves no menu elements.
        menuElementElementsDao.nukeTable()
        channels.forEach {
            menuElementElementsDao.insert(it.toDBModel())
        }
    }
}
