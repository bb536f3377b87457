package com.normevik.utils

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtils {
    companion object {

        const val ONE_MINUTE_IN_MILLIS: Long = 60000


        /**
         * this method is responsible to get the calendar from the current day + the difference
         * @param difference represents the integer value to add or subtract to the current day
         * @return the calendar with the value added or subtracted to the current day
         */
        fun getCalendarFromCurrent(difference: Int): Calendar {
            // Negative differences move backwards; adding DAY_OF_MONTH rolls over month and year
            // boundaries.
            val currentDateCalendar = Calendar.getInstance(TimeZone.getDefault())
            currentDateCalendar.add(Calendar.DAY_OF_MONTH, difference)
            return currentDateCalendar
        }

        /**
         * this method is responsible to get the current date in milliseconds
         * @return the current date
         */
        fun getCurrentDateInMillis(): Long {
            val instance = Calendar.getInstance()
            return instance.timeInMillis
        }

        /**
         * this method is responsible to get the current date + time to live in milliseconds
         * @param timeToLive represents the time in minutes to add to the current date
         * @return the current date + time to live
         */
        fun getTimeToLiveToCurrentDate(timeToLive: Long): Long {
            val instance = Calendar.getInstance()
            // Minutes are converted to milliseconds, e.g. a timeToLive of 5 adds 300000 ms to now.
            instance.time = Date(instance.timeInMillis + (timeToLive * ONE_MINUTE_IN_MILLIS))
            return instance.timeInMillis
        }

        /**
         * this method is responsible to parse the calendar to a string
         * @param calendar represents the calendar to convert to a string
         * @return a representation of a string for a calendar
         */
        fun parseCalendar(calendar: Calendar): String {
            val day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
            val dayOfTheMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)
            val month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
            // Capitalises the first letter and drops the last character of the short day name, so
            // a day name of one character throws.
            val formattedDay = day.substring(0, 1).uppercase(Locale.getDefault()) + day.substring(1, day.length - 1)
            // Drops the last character of the short month name, e.g. a trailing period.
            val formattedMonth = month.substring(0, month.length - 1)
            return "$formattedDay $dayOfTheMonth $formattedMonth"
        }

        /**
         * Milliseconds are left unchanged, so the result is not exactly midnight.
         */
        fun restartDay(c: Calendar): Calendar {
            c[Calendar.HOUR_OF_DAY] = 0
            c[Calendar.MINUTE] = 0
            c[Calendar.SECOND] = 0
            return c
        }

        /**
         * The passed calendar is changed in place and returned; milliseconds keep their old value.
         */
        fun setLastDateOfDay(c: Calendar): Calendar {
            c[Calendar.HOUR_OF_DAY] = 23
            c[Calendar.MINUTE] = 59
            c[Calendar.SECOND] = 59
            return c
        }
    }
}
