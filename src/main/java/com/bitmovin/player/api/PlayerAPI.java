/*
 * Declares everything an app can ask of a player: its lifecycle from setup and load to unload and
 * destroy, playback and seeking, live latency and time shift, track, quality and subtitle choice,
 * ads, VR viewing control, and output surfaces. BitmovinPlayer implements it by forwarding to
 * NativePlayer. getBuffer returns a separate BufferApi for buffer levels.
 */
package com.bitmovin.player.api;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * The player's public API. Times are in seconds.
 */
public interface PlayerAPI {
    /**
     * Adding a track returns a controller for it, while removeSubtitle takes the track's id
     * instead of that controller.
     */
    SubtitleTrackController addSubtitle(SubtitleTrack track);

    void destroy();

    void disableGyroscope();

    void disableTouchControl();

    void enableGyroscope();

    void enableTouchControl();

    AudioTrack getAudio();

    double getAudioBufferLength();

    AudioQuality getAudioQuality();

    AudioTrack[] getAvailableAudio();

    AudioQuality[] getAvailableAudioQualities();

    SubtitleTrack[] getAvailableSubtitles();

    VideoQuality[] getAvailableVideoQualities();

    /**
     * Buffer levels and targets are reached through this object rather than through methods of
     * this interface.
     */
    BufferApi getBuffer();

    LowLatencySynchronizationConfiguration getCatchupConfiguration();

    PlayerConfiguration getConfig();

    /**
     * Seconds, like every time here; seek, getThumbnail and timeShift take seconds too.
     */
    double getCurrentTime();

    int getDroppedVideoFrames();

    double getDuration();

    LowLatencySynchronizationConfiguration getFallbackConfiguration();

    OrientationProvider getGyroscopicOrientationProvider();

    double getLatency();

    double getMaxTimeShift();

    AudioQuality getPlaybackAudioData();

    float getPlaybackSpeed();

    VideoQuality getPlaybackVideoData();

    SubtitleTrack getSubtitle();

    double getTargetLatency();

    Thumbnail getThumbnail(double time);

    double getTimeShift();

    OrientationProvider getTouchOrientationProvider();

    double getVideoBufferLength();

    VideoQuality getVideoQuality();

    ViewingDirection getViewingDirection();

    double getViewingDirectionChangeEventInterval();

    double getViewingDirectionChangeThreshold();

    int getVolume();

    boolean isAd();

    boolean isGyroscopeEnabled();

    boolean isLive();

    boolean isMuted();

    boolean isPaused();

    boolean isPlaying();

    boolean isStalled();

    boolean isStereo();

    boolean isTouchControlEnabled();

    /**
     * Loading a source is separate from setup, which takes a player configuration instead.
     */
    void load(SourceConfiguration sourceConfig);

    void moveViewingDirection(Vector3 direction);

    void mute();

    void pause();

    void play();

    void preload();

    void removeSubtitle(String trackId);

    void scheduleAd(AdItem adItem);

    void seek(double time);

    void setAdViewGroup(ViewGroup adViewGroup);

    /**
     * Track and quality setters take the id string of the track or quality, not the object the
     * matching getter returns.
     */
    void setAudio(String trackId);

    void setAudioQuality(String qualityId);

    /**
     * Catch-up and fallback use the same configuration type and are set separately.
     */
    void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfig);

    void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfig);

    void setGyroscopicOrientationProvider(OrientationProvider orientationProvider);

    void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate);

    void setPlaybackSpeed(float speed);

    void setStereo(boolean stereo);

    void setSubtitle(String trackId);

    /**
     * The two overloads let the caller hand over either a SurfaceHolder or a bare Surface for
     * video output.
     */
    void setSurface(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    void setTargetLatency(double latency);

    void setTouchOrientationProvider(OrientationProvider orientationProvider);

    void setVideoQuality(String qualityId);

    void setViewingDirection(ViewingDirection direction);

    void setViewingDirectionChangeEventInterval(double interval);

    void setViewingDirectionChangeThreshold(double threshold);

    void setVolume(int volume);

    void setVrRenderer(VrRenderer renderer);

    void setup(PlayerConfiguration playerConfig);

    void skipAd();

    void timeShift(double offset);

    void unload();

    void unmute();
}
