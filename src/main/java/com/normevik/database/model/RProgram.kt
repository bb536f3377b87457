/*
 * Program record whose start and end dates default to zero when not given.
 */
package com.normevik.database.model

data class RProgram(var id: String, var title: String, var shortDescription: String, var startDate: Long = 0, var endDate: Long = 0, var channelId: String, var image: String)
