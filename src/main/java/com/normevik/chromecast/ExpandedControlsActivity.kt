/*
 * Customises the Cast expanded controller screen with white toolbar text, a slide-down entry and
 * slide-up exit, a Cast route button in the menu, and a volume controller bound to button slot 3.
 * It also keeps the screen in immersive fullscreen. The hardware volume keys are intercepted to
 * open VolumeDialog.
 */
package com.normevik.chromecast

import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.normevik.R
import com.normevik.dialogs.VolumeDialog

class ExpandedControlsActivity : ExpandedControllerActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setTitleTextColor(resources.getColor(R.color.white))
        toolbar.setSubtitleTextColor(resources.getColor(R.color.white))
        overridePendingTransition(R.anim.slide_down, R.anim.no_animation)

        val volumeImageView = getButtonImageViewAt(3)
        uiMediaController.bindViewToUIController(volumeImageView, CastVolumeUIController(volumeImageView));

        // SUPRESS THE STATUS BAR
        val decorView = window.decorView
        // Whenever the status bar becomes visible, the fullscreen and hide-navigation flags are
        // applied again, so the bars are hidden once more after they reappear.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.expanded_controller_menu, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        return true
    }

    fun showNoticeDialog() {
        val dialog = VolumeDialog()
        dialog.show(supportFragmentManager, "VolumeDialog")
    }

    /**
     * Both volume keys are consumed after the dialog opens, so they never reach the superclass or
     * change the volume directly.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            showNoticeDialog()
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * The exit animation is set after super.finish so it replaces the default transition,
     * mirroring the slide-down used on entry.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_animation, R.anim.slide_up);
    }
}
