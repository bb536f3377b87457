/*
 * Carries volume and mute across player instances through SharedPreferences. start copies the
 * stored values into the timeline module, and stop writes the timeline's current values back, each
 * before handing on to the base component.
 */
package com.bitmovin.player.component.preferences

import android.content.SharedPreferences
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.ServiceLocator

/**
 * Keeps the user's volume and mute setting across players: restored on start, stored on stop.
 */
class PreferencesComponent(private val preferences: SharedPreferences, serviceLocator: ServiceLocator) :
    BasePlayerComponent(PreferencesComponent::class.java, serviceLocator) {

    override fun start() {
        // Volume is set only when a value was stored, so a first run keeps the timeline's own
        // volume. A stored false never unmutes, and without a timeline module nothing is restored
        // or saved.
        timelineModule?.let { timeline ->
            if (preferences.contains(KEY_VOLUME)) timeline.setVolume(preferences.getInt(KEY_VOLUME, 100))
            if (preferences.getBoolean(KEY_MUTED, false)) timeline.mute()
        }
        super.start()
    }

    override fun stop() {
        timelineModule?.let { timeline ->
            preferences.edit().putInt(KEY_VOLUME, timeline.getVolume()).putBoolean(KEY_MUTED, timeline.isMuted()).apply()
        }
        super.stop()
    }

    private companion object {
        const val KEY_VOLUME = "volume"
        const val KEY_MUTED = "muted"
    }
}
