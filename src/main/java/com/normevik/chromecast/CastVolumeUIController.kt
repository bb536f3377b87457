/*
 * Wraps a view as a Cast UI controller whose taps open VolumeDialog on the hosting activity's
 * support fragment manager under the tag "VolumeDialog"; media status updates leave the view
 * unchanged.
 */
package com.normevik.chromecast

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.cast.framework.media.uicontroller.UIController
import com.normevik.dialogs.VolumeDialog

class CastVolumeUIController (private val mView: View): UIController() {
    private val volumeListener: View.OnClickListener = object: View.OnClickListener{
        override fun onClick(v: View) {
            val volumeDialog = VolumeDialog()
            // Requires the view's context to be a FragmentActivity; any other context throws
            // ClassCastException.
            val activity = v.context as FragmentActivity
            volumeDialog.show(activity.supportFragmentManager, "VolumeDialog")
        }
    }

    init {
        mView.setOnClickListener(volumeListener)
    }
    override fun onMediaStatusUpdated() {}
}
