/*
 * Builds the player's component graph, then hands nearly every API call to one NativePlayer.
 * Construction fills a service locator for the PLAYER kind with the event dispatcher, the error
 * reporter and the settings before NativePlayer is created, so all of them share that locator.
 * Listener calls stay here on the dispatcher. getBuffer returns a wrapper built in this class. The
 * two bufferApi methods read NativePlayer's own buffer. Every other PlayerAPI call is passed on
 * unchanged.
 */
package com.bitmovin.player;

import android.content.Context;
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
import com.bitmovin.player.ads.AdPlayer;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.component.ComponentKind;
import com.bitmovin.player.component.ComponentRegistry;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.component.event.PlayerEventDispatcher;
import com.bitmovin.player.configevent.PlayerSettings;
import com.bitmovin.player.errors.PlayerErrorReporter;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;

/**
 * The player the app creates: registers the configuration, the event bus and the error reporter,
 * then runs a {@link NativePlayer} on them and forwards the player API to it.
 */
public class BitmovinPlayer implements PlayerAPI {
    /**
     * Owns the registered components; the locator below is its view for one kind, and the
     * constructor removes the AdPlayer entry through this registry rather than through the
     * locator.
     */
    private final ComponentRegistry registry = new ComponentRegistry();
    /**
     * Everything the constructor registers lands under ComponentKind.PLAYER, and NativePlayer
     * receives this same locator.
     */
    private final ServiceLocator serviceLocator = registry.forKind(ComponentKind.PLAYER);
    /**
     * One instance serves both the app's listeners and the locator, so a component that emits
     * through the locator's EventDispatcher reaches listeners added with addEventListener.
     */
    private final EventDispatcher eventDispatcher = new PlayerEventDispatcher();
    /**
     * Assigned once in the constructor; all calls except the listener methods and getBuffer end up
     * here.
     */
    private final NativePlayer player;
    /**
     * Built in a field initializer with this object before the constructor body runs, so player is
     * still null at that moment; getBuffer always returns this wrapper, never NativePlayer's
     * buffer.
     */
    private final BufferApi buffer = new BitmovinBufferApi(this);

    /**
     * @param adsEnabled whether the player keeps its preferences (see NativePlayer)
     * @param adPlayerEnabled whether an ad player may run inside this player; an ad player itself
     *                        passes false
     */
    public BitmovinPlayer(Context context, PlayerConfiguration playerConfiguration,
                          boolean adsEnabled, boolean adPlayerEnabled) {
        // Settings get the locator when created but are registered only after the dispatcher and
        // the error reporter.
        PlayerSettings settings = new PlayerSettings(serviceLocator, context);
        serviceLocator.register(eventDispatcher);
        serviceLocator.register(new PlayerErrorReporter(serviceLocator, context));
        serviceLocator.register(settings);
        // Applied after registration, so the settings are already in the locator when they receive
        // the configuration.
        settings.setPlayerConfiguration(playerConfiguration);
        // Created last, so the locator it receives already holds the dispatcher, the error
        // reporter and the configured settings; adsEnabled is passed on unchanged.
        player = new NativePlayer(context, serviceLocator, adsEnabled);
        // Runs after NativePlayer is built, so it takes out an AdPlayer registered under the
        // PLAYER kind while NativePlayer was being constructed, if one was.
        if (!adPlayerEnabled) {
            registry.unregister(ComponentKind.PLAYER, AdPlayer.class);
        }
    }

    /**
     * Listeners are held by the dispatcher made with this object, the same one registered in the
     * locator; NativePlayer is not involved here or in removeEventListener.
     */
    public void addEventListener(EventListener<?> listener) {
        eventDispatcher.addEventListener(listener);
    }

    public void removeEventListener(EventListener<?> listener) {
        eventDispatcher.removeEventListener(listener);
    }

    /**
     * Reads NativePlayer's buffer on each call instead of the buffer field, so the result follows
     * whatever buffer NativePlayer holds at that moment.
     */
    public BufferLevel bufferApiGetLevel(BufferType type, MediaType media) {
        return player.getBuffer().getLevel(type, media);
    }

    /**
     * targetLevel is in seconds and reaches NativePlayer's buffer without any check here.
     */
    public void bufferApiSetTargetLevel(BufferType type, double targetLevel) {
        player.getBuffer().setTargetLevel(type, targetLevel);
    }

    /**
     * Returns the same wrapper on every call; it was built around this player, not around
     * NativePlayer.
     */
    @Override
    public BufferApi getBuffer() {
        return buffer;
    }

    /**
     * From here on every method forwards to NativePlayer with the same arguments and returns its
     * result as is; this class adds no checks and keeps no state for these calls.
     */
    @Override
    public SubtitleTrackController addSubtitle(SubtitleTrack track) {
        return player.addSubtitle(track);
    }

    /**
     * Only NativePlayer is told; BitmovinPlayerView calls this after detaching its shutter
     * controller and destroying its surface host.
     */
    @Override
    public void destroy() {
        player.destroy();
    }

    @Override
    public void disableGyroscope() {
        player.disableGyroscope();
    }

    @Override
    public void disableTouchControl() {
        player.disableTouchControl();
    }

    @Override
    public void enableGyroscope() {
        player.enableGyroscope();
    }

    @Override
    public void enableTouchControl() {
        player.enableTouchControl();
    }

    @Override
    public AudioTrack getAudio() {
        return player.getAudio();
    }

    @Override
    public double getAudioBufferLength() {
        return player.getAudioBufferLength();
    }

    @Override
    public AudioQuality getAudioQuality() {
        return player.getAudioQuality();
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        return player.getAvailableAudio();
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        return player.getAvailableAudioQualities();
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        return player.getAvailableSubtitles();
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        return player.getAvailableVideoQualities();
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return player.getCatchupConfiguration();
    }

    /**
     * Asks NativePlayer for the configuration rather than reading the PlayerSettings the
     * constructor filled.
     */
    @Override
    public PlayerConfiguration getConfig() {
        return player.getConfig();
    }

    @Override
    public double getCurrentTime() {
        return player.getCurrentTime();
    }

    @Override
    public int getDroppedVideoFrames() {
        return player.getDroppedVideoFrames();
    }

    @Override
    public double getDuration() {
        return player.getDuration();
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return player.getFallbackConfiguration();
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return player.getGyroscopicOrientationProvider();
    }

    @Override
    public double getLatency() {
        return player.getLatency();
    }

    @Override
    public double getMaxTimeShift() {
        return player.getMaxTimeShift();
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return player.getPlaybackAudioData();
    }

    @Override
    public float getPlaybackSpeed() {
        return player.getPlaybackSpeed();
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return player.getPlaybackVideoData();
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return player.getSubtitle();
    }

    @Override
    public double getTargetLatency() {
        return player.getTargetLatency();
    }

    /**
     * time is in seconds; the thumbnail lookup itself is done by NativePlayer.
     */
    @Override
    public Thumbnail getThumbnail(double time) {
        return player.getThumbnail(time);
    }

    @Override
    public double getTimeShift() {
        return player.getTimeShift();
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return player.getTouchOrientationProvider();
    }

    @Override
    public double getVideoBufferLength() {
        return player.getVideoBufferLength();
    }

    @Override
    public VideoQuality getVideoQuality() {
        return player.getVideoQuality();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return player.getViewingDirection();
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return player.getViewingDirectionChangeEventInterval();
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return player.getViewingDirectionChangeThreshold();
    }

    @Override
    public int getVolume() {
        return player.getVolume();
    }

    @Override
    public boolean isAd() {
        return player.isAd();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return player.isGyroscopeEnabled();
    }

    @Override
    public boolean isLive() {
        return player.isLive();
    }

    @Override
    public boolean isMuted() {
        return player.isMuted();
    }

    @Override
    public boolean isPaused() {
        return player.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isStalled() {
        return player.isStalled();
    }

    @Override
    public boolean isStereo() {
        return player.isStereo();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return player.isTouchControlEnabled();
    }

    /**
     * Nothing about the source is recorded here, so a later unload or another load also goes
     * straight through.
     */
    @Override
    public void load(SourceConfiguration sourceConfig) {
        player.load(sourceConfig);
    }

    @Override
    public void moveViewingDirection(Vector3 direction) {
        player.moveViewingDirection(direction);
    }

    @Override
    public void mute() {
        player.mute();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void preload() {
        player.preload();
    }

    @Override
    public void removeSubtitle(String trackId) {
        player.removeSubtitle(trackId);
    }

    @Override
    public void scheduleAd(AdItem adItem) {
        player.scheduleAd(adItem);
    }

    /**
     * time is in seconds and is passed on without clamping to the duration.
     */
    @Override
    public void seek(double time) {
        player.seek(time);
    }

    /**
     * BitmovinPlayerView calls this once from its constructor with the last child it adds, so ads
     * are drawn above the surface and the shutter.
     */
    @Override
    public void setAdViewGroup(ViewGroup adViewGroup) {
        player.setAdViewGroup(adViewGroup);
    }

    @Override
    public void setAudio(String trackId) {
        player.setAudio(trackId);
    }

    @Override
    public void setAudioQuality(String qualityId) {
        player.setAudioQuality(qualityId);
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfig) {
        player.setCatchupConfiguration(catchupConfig);
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfig) {
        player.setFallbackConfiguration(fallbackConfig);
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        player.setGyroscopicOrientationProvider(orientationProvider);
    }

    @Override
    public void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate) {
        player.setMaxSelectableVideoBitrate(maxSelectableVideoBitrate);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }

    @Override
    public void setStereo(boolean stereo) {
        player.setStereo(stereo);
    }

    @Override
    public void setSubtitle(String trackId) {
        player.setSubtitle(trackId);
    }

    /**
     * BitmovinPlayerView passes player::setSurface to its surface host, and Java binds that
     * reference to whichever of these two overloads fits the listener's parameter type.
     */
    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        player.setSurface(surfaceHolder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setTargetLatency(double latency) {
        player.setTargetLatency(latency);
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        player.setTouchOrientationProvider(orientationProvider);
    }

    @Override
    public void setVideoQuality(String qualityId) {
        player.setVideoQuality(qualityId);
    }

    @Override
    public void setViewingDirection(ViewingDirection direction) {
        player.setViewingDirection(direction);
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        player.setViewingDirectionChangeEventInterval(interval);
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
        player.setViewingDirectionChangeThreshold(threshold);
    }

    @Override
    public void setVolume(int volume) {
        player.setVolume(volume);
    }

    @Override
    public void setVrRenderer(VrRenderer renderer) {
        player.setVrRenderer(renderer);
    }

    /**
     * Sends the configuration to NativePlayer only; the PlayerSettings set in the constructor is
     * not touched by this call.
     */
    @Override
    public void setup(PlayerConfiguration playerConfig) {
        player.setup(playerConfig);
    }

    @Override
    public void skipAd() {
        player.skipAd();
    }

    /**
     * offset is in seconds, like the other times of this API.
     */
    @Override
    public void timeShift(double offset) {
        player.timeShift(offset);
    }

    @Override
    public void unload() {
        player.unload();
    }

    @Override
    public void unmute() {
        player.unmute();
    }
}
