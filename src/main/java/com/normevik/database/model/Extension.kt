package com.normevik.database.model

import com.normevik.domain.channel.CategoryType
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.ChannelStatus
import com.normevik.domain.cms.ConfigurationItem
import com.normevik.domain.home.carousel.CarouselElement
import com.normevik.domain.home.categories.Category
import com.normevik.domain.home.menu.MenuElement
import com.normevik.domain.search.SearchItem
import com.normevik.domain.search.SearchItemClient
import com.normevik.domain.settings.Settings
import com.normevik.repository.datasources.remote.model.ParentalRating
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.repository.datasources.remote.model.Setting
import com.normevik.repository.datasources.remote.model.SettingItem
import com.normevik.utils.DateUtils

/**
 * Whatever the row holds, events start as an empty list and channelStatus is always GUEST.
 */
fun RChannel.toDomain(): Channel {
    return Channel(
        title = title,
        url = url,
        image = image,
        carouselImage = carouselImage,
        id = id,
        events = emptyList(),
        prLevel = prLevel,
        channelStatus = ChannelStatus.GUEST
    )
}

/**
 * The arguments are positional, so they must follow RChannel's constructor order. The seventh
 * argument is computed each time this runs, so converting the same Channel twice can give
 * different values.
 */
fun Channel.toDBModel(): RChannel {
    return RChannel(
        id,
        title,
        url,
        image,
        carouselImage,
        0L,
        DateUtils.getTimeToLiveToCurrentDate(RChannel.TIME_TO_LIVE),
        prLevel
    )
}

/**
 * The RLanguage title is reduced to the single string from its value property; id and type pass
 * through unchanged.
 */
fun RMenuElement.toDomain(): MenuElement {
    return MenuElement(
        id = id,
        title = title.value,
        type = type
    )
}

/**
 * The type is written fully qualified because this file also uses
 * com.normevik.domain.settings.Section. The section's name becomes the row's type, and its three
 * title languages are copied one to one.
 */
fun com.normevik.repository.datasources.remote.model.Section.toDBModel(): RMenuElement {
    return RMenuElement(
        id = id,
        title = RLanguage(
            por = title.por,
            es = title.es,
            en = title.en
        ),
        type = name
    )
}

/**
 * Only the title is reduced, through RLanguage.value; uri and id are copied as they are.
 */
fun RCarouselElement.toDomain(): CarouselElement {
    return CarouselElement(
        title = title.value,
        uri = uri,
        id = id
    )
}

/**
 * The stored type is matched on the CategoryType's value, then on its name; valueOf throws
 * IllegalArgumentException when it matches neither.
 */
fun RCategory.toDomain(): Category {
    // If several CategoryType constants share the stored value, find returns the first one
    // declared. The channel id filters pass through, and channels starts empty.
    return Category(
        id = id,
        title = title.value,
        uri = url,
        type = CategoryType.values().find { it.value == type } ?: CategoryType.valueOf(type),
        includeChannelIds = includeChannelIds,
        excludeChannelIds = excludeChannelIds,
        channels = emptyList()
    )
}



/**
 * Only the first resource's uri is kept. An empty list or a null
 * list gives "".
 */
fun SectionItem.toCarouselDBModel(): RCarouselElement {
    // A null title gives "" for all three languages, and the expiry comes from
    // RCarouselElement.TIME_TO_LIVE at the moment of conversion.
    return RCarouselElement(
        id = id,
        uri = resources?.firstOrNull()?.uri ?: "",
        title = RLanguage(
            por = title?.por ?: "",
            es = title?.es ?: "",
            en = title?.en ?: ""
        ),
        expiresIn = DateUtils.getTimeToLiveToCurrentDate(RCarouselElement.TIME_TO_LIVE)
    )
}

fun SectionItem.toCategoryDBModel(): RCategory {
    return RCategory(
        id = id,
        title = RLanguage(
            por = title?.por ?: "",
            es = title?.es ?: "",
            en = title?.en ?: ""
        ),
        url = uri ?: "",
        type = name,
        includeChannelIds = filter.include,
        excludeChannelIds = filter.exclude,
        expiresIn = DateUtils.getTimeToLiveToCurrentDate(RCategory.TIME_TO_LIVE)
    )
}

/**
 * No expiry is set, and start and end are copied into startDate and endDate as they are.
 */
fun com.normevik.domain.channel.Program.toDBModel(): RProgram {
    return RProgram(
        id = id,
        title = title,
        shortDescription = shortDescription,
        startDate = start,
        endDate = end,
        channelId = channelId,
        image = image
    )
}


fun SearchItemClient.toDomain(): SearchItem {
    return SearchItem(
        name = name,
        channel = channel,
        imageUrl = imageUrl,
        start = java.lang.Long.valueOf(this.start),
        end = java.lang.Long.valueOf(this.end)
    )
}

/**
 * level goes through toInt(), so the row keeps an Int whatever type the remote model uses.
 */
fun ParentalRating.toDBModel(): RRating {
    return RRating(
        id = id,
        name = name,
        level = level.toInt()
    )
}

/**
 * Only the bare setting is mapped here, so sections is always empty; use the RSettingSettingItem
 * overload to get the items.
 */
fun RSetting.toDomain(): Settings {
    return Settings(
        id = id,
        title = title.value,
        name = name,
        profile = profile,
        sections = emptyList()
    )
}

fun RSettingSettingItem.toDomain(): Settings {
    return Settings(
        id = setting.id,
        title = setting.title.value,
        name = setting.name,
        profile = setting.profile,
        sections = items.map { it.toDomain() }
    )
}

/**
 * The expiry comes from RSetting.TIME_TO_LIVE at conversion time, and profile is copied as it is.
 */
fun Setting.toDBModel(): RSetting {
    return RSetting(
        id = id,
        title = RLanguage(
            por = title.por,
            es = title.es,
            en = title.en
        ),
        name = name,
        profile = profile,
        expiresIn = DateUtils.getTimeToLiveToCurrentDate(RSetting.TIME_TO_LIVE)
    )
}

/**
 * The RLanguage title is reduced to its value; value and name are copied as they are.
 */
fun RSettingItem.toDomain(): com.normevik.domain.settings.Section {
    return com.normevik.domain.settings.Section(
        title = title.value,
        value = value,
        name = name
    )
}

/**
 * Only values[0] is stored. An empty values list throws IndexOutOfBoundsException, and a first
 * element that is not a String throws ClassCastException.
 */
fun SettingItem.toDBModel(): RSettingItem {
    return RSettingItem(
        id = id,
        title = RLanguage(
            por = title.por,
            es = title.es,
            en = title.en
        ),
        value = values[0] as String,
        settingId = settingId,
        name = name
    )
}


/**
 * A subscription row holds only channelId, so the mapping is one to one and matches toDBModel
 * below.
 */
fun RChannelSubscribed.toDomain(): ChannelReference {
    return ChannelReference(
        channelId = channelId
    )
}

fun ChannelReference.toDBModel(): RChannelSubscribed {
    return RChannelSubscribed(
        channelId = channelId
    )
}

/**
 * The four fields are copied one to one, so a round trip through toDBModel keeps all of them.
 */
fun RConfiguration.toDomain(): ConfigurationItem {
    return ConfigurationItem(
        registerUri = registerUri,
        toggleLogin = toggleLogin,
        profile = profile,
        guestMode = guestMode
    )
}

fun ConfigurationItem.toDBModel(): RConfiguration {
    return RConfiguration(
        registerUri = registerUri,
        toggleLogin = toggleLogin,
        profile = profile,
        guestMode = guestMode
    )
}
