package com.bitmovin.player.offline.storage

/** What the download manager keeps across restarts. */
data class DownloadManagerState(val downloadsPaused: Boolean = false)
