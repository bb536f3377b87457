/*
 * Wraps the Cast framework's shared context so callers can read the current media's title,
 * subtitle, duration and position, load a channel, seek by percentage and end the session. No
 * state is kept here: each call looks the session up again through getSession. The metadata,
 * duration, position and seek helpers use non-null assertions, so they throw when there is no
 * session, media client or media status.
 */
package com.normevik.chromecast

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.normevik.domain.channel.Channel

object ChromecastUtils {

    fun getSession(): CastSession? {
        val castContext: CastContext = CastContext.getSharedInstance()!!
        val sessionManager = castContext.sessionManager
        return sessionManager.currentCastSession
    }

    fun getMetadata(): MediaMetadata {
        // Throws NullPointerException when there is no session, client or loaded media, so
        // getTitle and getSubtitle fail instead of returning null.
        val mediaInfo = getSession()?.remoteMediaClient?.mediaInfo ?: throw NullPointerException()
        return mediaInfo.metadata!!
    }

    fun getRemoteMediaClient(): RemoteMediaClient? {
        return getSession()?.remoteMediaClient
    }

    fun getTitle(): String? {
        return getMetadata().getString(MediaMetadata.KEY_TITLE)
    }

    fun getSubtitle(): String? {
        return getMetadata().getString(MediaMetadata.KEY_SUBTITLE)
    }

    /**
     * For live streams the end of the seekable window is used as the total; otherwise the loaded
     * media's stream duration is used.
     */
    fun getTotalDuration(): Float {
        return if (getRemoteMediaClient()!!.isLiveStream) {
            getRemoteMediaClient()!!.mediaStatus!!.liveSeekableRange!!.endTime.toFloat()
        } else {
            getRemoteMediaClient()!!.mediaStatus!!.mediaInfo!!.streamDuration.toFloat()
        }
    }

    /**
     * Does nothing without a session; otherwise playback starts immediately from position 0.
     */
    fun loadChannel(ch: Channel) {
        getSession()?.remoteMediaClient?.load(MediaLoadRequestData.Builder()
                .setMediaInfo(buildMediaInfo(ch))
                .setAutoplay(true)
                .setCurrentTime(0).build())
    }

    // Converts a position (the current stream position when 0) into a percentage of the playable range
    fun getCurrentTime(progress: Float): Float {
        // Zero means read the current position from the receiver's media status.
        val baseTime = if(progress == 0F) {
            getRemoteMediaClient()!!.mediaStatus!!.streamPosition.toFloat()
        } else progress
        return if (getRemoteMediaClient()!!.isLiveStream) {
            val start = getRemoteMediaClient()!!.mediaStatus!!.liveSeekableRange?.startTime
            val end = getRemoteMediaClient()!!.mediaStatus!!.liveSeekableRange?.endTime
            if (start != null && end != null) {
                // Example: window 100 to 300 and position 150 give (150-100)/200*100 = 25;
                // positions before the window clamp to 0, and with no window the raw position is
                // returned.
                val progress = (baseTime - start) / (end - start) * 100
                if (progress < 0) {
                    0f
                } else {
                    progress
                }
            } else baseTime
        } else {
            val duration = getTotalDuration()
            (100 * (baseTime / duration))
        }
    }

    fun seek(progress: Int) {
        // Inverse of getCurrentTime: 25 percent of a 100 to 300 live window gives 100 + 0.25*200 =
        // 150; otherwise the percentage scales the stream duration.
        val seekTo: Long = if (getRemoteMediaClient()!!.isLiveStream) {
            val start = getRemoteMediaClient()!!.mediaStatus!!.liveSeekableRange!!.startTime
            val end = getRemoteMediaClient()!!.mediaStatus!!.liveSeekableRange!!.endTime
            (start + (progress / 100f) * (end - start)).toLong()
        } else {
            (getRemoteMediaClient()!!.mediaStatus!!.mediaInfo!!.streamDuration * (progress / 100f)).toLong()
        }
        val seekOptions = MediaSeekOptions.Builder().setPosition(seekTo).build()
        getRemoteMediaClient()!!.seek(seekOptions)
    }

    fun endSession() {
        val castContext: CastContext = CastContext.getSharedInstance()!!
        castContext.sessionManager.endCurrentSession(true)
    }

    /**
     * Marks every channel as a live MP4 stream; subtitle and image come from the first event only
     * when events exist, and a null title becomes an empty subtitle.
     */
    private fun buildMediaInfo(ch: Channel): MediaInfo {
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, ch.title)
        if (ch.events.size > 0) {
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, ch.events[0].title.orEmpty())
            movieMetadata.addImage(WebImage(Uri.parse(ch.events[0].image)))
        }
        return MediaInfo.Builder(ch.url)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("video/mp4")
                .setMetadata(movieMetadata).build()
    }
}
