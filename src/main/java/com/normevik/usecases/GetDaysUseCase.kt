package com.normevik.usecases

import com.normevik.utils.DateUtils

/**
 * This use case extracts the current day, 7 previous days and 7 following days into a list
 *
 * @return 15 days list. Today, 7 previous days and 7 following days
 */
class GetDaysUseCase {

    /**
     * Filled once in init, so the labels stay fixed from construction even if the date changes
     * later.
     */
    private val days: MutableList<String> = mutableListOf();

    init {
        // With offsets from -7 to 7 the list holds 15 entries, and today sits at index 7.
        for (x in -7..7) {
            days.add(DateUtils.parseCalendar(DateUtils.getCalendarFromCurrent(x)))
        }
    }

    fun execute(): List<String> {
        return days
    }
}
