/*
 * Describes a home category with its resolved channels and lists of channel ids to include or
 * exclude; every field has a default.
 */
package com.normevik.domain.home.categories

import com.normevik.domain.channel.CategoryType
import com.normevik.domain.channel.Channel

data class Category(
    val id: String = "",
    val title: String = "",
    val uri: String = "",
    var type: CategoryType = CategoryType.OTHER,
    val includeChannelIds: List<String> = emptyList(),
    val excludeChannelIds: List<String> = emptyList(),
    val channels: List<Channel> = emptyList()
)
