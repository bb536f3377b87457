/*
 * Extends the Cast mini controller so its second button slot becomes a volume button. The icon
 * starts as muted or unmuted to match the current session, and the button is then handed to a
 * CastVolumeUIController.
 */
package com.normevik.chromecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment
import com.normevik.R

class CustomMiniControllerFragment : MiniControllerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val castSession: CastSession? = CastContext.getSharedInstance()!!.sessionManager.currentCastSession
        val volumeImageView = getButtonImageViewAt(1)

        // Without a session the unmuted icon is shown; zero volume counts as muted even when the
        // mute flag is off.
        if(castSession != null && (castSession.volume == 0.0 || castSession.isMute)) changeVolumeIcon(true)
        else changeVolumeIcon(false)

        uiMediaController!!.bindViewToUIController(volumeImageView, CastVolumeUIController(volumeImageView));
        return view
    }

    /**
     * Only swaps the drawable of slot 1; callers decide the state.
     */
    fun changeVolumeIcon(mute: Boolean) {
        val volumeImageView = getButtonImageViewAt(1)
        if(mute) volumeImageView.setImageDrawable(resources.getDrawable(R.drawable.ic_mute))
        else volumeImageView.setImageDrawable(resources.getDrawable(R.drawable.ic_volume))
    }

}
