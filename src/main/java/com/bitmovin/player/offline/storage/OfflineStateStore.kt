package com.bitmovin.player.offline.storage

import com.google.gson.Gson
import java.io.File
import java.io.IOException

/** Keeps the download manager state in a JSON file; a missing or empty file gives the initial state. */
class OfflineStateStore(private val file: File) {
    fun load(): DownloadManagerState {
        val json = if (file.exists()) file.readText() else ""
        return if (json.isBlank()) DownloadManagerState() else Gson().fromJson(json, DownloadManagerState::class.java)
    }

    @Throws(IOException::class)
    fun save(state: DownloadManagerState) {
        file.writeText(Gson().toJson(state))
    }
}
