/*
 * Nullable playing URL; the no-argument constructor gives an empty string rather than null.
 */
package com.normevik.domain.channel

data class LiveInfo (
    var playingUrl: String?
){
    constructor(): this("")
}
