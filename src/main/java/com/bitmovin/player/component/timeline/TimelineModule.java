/*
 * Declares the playback-control contract, itself a Component. It covers play state, mute and
 * volume, playback speed, dropped frames, seeking within the timeline and time-shifting against a
 * live edge, and takes the SeekMode that later seeks use.
 */
package com.bitmovin.player.component.timeline;

import com.bitmovin.player.component.Component;
import com.bitmovin.player.config.SeekMode;

/**
 * Playback control: play state, volume, speed and position changes. Times are in seconds.
 */
public interface TimelineModule extends Component {
    void play();

    void pause();

    boolean isPlaying();

    boolean isPaused();

    boolean isStalled();

    boolean isLive();

    boolean isMuted();

    void mute();

    void unmute();

    int getVolume();

    void setVolume(int volume);

    float getPlaybackSpeed();

    void setPlaybackSpeed(float speed);

    int getDroppedVideoFrames();

    void seek(double time);

    /** With emitEvents false the seek sends neither SeekEvent nor SeekedEvent. */
    void seek(double time, boolean emitEvents);

    /** Offset from the live edge, 0 or negative. */
    void timeShift(double offset);

    void timeShift(double offset, boolean emitEvents);

    /**
     * Sets how later seeks choose their target: the exact time or one of the sync-frame choices in
     * SeekMode.
     */
    void setSeekMode(SeekMode seekMode);
}
