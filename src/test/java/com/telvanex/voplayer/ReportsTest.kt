/*
 * Checks VOFragmentationManager and VOCrashReporter against a local FragmentationServer that
 * records every report path and body and serves codec exceptions per device model. The constructor
 * points voplayer.report.url at that server and calls getSystemInfo before any test runs. waitFor
 * only sleeps and never pumps the looper, polling for up to ten seconds. The crash tests work on
 * the report file in the app's files directory.
 */
package com.telvanex.voplayer

import android.app.Application
import android.content.Context
import android.os.Build
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import servers.FragmentationServer
import java.io.File
import kotlin.concurrent.thread

/** Device fragmentation, experience and crash reports (jobs: fragmentation report, crash report). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = FragmentationServer.start(0)

    init {
        System.setProperty("voplayer.report.url", "http://127.0.0.1:" + server.http.address.port)
        VOSystemInfoRetriever.getSystemInfo(context)
    }

    @After
    fun stop() {
        System.clearProperty("voplayer.report.url")
        server.http.stop(0)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun fragmentationReportIsSentOncePerSdkVersion() {
        // The required flag is kept per SDK version string: sending for 4_2_0 clears it for that
        // version only, and 4_3_0 still needs a report.
        assertTrue(VOFragmentationManager.isFragmentationReportRequired(context, "4_2_0"))
        VOFragmentationManager.sendFragmentationReport(context, "4_2_0")
        waitFor { !VOFragmentationManager.isFragmentationReportRequired(context, "4_2_0") }

        assertFalse(VOFragmentationManager.isFragmentationReportRequired(context, "4_2_0"))
        // Exactly one report arrived, under a path that contains the version it was sent for.
        assertTrue(server.reports.keys.single().startsWith("/v1/market_info/4_2_0/"))
        assertTrue(VOFragmentationManager.isFragmentationReportRequired(context, "4_3_0"))
    }

    @Test
    fun experienceLimitsAreKeptOnceAccepted() {
        VOFragmentationManager.sendExperienceReport(context, "4_2_0", 3, 40)
        val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
        waitFor { prefs.contains("SUCCESS_BUFFER") }
        assertEquals(40, prefs.getInt("SUCCESS_BUFFER", 0))
        // The 3 and 40 passed in come back as key=value lines in the body, and 40 is also stored
        // locally under SUCCESS_BUFFER.
        assertEquals("limit_fail=3\nlimit_success=40", server.reports.values.single())
    }

    @Test
    fun codecExceptionForTheDeviceModelIsKept() {
        server.codecExceptions[Build.MODEL] = 2
        // The server maps this device's Build.MODEL to 2, and that same value is returned.
        assertEquals(2, VOFragmentationManager.getCodecTypeException(context, true))
    }

    @Test
    fun crashIsKeptAsThePendingReport() {
        VOPlayer.enableCrashReport(context, true)
        // The thread dies from an uncaught exception while crash reporting is on; join waits for
        // it to finish before reporting is turned off.
        thread { throw IllegalStateException("boom") }.join()
        VOPlayer.enableCrashReport(context, false)
        assertTrue(File(context.filesDir, VOCrashReporter.getCrashReportFilename()).readText().contains("IllegalStateException: boom"))
    }

    @Test
    fun incompleteCrashReportIsDropped() {
        val report = File(context.filesDir, VOCrashReporter.getCrashReportFilename())
        // The report holds only a time line, a separator and an exception class name, with no
        // message or stack frames.
        report.writeText("Crash time : 1\n----------------\njava.lang.IllegalStateException\n")
        VOCrashReporter.enable(context as Context, false)
        VOCrashReporter.sendPendingCrashReport()
        assertFalse(report.exists())
    }
}
