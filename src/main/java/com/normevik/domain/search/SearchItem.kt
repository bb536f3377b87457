/*
 * Holds one search result with its channel, optional image and start and end times in
 * milliseconds, and turns those times into display text and a progress value.
 */
package com.normevik.domain.search

import com.normevik.App
import com.normevik.utils.LocaleHelper
import com.normevik.utils.TimeUtils

import java.text.SimpleDateFormat
import java.util.Locale

class SearchItem(
    val name: String,
    val channel: String,
    val imageUrl: String?,
    private val start: Long,
    private val end: Long
) {

    /**
     * Builds text such as "Monday 05 | 20:00-21:30": the day name and two-digit day come from
     * start, followed by the start and end times in 24-hour form, all in the default locale.
     */
    fun getFormattedStartAndEnd(): String {
        val sdfDate = SimpleDateFormat("HH:mm", Locale.getDefault())
        var dayName = SimpleDateFormat("EEEE", Locale.getDefault()).format(start)
        val dayNumber = SimpleDateFormat("dd", Locale.getDefault()).format(start)

        // Portuguese weekday names are swapped for short forms, and any name not listed passes
        // through unchanged.
        if (LocaleHelper.getLanguage(App.get()!!.applicationContext) == "pt") {
            dayName =
                when (dayName) {
                    "segunda-feira" -> "2aF"
                    "ter\u00e7a-feira" -> "3aF"
                    "quarta-feira" -> "4aF"
                    "quinta-feira" -> "5aF"
                    "sexta-feira" -> "6aF"
                    "s\u00e1bado" -> "s\u00e1b"
                    "domingo" -> "dom"
                    else -> dayName
                }
        } else {
            // Other languages only get the first letter uppercased, so "monday" becomes "Monday".
            dayName = "${dayName.substring(0, 1).uppercase(Locale.getDefault())}${dayName.substring(1)}"
        }

        val startAt = sdfDate.format(start)
        val endAt = sdfDate.format(end)
        return String.format(
            "%s | %s-%s",
            "$dayName $dayNumber",
            startAt,
            endAt
        )
    }

    /**
     * Whole percent of the start-to-end span already passed, truncated toward zero: with start 0,
     * end 200 and now 50 it returns 25. It is negative before start and above 100 after end, and
     * end must differ from start.
     */
    fun getProgressPercentage(): Int {
        val now = TimeUtils.getNowEpoch()
        return (100 * (now - start) / (end - start)).toInt()
    }
}
