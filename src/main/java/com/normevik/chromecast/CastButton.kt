/*
 * Routes taps on the media route button to this app's own dialogs: a device picker when no Cast
 * session exists, else a session control dialog.
 */
package com.normevik.chromecast

import android.content.Context
import android.util.AttributeSet

import androidx.mediarouter.app.MediaRouteButton

import com.normevik.R

class CastButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.mediaRouteButtonStyle): MediaRouteButton(context, attrs, defStyleAttr) {
    override fun performClick(): Boolean {
        if(ChromecastUtils.getSession() == null)
            CastToDeviceDialog().createDialog(context)?.show()
        else
            CastToDeviceDialog().createExitDialog(context)?.show()
        // Skipping super.performClick keeps the base button's chooser and any click listeners from
        // running.
        return true
    }
}
