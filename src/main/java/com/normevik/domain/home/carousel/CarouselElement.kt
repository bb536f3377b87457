/*
 * Holds one carousel entry's title, uri and id as immutable values.
 */
package com.normevik.domain.home.carousel

data class CarouselElement(
    val title: String,
    val uri: String,
    val id: String
)
