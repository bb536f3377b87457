/*
 * Gives the current time and day-boundary epoch times from a default-zone Calendar, forcing
 * milliseconds to 0 or 999 after the DateUtils call.
 */
package com.normevik.utils

import java.util.Calendar

object TimeUtils {

    /**
     * Current time in epoch milliseconds.
     */
    @JvmStatic
    fun getNowEpoch(): Long = System.currentTimeMillis()

    @JvmStatic
    fun getStartOfDay(): Long = DateUtils.restartDay(Calendar.getInstance()).apply { set(Calendar.MILLISECOND, 0) }.timeInMillis

    @JvmStatic
    fun getEndOfDay(): Long = DateUtils.setLastDateOfDay(Calendar.getInstance()).apply { set(Calendar.MILLISECOND, 999) }.timeInMillis
}
