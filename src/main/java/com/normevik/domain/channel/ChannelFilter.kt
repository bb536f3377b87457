/*
 * Lists of strings to include and exclude; the no-argument constructor leaves both empty.
 */
package com.normevik.domain.channel

data class ChannelFilter(
    val includes: List<String>,
    val excludes: List<String>
) {
    constructor() : this( listOf(), listOf())
}
