/*
 * Builds the home category list by pairing locally stored categories with the channels the user
 * subscribes to. Local categories pass through a step that may start a remote refresh, whose
 * section items are written back through the local source's updateCarousel. The result is combined
 * with the subscribed-channels flow, and each category's channel list is rebuilt from its include
 * and exclude ids.
 */
package com.normevik.repository

import com.normevik.domain.channel.Channel
import com.normevik.domain.home.categories.Category
import com.normevik.repository.datasources.local.CategoryLocalDataSource
import com.normevik.repository.datasources.remote.CategoryRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

class CategoryRepositoryImpl(
    private val local: CategoryLocalDataSource,
    val remote: CategoryRemoteDataSourceImpl,
    private val channelRepository: ChannelRepository
) : CategoryRepository {

    /**
     * fetchAlways is also passed to the channel repository, so one flag forces a refresh of both
     * categories and subscribed channels.
     */
    override suspend fun getCategories(fetchAlways: Boolean): Flow<List<Category>> {

        val catFlow = local.getCategories().flowFlatMap { categories ->
            if (categories.isEmpty() || fetchAlways) {
                fetchRemote()
            }
            categories
        }

        val chFlow = channelRepository.getChannelsUserSubscribed(fetchAlways)

        // unir catFlow y chFlow
        return catFlow.combine(chFlow) { list1, list2 ->
            val result = mutableListOf<Category>()
            list1.forEach { cat ->
                val list2sinExcluidos = list2.filter { ch ->
                    cat.excludeChannelIds.isEmpty() || !cat.excludeChannelIds.contains(ch.id)
                }

                val list2incluidos = list2sinExcluidos.filter { ch ->
                    cat.includeChannelIds.isEmpty() || cat.includeChannelIds.contains(ch.id)
                }

                var channels: MutableList<Channel> = mutableListOf()
                // With include ids, the channel order follows includeChannelIds and ids with no
                // subscribed channel are skipped: include [3, 1] with subscribed channels 1, 2, 3
                // gives [3, 1]. Without include ids, the subscribed order is kept minus
                // exclusions: exclude [2] gives [1, 3].
                if (cat.includeChannelIds.isNotEmpty()) {
                    cat.includeChannelIds.forEach { n ->
                        list2incluidos.find { it.id == n }?.let {
                            channels.add(
                                it
                            )
                        }
                    }
                } else {
                    channels = list2incluidos.toMutableList()
                }
                // A new Category is built that keeps every other field from the local one.
                result.add(
                    Category(
                        id = cat.id,
                        title = cat.title,
                        uri = cat.uri,
                        type = cat.type,
                        includeChannelIds = cat.includeChannelIds,
                        excludeChannelIds = cat.excludeChannelIds,
                        channels = channels
                    )
                )
            }
            result
        }

    }

    // Refreshes the local carousel from the remote source in the background
    private suspend fun fetchRemote() {
        // The job runs in GlobalScope and is not awaited, so fetchRemote returns at once and the
        // collection is not tied to the caller's scope.
        GlobalScope.async {
            val flow = remote.getCategories().flowFlatMap { sectionList ->
                updateChannels(sectionList)
            }
            // The empty collect is what drives the flow, so that each section list reaches
            // updateChannels.
            flow.collect()
        }
    }

    /**
     * Passes the remote section items to the local source's carousel update, the only write that
     * fetchRemote performs.
     */
    private fun updateChannels(sections: List<SectionItem>) {

        local.updateCarousel(sections)

    }
}
