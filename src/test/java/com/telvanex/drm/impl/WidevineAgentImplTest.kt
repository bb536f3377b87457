/*
 * Runs WidevineAgentImpl's licence acquisition against a RefusingLicenseServer with
 * ShadowMediaDrm. start applies the agent set-up in the order the player uses, then blocks until
 * the agent reports event 6. The tests then check the events, how many requests the server saw,
 * and the offline key store wvOffline.json, whose keys are the hex of the DRM header.
 */
package com.telvanex.drm.impl

import android.app.Application
import com.telvanex.common.VOUtils
import com.telvanex.drm.VOWidevineAgent.EDrmLicenseAcquisitionType
import mediadrm.ShadowMediaDrm
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import servers.RefusingLicenseServer
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Widevine licence acquisition against a licence server that refuses (job: DRM licences). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMediaDrm::class])
class WidevineAgentImplTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = RefusingLicenseServer()
    /**
     * The DRM header given to the agent: eight fixed bytes followed by 24 bytes counting 0 to 23,
     * 32 bytes in all.
     */
    private val pssh = byteArrayOf(0, 0, 0, 32, 'p'.code.toByte(), 's'.code.toByte(), 's'.code.toByte(), 'h'.code.toByte()) + ByteArray(24) { it.toByte() }
    /**
     * A thread-safe list, since the listener may be called off the test thread.
     */
    private val events = CopyOnWriteArrayList<Int>()
    /**
     * The listener counts this down on event 6, and start waits on it.
     */
    private val failed = CountDownLatch(1)
    private val agent = WidevineAgentImpl(context, null)

    @After
    fun tearDown() {
        // The DRM manager is released before the server closes.
        agent.releaseDrmManager()
        server.close()
    }

    // The steps the player's DRM set-up takes once the stream's PSSH is known.
    private fun start(type: EDrmLicenseAcquisitionType) {
        agent.setLicenseAcquisitionURL(server.url())
        agent.setLicenseAcquisitionType(type)
        agent.setLicenseAcquisitionCustomHeaders(arrayOf("X-Device:tv"))
        agent.setDrmHeader(pssh)
        agent.setStreamType(WidevineAgentImpl.StreamType.VIDEO)
        // Every event is recorded, and event 6 also releases the latch.
        agent.setDrmManagerListener { event -> events.add(event); if (event == 6) failed.countDown() }
        agent.createDrmManager(context)
        agent.applyOperationMode()
        // The test fails if event 6 has not arrived within 20 s.
        assertTrue(failed.await(20, TimeUnit.SECONDS))
    }

    @Test
    fun keyRequestReachesTheServerIsRetriedOnceAndTheRefusalEndsInAnError() {
        start(EDrmLicenseAcquisitionType.TEMPORARY)

        // Two key requests, each reported as event 3, then event 6. The refusal is retried once
        // before the agent gives up.
        assertEquals(listOf(3, 3, 6), events)
        assertEquals(2, server.requestCount())
        // The request body is longer than the 32-byte header, so more than the header itself
        // reaches the server.
        assertTrue(server.lastBodyLength() > pssh.size)
        // A media crypto object exists even though no licence was granted.
        assertTrue(agent.mediaCrypto != null)
    }

    @Test
    fun storedKeysTheDeviceCannotRestoreAreDroppedAndANewLicenceIsRequested() {
        val store = File(context.filesDir, "wvOffline.json")
        // Stores a key set under this header's hex, in the form loadOfflineKeys reads.
        store.writeText(JSONObject().put(VOUtils.bytesToHex(pssh), "0a0b0c0d").toString())

        start(EDrmLicenseAcquisitionType.PERSISTENT)

        // The stored entry could not be restored, so it is removed and a new licence is requested,
        // again twice.
        assertFalse(JSONObject(store.readText()).has(VOUtils.bytesToHex(pssh)))
        assertEquals(0, VOWidevineDrmManager.loadOfflineKeys(context).length())
        assertEquals(2, server.requestCount())
        assertEquals(6, events.last())

        // what the player does on the engine's error 3100/3112 (behind the SDK licence here)
        store.writeText(JSONObject().put(VOUtils.bytesToHex(pssh), "0a0b0c0d").toString())
        // renewPersistentLicense removes the rewritten entry without another start.
        agent.renewPersistentLicense()
        assertFalse(JSONObject(store.readText()).has(VOUtils.bytesToHex(pssh)))
    }
}
