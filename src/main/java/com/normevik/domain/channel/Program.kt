package com.normevik.domain.channel

import com.normevik.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

data class Program(
    var id: String,
    var title: String,
    var shortDescription: String,
    var start: Long = 0,
    var end: Long = 0,
    var channelId: String,
    var image: String
) {
     /**
      * Times are formatted as 24-hour clock in the device's default time zone, for example
      * "20:00-21:30".
      */
     val formattedStartAndEnd: String get() {
         val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
         return String.format("%s-%s", sdf.format(start), sdf.format(end))
     }

    /** On air now: started, and not yet ended. */
    val isAiringNow: Boolean get() = TimeUtils.getNowEpoch() in start until end

    val progressPercentage: Int get() {
        val nowEpoch = TimeUtils.getNowEpoch()
        // Not clamped, so it is negative before start and over 100 after end. Equal start and end
        // give 0 before start and 100 from start on.
        if (end == start) return if (nowEpoch < start) 0 else 100
        return (100 * (nowEpoch - start) / (end - start)).toInt()
    }
}
