/*
 * Keeps the download manager state and a count of completed tasks in memory, each loaded from its
 * own file at construction. Every change is written straight back to its file. A failed save is
 * only logged, so memory and file can then differ until reload re-reads both.
 */
package com.bitmovin.player.offline.download

import android.util.Log
import com.bitmovin.player.offline.storage.CompletedTasksStore
import com.bitmovin.player.offline.storage.DownloadManagerState
import com.bitmovin.player.offline.storage.OfflineStateStore
import java.io.File
import java.io.IOException

class DownloadStateStore(completedTasksFile: File, offlineStateFile: File) {
    private val completedTasksStore = CompletedTasksStore(completedTasksFile)
    private val offlineStateStore = OfflineStateStore(offlineStateFile)

    var state: DownloadManagerState = offlineStateStore.load()
        private set

    var completedTaskCount: Int = completedTasksStore.load()
        private set

    fun incrementCompletedTaskCount() {
        // Increment and save share one lock on this instance, so two concurrent increments each
        // save a distinct count.
        synchronized(this) {
            completedTaskCount++
            saveCompletedTaskCount()
        }
    }

    fun reload() {
        state = offlineStateStore.load()
        completedTaskCount = completedTasksStore.load()
    }

    fun setState(state: DownloadManagerState) {
        this.state = state

        // The new state stays in memory even if saving it throws.
        try {
            offlineStateStore.save(state)
        } catch (e: IOException) {
            Log.d("Bitmovin", "Could not store download manager state")
            e.printStackTrace()
        }

    }

    private fun saveCompletedTaskCount() {
        try {
            completedTasksStore.save(completedTaskCount)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}
