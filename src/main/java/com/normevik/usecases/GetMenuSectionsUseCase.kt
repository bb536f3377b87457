/*
 * Exposes the menu elements as a flow of lists, returned directly from the menu repository with no
 * filtering or mapping; it takes no parameters.
 */
package com.normevik.usecases

import com.normevik.domain.home.menu.MenuElement
import com.normevik.repository.MenuElementsRepository

import kotlinx.coroutines.flow.Flow

class GetMenuSectionsUseCase(
    private val menuRepository: MenuElementsRepository,
) : FlowUseCase<List<MenuElement>, Unit>() {

    override suspend fun execute(params: Unit): Flow<List<MenuElement>> {
        return menuRepository.getMenuElements()
    }
}
