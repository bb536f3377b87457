/*
 * Holds one channelId and a time range from startDate to endDate.
 */
package com.normevik.domain.channel

data class ProgramFilter(
    val startDate: Long,
    val endDate: Long,
    val channelId: String
)
