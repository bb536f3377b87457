package com.bitmovin.player.ui

import android.view.View
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener

/**
 * Used internally to manage the visibility of the shutter view.
 *
 * @param player BitmovinPlayer instance that controls the shutter view.
 * @param shutterView View which is shown between start of loading source and first frame rendering.
 */
class ShutterViewController(player: BitmovinPlayer?, private val shutterView: View?) {
    /**
     * Checks and/or update control visibility when a source has been loaded.
     */
    private val sourceLoadedListener: OnSourceLoadedListener = object : OnSourceLoadedListener {
        // A new source shows the shutter again even if the previous one had hidden it.
        override fun onSourceLoaded(event: SourceLoadedEvent) {
            // Set visibility to VISIBLE until the first frame has been rendered.
            shutterView?.visibility = View.VISIBLE
        }
    }

    /**
     * Checks and/or update control visibility when the first frame has been rendered.
     */
    private val renderFirstFrameListener: OnRenderFirstFrameListener = object : OnRenderFirstFrameListener {
        override fun onRenderFirstFrame(event: RenderFirstFrameEvent) {
            // With no player or no style configuration the shutter stays visible until the next
            // time change hides it.
            val styleConfiguration = this@ShutterViewController.player?.config?.styleConfiguration
            if (styleConfiguration != null) {
                // If the user didn't decide to not hide the first frame until playback start hide it now.
                if (!styleConfiguration.isHideFirstFrame) {
                    shutterView?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Checks and/or update control visibility when the playback time has changed.
     */
    private val timeChangedListener: OnTimeChangedListener = object : OnTimeChangedListener {
        override fun onTimeChanged(event: TimeChangedEvent) {
            // Hides the shutter on any time update, including when isHideFirstFrame kept it
            // visible after the first frame.
            shutterView?.visibility = View.INVISIBLE
        }
    }
    /**
     * Get the attached BitmovinPlayer instance.
     *
     * @return The attached player instance.
     */
    /**
     * Attaches the given player instance to the shutter view and removes all listeners
     * from the previously attached player.
     *
     * @param player The player instance to attach.
     */
    var player: BitmovinPlayer? = player
        set(value) {
            // The old player must lose its listeners before the field is overwritten, or it would
            // keep driving this view after a new player is set.
            field?.let { detachListeners(it) }
            value?.let { attachListeners(it) }

            // Assigned last so detachListeners above still sees the previous player; setting the
            // same player again detaches and reattaches without registering twice.
            field = value
        }

    /**
     * Attach all listeners to given player instance.
     *
     * @param player The player instance.
     */
    private fun attachListeners(player: BitmovinPlayer) {
        player.addEventListener(sourceLoadedListener)
        player.addEventListener(renderFirstFrameListener)
        player.addEventListener(timeChangedListener)
    }

    /**
     * Remove all listeners from the given player instance.
     *
     * @param player The player instance.
     */
    private fun detachListeners(player: BitmovinPlayer) {
        player.removeEventListener(sourceLoadedListener)
        player.removeEventListener(renderFirstFrameListener)
        player.removeEventListener(timeChangedListener)
    }

    /**
     * Creates a new ShutterViewController for the given player instance.
     *
     * @param player BitmovinPlayer instance that controls the shutter view.
     * @param shutterView View which is shown between start of loading source and first frame rendering.
     */
    init {
        // The view starts visible so it covers the surface until a first frame or time update
        // hides it.
        shutterView?.visibility = View.VISIBLE
        // Goes through the setter, so listeners are attached at construction; the field is already
        // this player, so the setter also detaches from it first, which removes nothing here.
        this.player = player
    }
}
