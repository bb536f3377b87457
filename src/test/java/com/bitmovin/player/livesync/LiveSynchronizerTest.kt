/*
 * Serves time answers from a local HTTP server and checks two things: that LiveSynchronizer turns
 * the configured source into a time offset, and that Clock reads an ISO instant while keeping its
 * time at 0 when the source answers with an error.
 */
package com.bitmovin.player.livesync

import android.app.Application
import android.os.SystemClock
import com.bitmovin.player.component.ComponentKind
import com.bitmovin.player.component.ComponentRegistry
import com.bitmovin.player.component.event.PlayerEventDispatcher
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.configevent.PlayerSettings
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** Live synchronisation: the time offset comes from a time source over HTTP, read by Clock. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveSynchronizerTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The seconds endpoint answers in seconds with a fraction, and the test expects
        // milliseconds: 1000000000.250 s becomes 1_000_000_000_250 ms.
        createContext("/seconds") { answer(it, 200, "1000000000.250") }
        createContext("/iso") { answer(it, 200, "2001-09-09T01:46:40Z") }
        createContext("/missing") { answer(it, 404, "") }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    private fun answer(exchange: com.sun.net.httpserver.HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        // For the JDK server a length of -1 means no response body, which is used when the body is
        // empty; otherwise the exact byte length is sent.
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun offsetFollowsTheConfiguredSourceOnceItAnswers() {
        val locator = ComponentRegistry().forKind(ComponentKind.PLAYER)
        locator.register(PlayerEventDispatcher())
        locator.register(PlayerSettings(locator, RuntimeEnvironment.getApplication()).apply {
            playerConfiguration = PlayerConfiguration.fromJSON("""{"live": {"synchronization": [{"source": "$base/seconds"}]}}""")
        })
        // The offset is set asynchronously, so the loop below polls for it for up to five seconds.
        val synchronizer = LiveSynchronizer(locator).also { locator.register(it) }

        val deadline = System.currentTimeMillis() + 5000
        // The offset is relative to elapsedRealtime, so offset plus elapsedRealtime must equal the
        // served time in milliseconds. Under Robolectric's paused clock that sum stays fixed once
        // the offset is set.
        while (synchronizer.timeOffset + SystemClock.elapsedRealtime() != 1_000_000_000_250L && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        locator.unregisterAll()

        assertEquals(1_000_000_000_250L, synchronizer.timeOffset + SystemClock.elapsedRealtime())
    }

    @Test
    fun clockReadsIsoTimesAndKeepsNoTimeFromAFailedSource() {
        val clock = Clock()

        // When the source answers 404, checkSource returns false and time stays at 0.
        assertFalse(clock.checkSource("$base/missing", 2000))
        assertEquals(0L, clock.time)
        assertTrue(clock.checkSource("$base/iso", 2000))
        // The ISO instant is read as 1_000_000_000_000 ms since the epoch, with no fractional
        // part.
        assertEquals(1_000_000_000_000L, clock.time)
    }
}
