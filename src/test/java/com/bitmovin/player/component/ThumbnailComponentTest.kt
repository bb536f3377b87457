/*
 * Registers a ThumbnailComponent on a host whose source item points at a WebVTT thumbnail track in
 * a temporary file. The track is loaded in the background, so the test first sees no thumbnail,
 * then polls until the cue for 7 s can be found.
 */
package com.bitmovin.player.component

import android.app.Application
import android.net.Uri
import com.bitmovin.player.component.thumbnail.ThumbnailComponent
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Thumbnails for a playback position from the source's WebVTT thumbnail track. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThumbnailComponentTest {
    @Test
    fun thumbnailForATimeComesFromTheTrack() {
        val track = File.createTempFile("thumbnails", ".vtt").apply {
            deleteOnExit()
            // Two cues of 5 s each on one sprite image, the second region 160 px to the right of
            // the first.
            writeText("WEBVTT\n\n00:00.000 --> 00:05.000\nsprite.jpg#xywh=0,0,160,90\n\n" +
                "00:05.000 --> 00:10.000\nsprite.jpg#xywh=160,0,160,90\n")
        }
        val sourceItem = SourceItem("https://cdn.test/vod.mpd").apply { thumbnailTrack = Uri.fromFile(track).toString() }
        val context = RuntimeEnvironment.getApplication()
        val host = PlayerHost(context, PlayerConfiguration().apply { setSourceItem(sourceItem) })
        val thumbnails = ThumbnailComponent(context, host.locator).also { host.locator.register(it) }

        // Straight after registration the track is not yet parsed, so there is no thumbnail.
        assertNull(thumbnails.getThumbnail(7.0))
        val deadline = System.currentTimeMillis() + 5000
        // Polls for at most 5 s of wall time.
        while (thumbnails.getThumbnail(7.0) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        val thumbnail = thumbnails.getThumbnail(7.0)!!
        // 7 s falls in the second cue, so its start is 5 and its x offset 160.
        assertEquals(5.0, thumbnail.start, 0.0)
        assertEquals(160, thumbnail.x)
        // The sprite name in the cue is resolved against the directory of the track file.
        assertEquals(Uri.fromFile(File(track.parentFile, "sprite.jpg")).toString(), thumbnail.uri)
        // 12 s lies after the last cue, which ends at 10 s.
        assertNull(thumbnails.getThumbnail(12.0))
    }
}
