package com.bitmovin.player.offline.storage

import java.io.File
import java.io.IOException

/** Keeps the number of completed download tasks in a file; a missing or empty file gives 0. */
class CompletedTasksStore(private val file: File) {
    fun load(): Int = (if (file.exists()) file.readText().trim() else "").toIntOrNull() ?: 0

    @Throws(IOException::class)
    fun save(count: Int) {
        file.writeText(count.toString())
    }
}
