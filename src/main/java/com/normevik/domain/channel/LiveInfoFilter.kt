/*
 * Immutable pair of serial number and external channel id, with no default constructor.
 */
package com.normevik.domain.channel

data class LiveInfoFilter(
    val serialNumber: String,
    val channelExternalId: String,
) {

}
