/*
 * Supplies the Cast framework's startup options: the receiver application id is read from a string
 * resource, and both the media notification's tap target and the expanded controller open
 * ExpandedControlsActivity.
 */
package com.normevik.chromecast

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.normevik.R

class CastOptionsProvider: OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val notificationOptions = NotificationOptions.Builder()
                .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
                .build()
        // The same activity serves as the expanded controller, so the notification and the in-app
        // controls lead to one screen.
        val mediaOptions = CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
                .build()
        return CastOptions.Builder()
                .setReceiverApplicationId(context.resources.getString(R.string.chromecast_id))
                .setCastMediaOptions(mediaOptions)
                .build()
    }

    /**
     * Returning null registers no session providers besides the built-in Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
