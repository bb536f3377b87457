/*
 * Test helper that builds a player-kind service locator holding a PlayerEventDispatcher and a
 * PlayerSettings preset with the given configuration.
 */
package com.bitmovin.player.component

import android.content.Context
import com.bitmovin.player.component.event.PlayerEventDispatcher
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.configevent.PlayerSettings

/** The locator with the event bus and the configuration registered, as the player sets it up. */
class PlayerHost(context: Context, configuration: PlayerConfiguration) {
    val locator = ServiceLocator(ComponentRegistry(), ComponentKind.PLAYER)
    val events = PlayerEventDispatcher()

    /**
     * The dispatcher is registered first and the settings receive their configuration at once, so
     * components registered afterwards find both through locator.
     */
    init {
        locator.register(events)
        locator.register(PlayerSettings(locator, context).apply { playerConfiguration = configuration })
    }
}
