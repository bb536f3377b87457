/*
 * Converts microsecond Longs to second Doubles and back, rounding to whole microseconds on the way
 * back.
 */
package com.bitmovin.player.util.cast

/** Microseconds to seconds. */
fun Long.toSeconds(): Double = this / 1_000_000.0

fun Long.microToSeconds(): Double = toSeconds()

fun Double.secondsToMicro(): Long = Math.round(this * 1_000_000.0)
