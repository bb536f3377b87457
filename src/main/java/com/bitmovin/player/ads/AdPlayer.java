package com.bitmovin.player.ads;

import android.view.ViewGroup;

import com.bitmovin.player.component.Component;
import com.bitmovin.player.config.advertising.AdItem;

/**
 * Simple media player for use in advertisements.
 */
public interface AdPlayer extends Component {
    /**
     * Get the length of the buffered audio samples
     * @return length of the buffered audio samples in seconds
     */
    double getAudioBufferLength();

    /**
     * Get the length of the buffered video samples
     * @return length of the buffered video samples in seconds
     */
    double getVideoBufferLength();

    /**
     * Get the current playback volume
     * @return current playback volume
     */
    int getVolume();

    /**
     * Check if the player is currently playing/pausing an ad
     * @return true if an ad is currently loaded
     */
    boolean isAd();

    /**
     * Check if the current playback volume is muted
     * @return true if current playback volume is muted
     */
    boolean isMuted();

    /**
     * Check if the player is in the paused state
     * @return true if the player is in the paused state
     */
    boolean isPaused();

    /**
     * Check if the player is in the playing state
     * @return true if the player is in the playing state
     */
    boolean isPlaying();

    /**
     * Mutes the current playback volume
     */
    void mute();

    /**
     * Pauses the ad break
     */
    void pause();

    /**
     * Resumes the ad break
     */
    void play();

    /**
     * Schedule an ad to be played
     * @param adItem an ad item containing VMAP or VAST tags
     */
    void scheduleAd(AdItem adItem);

     /**
     * Sets the view group with which the player should display ads.
     * @param viewGroup the viewGroup to insert and display ad media on
     */
    void setAdViewGroup(ViewGroup viewGroup);

    /**
     * Sets the current volume.
     *
     * @param volume the new volume
     */
    void setVolume(int volume);

    /**
     * Skips the ad.
     */
    void skipAd();

    /**
     * Un-mutes the current playback volume
     */
    void unmute();
}
