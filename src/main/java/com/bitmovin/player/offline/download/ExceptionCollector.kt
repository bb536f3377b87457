/*
 * Gathers exceptions thrown on many download threads; the copy-on-write list lets tasks add while
 * another thread searches it.
 */
package com.bitmovin.player.offline.download

import java.util.concurrent.CopyOnWriteArrayList

/** The failures of parallel segment downloads, in the order they happened. */
internal class ExceptionCollector {
    private val exceptions = CopyOnWriteArrayList<Exception>()

    fun add(exception: Exception) {
        exceptions.add(exception)
    }

    fun hasException(type: Class<out Exception>) = exceptions.any { type.isInstance(it) }

    /**
     * Throws NoSuchElementException when no exception of that type was added, so check
     * hasException first.
     */
    fun <T : Exception> getFirstException(type: Class<T>): T = type.cast(exceptions.first { type.isInstance(it) })!!
}
