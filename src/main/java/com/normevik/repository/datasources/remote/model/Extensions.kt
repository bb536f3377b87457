/*
 * Converts remote Gson models and database rows into domain objects, each extension building its
 * domain value straight from the source fields. Wrapper responses are unwrapped through their
 * response property. The configuration item flattens its nested login object into register URI and
 * toggle. Program times are scaled by 1000 in opposite directions: remote values are divided and
 * database values multiplied.
 */
package com.normevik.repository.datasources.remote.model

import com.normevik.database.model.RProgram
import com.normevik.domain.api.ResponseAttr
import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.ChannelStatus
import com.normevik.domain.channel.LiveInfo
import com.normevik.domain.channel.Program
import com.normevik.domain.cms.ConfigurationItem
import com.normevik.domain.device.DeviceItem
import com.normevik.domain.device.DeviceItemClient
import com.normevik.domain.login.Household
import com.normevik.domain.api.BaseResponseApi as BaseResponseApiDomain
import com.normevik.domain.channel.Channel as DomainChannel

// GUEST
fun Channel.toDomain(): DomainChannel {
    val channelTitle = this.title
    val channelUrl = this.url
    // Takes the first attachment whose id is VerticalImage and sizes it 414 by 258, or gives an
    // empty string when none matches. The program list is always empty here and the status is
    // always GUEST.
    val channelVerticalImageUrl = this.attachments.filter { it.id == "VerticalImage" }
        .map { it.getImageUrl(414, 258) }.firstOrNull() ?: ""
    val channelHorizontalImageUrl =
        this.attachments.filter { it.id == "HorizontalImage" }
            .map { it.getImageUrl(426, 238) }.firstOrNull() ?: ""
    val channelExternalId = this.externalId
    val channelPrograms = emptyList<com.normevik.repository.datasources.remote.model.Program>()
    val prLevel = this.prLevel
    return DomainChannel(
        channelTitle,
        channelUrl,
        channelVerticalImageUrl,
        channelHorizontalImageUrl,
        channelExternalId,
        channelPrograms,
        prLevel,
        ChannelStatus.GUEST
    )
}

fun Attachment.getImageUrl(width: Int, height: Int): String {
    // Joins a fixed host and image path directly with the attachment value, then appends the size
    // as query parameters, so width 426 and height 238 end the URL with ?width=426&height=238.
    return "%s%s%s?width=%s&height=%s".format(
        "https://media.example/",
        "RTEFacade/images",
        this.value,
        width,
        height
    )
}

//DB
fun RProgram.toDomain(): Program {
    // Both stored times are multiplied by 1000, so a stored start of 5 becomes 5000.
    return Program(
        this.id,
        this.title,
        this.shortDescription,
        this.startDate * 1000,
        1000 * this.endDate,
        this.channelId,
        this.image,
    )
}

fun com.normevik.repository.datasources.remote.model.Program.toDomain(channelId: String): Program {
    // Every field except image is force-unwrapped, so a null id, title, short description, start
    // or end throws. Start and end are divided by 1000, so a start of 5000 becomes 5.
    return Program(
        this.id!!,
        this.title!!,
        this.shortDescription!!,
        this.start!! / 1000,
        this.end!! / 1000,
        channelId,
        this.image
    )
}

fun DeviceItemClient.toDomain(): DeviceItem {
    return DeviceItem(
        this.serialNumber,
        this.name,
        this.serialNumber,
        this.model.categoryExternalId
    )
}

fun BaseResponseApi.toDomain(): BaseResponseApiDomain {
    return BaseResponseApiDomain(ResponseAttr(this.response.msg, this.response.status))
}

fun com.normevik.repository.datasources.remote.model.ChannelReference.toDomain(): ChannelReference {
    return ChannelReference(this.channelId)
}

fun com.normevik.repository.datasources.remote.model.ConfigurationItem.toDomain(): ConfigurationItem {
    return ConfigurationItem(
        this.login.registerUri,
        this.login.toggleLogin,
        this.profile,
        this.guestMode
    )
}

fun HouseHoldResponse.toDomain(): Household {
    return Household(this.response.id, this.response.username, this.response.parentalPin)
}

fun com.normevik.repository.datasources.remote.model.LivePlayingInfo.toDomain(): LiveInfo {
    return LiveInfo(this.playingUrl)
}
