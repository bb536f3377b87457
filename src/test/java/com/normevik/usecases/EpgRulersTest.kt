/*
 * Checks the EPG rulers. GetDaysUseCase gives a strip of days centred on today, matched against
 * DateUtils' own formatting of offsets from the current calendar. GetHoursUseCase gives one empty
 * leading cell, then every hour as zero-padded HH:00.
 */
package com.normevik.usecases

import com.normevik.utils.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Test

/** The EPG's day strip and hour ruler (job: EPG by day and hour). */
class EpgRulersTest {
    @Test
    fun dayStripHoldsAWeekEachSideWithTodayInTheMiddle() {
        val days = GetDaysUseCase().execute()
        // 7 days before, today and 7 days after make 7 + 1 + 7 = 15, so index 7 is today and index
        // 0 is seven days back.
        assertEquals(15, days.size)
        assertEquals(DateUtils.parseCalendar(DateUtils.getCalendarFromCurrent(0)), days[7])
        assertEquals(DateUtils.parseCalendar(DateUtils.getCalendarFromCurrent(-7)), days[0])
    }

    @Test
    fun hourRulerStartsWithAnEmptyCellThenEveryHourPadded() {
        val hours = GetHoursUseCase().execute()
        // One empty cell plus 24 hours gives 25 entries, the last being 23:00.
        assertEquals(25, hours.size)
        assertEquals(listOf("", "00:00", "01:00"), hours.take(3))
        assertEquals("23:00", hours.last())
    }
}
