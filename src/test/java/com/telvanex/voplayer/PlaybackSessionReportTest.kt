/*
 * Feeds a VOPlaybackSessionReport raw metric events and checks the values it derives: the combined
 * network type, the rebuffering count and the comma-separated report string.
 */
package com.telvanex.voplayer

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The metrics the player feeds into its session report (job: playback session report). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackSessionReportTest {
    private val report = VOPlaybackSessionReport(RuntimeEnvironment.getApplication())

    @Test
    fun sessionMetricsAccumulate() {
        report.newValue("network_type", "WIFI")
        report.newValue("network_type", "ETHERNET")
        report.newValue("new_buffering", 20)
        report.newValue("new_buffering", 40)
        report.newValue("end_buffering", null)
        report.newValue("session_type", "LIVE")

        // Worked case: WIFI then ETHERNET gives MIXED, and two new_buffering events (20 and 40)
        // followed by one end_buffering give a count of 1, not 2.
        assertEquals("MIXED", report.getValue("network_type"))
        assertEquals(1, report.getValue("rebuffering_count"))
        assertEquals("", report.infoValues["terminated_code"])
        // Network type and session type are expected as adjacent comma-separated fields, in that
        // order.
        assertTrue(report.toReportString().contains(",MIXED,LIVE"))
    }
}
