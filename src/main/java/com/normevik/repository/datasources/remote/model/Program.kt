/*
 * Gson model of one broadcast program, with start and end in epoch seconds. It also derives
 * display values: an image URL from the first attachment, how far the current time from
 * TimeUtils.getNowEpoch() has moved through the airing, and an HH:mm start-end label.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

data class Program(
    @SerializedName("id") var id: String?,
    @SerializedName("name") var title: String?,
    @SerializedName("description") var shortDescription: String?,
    @SerializedName("startDate") var start: Long?,
    @SerializedName("endDate") var end: Long?,
    var channelId: String?,
    @SerializedName("attachments") var attachments: List<Attachment>
) {

    val image: String
        get() {
            val attachment = attachments.firstOrNull()
            // Returns an empty string, not null, when the list of attachments is empty.
            return attachment?.getImageUrl(260, 352) ?: ""
        }

    /**
     * Integer division truncates and the result is not clamped: start 1000, end 2000 and now 1500
     * give 100*500/1000 = 50, while a time past end gives more than 100.
     */
    val progressPercentage: Int
        get() {
            val now = TimeUtils.getNowEpoch()
            // Either bound missing gives 0 instead of dividing by an unknown length; equal bounds
            // give 0 before start and 100 from start on.
            return if (start == null || end == null)
                0
            else if (end == start)
                if (now < start!!) 0 else 100
            else
                (100 * (now - start!!) / (end!! - start!!)).toInt()
        }

    val formattedStartAndEnd: String
        get() {
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            if (start == null || end == null) return ""
            // Multiplying by 1000 turns seconds into the milliseconds SimpleDateFormat expects,
            // and the default time zone applies.
            return String.format("%s-%s", format.format(start!! * 1000), format.format(end!! * 1000))
        }
}
