/*
 * Tests three pieces that player components build on, all sharing one locator with the dispatcher
 * registered in a field initialiser: dispatch by listener interface, configuration updates through
 * PlayerSettings, and error and warning reporting through PlayerErrorReporter. Each piece reaches
 * listeners only through bus, so every test observes it by adding listeners there.
 */
package com.bitmovin.player.component

import android.app.Application
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnWarningListener
import com.bitmovin.player.component.event.PlayerEventDispatcher
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.configevent.PlayerSettings
import com.bitmovin.player.errors.ErrorEmitter
import com.bitmovin.player.errors.PlayerErrorReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The component runtime as BitmovinPlayer sets it up: the event bus, the configuration and the error reporter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerRuntimeTest {
    private val context = RuntimeEnvironment.getApplication()
    private val locator = ComponentRegistry().forKind(ComponentKind.PLAYER)
    private val bus = PlayerEventDispatcher().also { locator.register(it) }

    @Test
    fun busCallsOnlyListenersOfTheEmittedTypeInOrderUntilRemoved() {
        val calls = mutableListOf<String>()
        val first = object : OnPlayListener { override fun onPlay(event: PlayEvent) { calls += "first ${event.time}" } }
        val second = object : OnPlayListener { override fun onPlay(event: PlayEvent) { calls += "second" } }
        val paused = object : OnPausedListener { override fun onPaused(event: PausedEvent) { calls += "paused" } }
        // first is added twice, yet the expected calls show it runs once per event, so a duplicate
        // add has no effect. The paused listener never hears play events.
        listOf(first, second, paused, first).forEach { bus.addEventListener(it) }

        bus.emit(OnPlayListener::class.java, PlayEvent(4.5))
        bus.removeEventListener(first)
        // dispatch delivers like emit; after removing first, only second runs.
        bus.dispatch(OnPlayListener::class.java, PlayEvent(5.0))

        // Calls follow the order in which the listeners were added.
        assertEquals(listOf("first 4.5", "second", "second"), calls)
    }

    @Test
    fun settingTheConfigurationTellsListenersAndLocatorFindsIt() {
        // Registering the settings is what makes them the locator's configModule.
        val settings = PlayerSettings(locator, context).also { locator.register(it) }
        val updates = mutableListOf<ConfigurationUpdatedEvent>()
        bus.addEventListener(object : OnConfigurationUpdatedListener {
            override fun onConfigurationUpdated(event: ConfigurationUpdatedEvent) { updates += event }
        })
        val config = PlayerConfiguration()

        settings.playerConfiguration = config

        // The update event carries the very object that was assigned.
        assertSame(config, updates.single().configuration)
        assertSame(config, locator.configModule!!.playerConfiguration)
    }

    @Test
    fun reporterFormatsAndDispatchesErrorsAndWarningsOnlyWhileRunning() {
        val reporter = PlayerErrorReporter(locator, context).also { locator.register(it) }
        val errors = mutableListOf<ErrorEvent>()
        val warnings = mutableListOf<WarningEvent>()
        bus.addEventListener(object : OnErrorListener { override fun onError(event: ErrorEvent) { errors += event } })
        bus.addEventListener(object : OnWarningListener { override fun onWarning(event: WarningEvent) { warnings += event } })

        reporter.reportError(4008, this, "L1", "L3")
        // Code 5002 sent with a URL through the locator's ErrorEmitter arrives as a warning event,
        // not an error.
        locator.errorEmitter!!.emit(5002, "https://cdn.test/de.xyz")
        // unregisterAll disables the reporter and removes the ErrorEmitter, so the later
        // reportError reaches no listener.
        locator.unregisterAll()
        reporter.reportError(3000, this)

        assertEquals(4008, errors.single().code)
        // The message is "Error", the code and a colon, followed by the extra arguments joined
        // with a comma and a space; the source argument does not appear in it.
        assertEquals("Error 4008: L1, L3", errors.single().message)
        assertEquals(5002, warnings.single().code)
        assertFalse(reporter.isEnabled)
        assertTrue(locator.getService(ErrorEmitter::class.java) == null)
    }
}
