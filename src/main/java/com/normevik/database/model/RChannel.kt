/*
 * Channel record in which carouselImage is the only nullable field, and it defaults to null.
 */
package com.normevik.database.model

data class RChannel(
    var id: String, var title: String, var url: String, var image: String,
    val carouselImage: String? = null, val userId: Long, val expiresIn: Long, val prLevel: Int
) : Expirable(expiresIn) {
    companion object {
        var TIME_TO_LIVE = 15L
            private set
    }
    /**
     * Builds a blank instance with empty strings, zeros and a null image.
     */
    constructor() :this("", "", "", "", null, 0L, 0L, 0)
}
