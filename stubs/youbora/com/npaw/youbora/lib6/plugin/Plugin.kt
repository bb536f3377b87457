// Stand-in for the Youbora analytics library (served by no registry): no analytics service can be
// reached here, so the plugin writes each event its adapters report to the log instead of sending it.
package com.npaw.youbora.lib6.plugin

import android.app.Activity
import android.content.Context
import android.util.Log
import com.npaw.youbora.lib6.adapter.AdAdapter
import com.npaw.youbora.lib6.adapter.PlayerAdapter

class Plugin(val options: Options, val context: Context?) {
    var activity: Activity? = null

    var adapter: PlayerAdapter<*>? = null
        set(value) {
            field?.unregisterListeners()
            field = value
            value?.plugin = this
        }

    var adsAdapter: AdAdapter<*>? = null
        set(value) {
            field?.unregisterListeners()
            field = value
            value?.plugin = this
        }

    internal fun report(adapter: PlayerAdapter<*>, event: String, params: Map<String, String>) {
        Log.i("Youbora", "${options.accountCode} ${adapter.getPlayerName()} $event $params " +
                "playhead=${adapter.getPlayhead()} duration=${adapter.getDuration()} resource=${adapter.getResource()} " +
                "title=${options.contentTitle} user=${options.username}")
    }
}
