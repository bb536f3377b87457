/*
 * Plays channels in VideoActivity through the Bitmovin player against the test backend's HLS
 * streams and checks the result. It covers zapping, the not-allowed dialog, live time-shift,
 * on-demand rewind, picture-in-picture, analytics log events and Cast sessions on the receiver
 * device. watch() opens the video as the navigator would and waits for playback, and zapTo() taps
 * a row of the side channel list. Cast tests connect the receiver device and disconnect it at the
 * end, so no session carries over to the next test.
 */
package com.normevik.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.BitmovinPlayerView
import castdevice.CastReceiverDevice
import castdevice.CastReceiverDevice.ShadowCastContext
import castdevice.CastReceiverDevice.ShadowSessionManager
import com.normevik.R
import com.normevik.chromecast.ChromecastUtils
import com.normevik.chromecast.ExpandedControlsActivity
import com.normevik.data.BackendTest
import com.normevik.dialogs.VolumeDialog
import com.normevik.domain.channel.ChannelStatus
import com.normevik.viewmodels.LiveFragmentViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Watch a channel in VideoActivity through BitmovinImplementation: zap, not allowed, time-shift, picture-in-picture, analytics, cast. */
@RunWith(CastReceiverDevice.Runner::class)
// the package is named as the Cast player tests name it: the sandbox (where CastSession is left uninstrumented) is theirs
@Config(shadows = [ShadowCastContext::class, ShadowSessionManager::class], instrumentedPackages = ["com.google.android.gms.cast.framework"])
class WatchJobsTest : BackendTest() {

    private fun VideoActivity.player(): BitmovinPlayer =
        (findViewById<RelativeLayout>(R.id.controlContainerParent).getChildAt(0) as BitmovinPlayerView).player

    private fun VideoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The video as the navigator opens it, playing. */
    private fun watch(path: String, id: String): VideoActivity {
        // The url is the backend's base url plus the stream path, in the extras that the navigator
        // also sets.
        val intent = VideoActivity.getIntent(app).putExtra("url", server.baseUrl() + path).putExtra("id", id)
        val video = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        // Returns only once playback has started, so tests act on a running player.
        until { video.player().isPlaying }
        return video
    }

    /** Taps a channel of the side list. */
    private fun VideoActivity.zapTo(position: Int) {
        val list = findViewById<RecyclerView>(R.id.recyclerview)
        // Scrolls first so the row's view holder is bound; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.scrollToPosition(position)
        until { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun guestChannelPlaysItsOwnUrlAndTimeEventsMoveTheControls() {
        val live = get<LiveFragmentViewModel>()
        live.getChannels()
        // Waits for all four channels before picking ch1.
        val ch1 = live.channels.await { it.size == 4 }.first { it.id == "ch1" }
        assertEquals(ChannelStatus.GUEST, ch1.channelStatus)
        // a guest has no token: the channel goes with the login screen, which then opens the video
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().navigator.goToVideo(ch1)
        // The intent the navigator started, carrying the channel's url and id, builds the login
        // screen.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        login.binding.vm!!.doLogin("ana@example.com", "secret1")
        var intent: Intent? = null
        // Keeps the first started intent seen; because nextStartedActivity pops it, the intent is
        // stored inside the lambda.
        until { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        assertEquals(server.baseUrl() + "/streams/blue/index.m3u8", intent!!.getStringExtra("url"))
        val video = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        val seekbar = video.findViewById<SeekBar>(R.id.seekbar)
        // Progress past 500 shows that time events reached the seekbar.
        until { seekbar.progress > 500 }
        // A seekbar max of 6000 goes with a duration label of 00:06.
        assertEquals(6000, seekbar.max)
        assertEquals("00:06", video.text(R.id.duration))
        // the programme airing now (the stand-in's runs the hour before and after its start), when today's guide holds it
        val hour = System.currentTimeMillis() / 3_600_000 * 3_600_000
        val today = hour - 3_600_000 > com.normevik.utils.TimeUtils.getStartOfDay() && hour + 3_600_000 < com.normevik.utils.TimeUtils.getEndOfDay()
        assertEquals(if (today) "World Report | News from around the world." else "", video.text(R.id.tvTitlePlayer))
        // a volume key with nothing focused
        video.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
    }

    @Test
    fun zappingLoadsTheSubscribedChannelsStream() {
        assertTrue(logIn())
        val video = watch("/streams/blue/index.m3u8", "ch1")
        video.zapTo(1)
        // The source url and the playing state change separately, so the test waits for both.
        until { video.player().config.sourceItem.hlsSource.url.endsWith("/red/index.m3u8") && video.player().isPlaying }
        assertEquals(server.baseUrl() + "/streams/red/index.m3u8", video.player().config.sourceItem.hlsSource.url)
        assertTrue(video.player().isPlaying)
    }

    @Test
    fun aChannelOutsideTheSubscriptionShowsTheNotAllowedDialog() {
        assertTrue(logIn())
        val video = watch("/streams/blue/index.m3u8", "ch1")
        // The fourth channel is outside the subscription. The dialog shows and the blue stream
        // stays loaded.
        video.zapTo(3)
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.not_allowed_content), dialog.findViewById<TextView>(R.id.tvQuestion).text.toString())
        assertTrue(video.player().config.sourceItem.hlsSource.url.endsWith("/blue/index.m3u8"))
    }

    @Test
    fun liveStreamShowsLiveAndShiftsTenSecondsBackAndForward() {
        val video = watch("/streams/blue/live.m3u8", "ch1")
        // A live manifest makes the duration read LIVE and hides the position label.
        until { video.text(R.id.duration) == VideoActivity.LIVE }
        assertEquals(View.GONE, video.findViewById<View>(R.id.position).visibility)
        val edge = video.player().timeShift
        video.findViewById<View>(R.id.exo_rew).performClick()
        // Waits for a shift beyond 8 seconds and then allows 1.5 seconds either side of 10,
        // because the player keeps moving.
        until { video.player().timeShift < edge - 8 }
        assertEquals(edge - 10, video.player().timeShift, 1.5)
        // While behind the edge, fast-forward is visible and brings the shift back to the edge.
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.exo_ffwd).visibility)
        video.findViewById<View>(R.id.exo_ffwd).performClick()
        until { video.player().timeShift > edge - 2 }
        assertEquals(edge, video.player().timeShift, 1.5)
    }

    @Test
    fun onDemandRewindSeeksBackAtMostToTheStart() {
        val video = watch("/streams/blue/index.m3u8", "ch1")
        // Starting just past 3 seconds, a rewind must land under 1 second, never before the start.
        until { video.player().currentTime > 3.0 }
        video.findViewById<View>(R.id.exo_rew).performClick()
        until { video.player().currentTime < 1.0 }
    }

    @Test
    fun aLoggedInChannelOpensOnABoxWithoutWifi() {
        assertTrue(logIn())
        // Removing the Wi-Fi entry leaves the device without Wi-Fi; the logged-in channel still
        // goes straight to the video.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        val live = get<LiveFragmentViewModel>()
        live.getChannels()
        val ch1 = live.channels.await { it.size == 4 }.first { it.id == "ch1" }
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().navigator.goToVideo(ch1)
        assertEquals(VideoActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingTheAppGoesPictureInPictureAndClosingReturnsToMain() {
        val video = watch("/streams/blue/index.m3u8", "ch1")
        // The feature must be present before the user leaves, or picture-in-picture is not
        // entered.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(video)
        assertTrue(video.isInPictureInPictureMode)
        video.findViewById<View>(R.id.backButton).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAnalyticsAdapterReportsThePlayersEvents() {
        val video = watch("/streams/blue/index.m3u8", "ch1")
        // The event name is the third space-separated word of each message under the analytics
        // tag; a message with fewer words would throw.
        val events = { ShadowLog.getLogsForTag("Youbora").map { it.msg.split(" ")[2] } }
        until { "join" in events() }
        video.findViewById<View>(R.id.playback_button).performClick()
        until { "pause" in events() }
        video.findViewById<View>(R.id.playback_button).performClick()
        until { "resume" in events() }
        // The exact sequence is checked, so a duplicate or extra event fails the test.
        assertEquals(listOf("start", "join", "pause", "resume"), events())
        assertTrue(ShadowLog.getLogsForTag("Youbora").last().msg.contains("resource=" + server.baseUrl() + "/streams/blue/index.m3u8"))
    }

    @Test
    fun aNewCastSessionTakesTheChannelAndClosesTheVideo() {
        assertTrue(logIn())
        val video = watch("/streams/blue/index.m3u8", "ch1")
        CastReceiverDevice.connect()
        // Connecting a session finishes the video screen.
        assertTrue(video.isFinishing)
        // with the session on, the navigator sends a channel to the device instead of opening the video
        val channel = video.binding.vm!!.channels.value!!.last()
        video.navigator.goToVideo(channel)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // The receiver loaded the stream that was playing when the session began, then the channel
        // sent to it.
        assertEquals(listOf(server.baseUrl() + "/streams/blue/index.m3u8", channel.url), CastReceiverDevice.loaded.map { it.contentId })
        // Main's mini controller and the expanded controls show the item the receiver plays
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(channel.title, main.findViewById<TextView>(com.google.android.gms.cast.framework.R.id.title_view).text.toString())
        // its volume button opens the volume dialog
        val volume = main.findViewById<ImageView>(com.google.android.gms.cast.framework.R.id.button_1)
        // The volume button must be visible and drawn from ic_volume.
        assertEquals(true to R.drawable.ic_volume, volume.isShown to shadowOf(volume.drawable).createdFromResId)
        volume.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("VolumeDialog") is VolumeDialog)
        // The expanded controls stay open while a session is connected.
        assertTrue(!Robolectric.buildActivity(ExpandedControlsActivity::class.java).setup().get().isFinishing)
        // Disconnecting ends the session so it does not carry into the next test.
        CastReceiverDevice.disconnect()
    }

    @Test
    fun castButtonListsDevicesAndTheExpandedControlsOpenTheVolumeDialog() {
        val video = watch("/streams/blue/index.m3u8", "ch1")
        val castButton = video.findViewById<Toolbar>(R.id.video_topbar).menu.findItem(R.id.media_route_menu_item).actionView!!
        // The first click opens the device picker; after a device is chosen, a second click opens
        // the dialog that names the connected device.
        castButton.performClick()
        // the picker lists the receiver; choosing it starts the session, which then names the device
        val device = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.castText)
        assertEquals(CastReceiverDevice.device.friendlyName, device.text)
        (device.parent as View).performClick()
        castButton.performClick()
        assertEquals(CastReceiverDevice.device.friendlyName, ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.ChromecastDeviceTitle).text)
        // the framework opens them from its notification, with the options CastOptionsProvider gives
        val expanded = Robolectric.buildActivity(ExpandedControlsActivity::class.java).setup().get()
        expanded.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        shadowOf(Looper.getMainLooper()).idle()
        val volume = (expanded.supportFragmentManager.findFragmentByTag("VolumeDialog") as VolumeDialog).dialog!!
        // A progress of 3 sets the session volume to 0.3, so each step is a tenth.
        volume.findViewById<SeekBar>(R.id.volumeSeekBar).progress = 3
        assertEquals(0.3, ChromecastUtils.getSession()!!.volume, 0.0)
        CastReceiverDevice.disconnect()
    }
}
