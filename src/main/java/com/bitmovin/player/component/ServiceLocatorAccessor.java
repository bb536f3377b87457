/*
 * Static helpers that turn a ServiceLocator into typed module lookups, one per module interface,
 * each of them a plain getService call keyed by that interface class. The key matches the
 * componentType that components hand to their base class; for example, AudioComponent passes
 * AudioModule.class, which getAudioModule then asks for. The class holds no state and has no
 * public constructor, so it is only used through its static methods. Kotlin code can use the
 * configModule and errorEmitter extension properties for two of these lookups.
 */
package com.bitmovin.player.component;

import com.bitmovin.player.ads.AdPlayer;
import com.bitmovin.player.buffer.BufferControl;
import com.bitmovin.player.component.audio.AudioModule;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.component.playback.PlaybackModule;
import com.bitmovin.player.component.quality.audio.AudioQualityModule;
import com.bitmovin.player.component.quality.video.VideoQualityModule;
import com.bitmovin.player.component.subtitle.SubtitleModule;
import com.bitmovin.player.component.thumbnail.ThumbnailModule;
import com.bitmovin.player.component.timeline.TimelineModule;
import com.bitmovin.player.component.vr.VrModule;
import com.bitmovin.player.configevent.ConfigModule;
import com.bitmovin.player.errors.ErrorEmitter;

/**
 * Typed lookups of the player's modules; each returns null while the module is not registered.
 */
public final class ServiceLocatorAccessor {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ServiceLocatorAccessor() {
    }

    public static AdPlayer getAdPlayer(ServiceLocator locator) {
        return locator.getService(AdPlayer.class);
    }

    /**
     * Keyed by the BufferControl interface, which has its own package rather than the component
     * package.
     */
    public static BufferControl getBufferControl(ServiceLocator locator) {
        return locator.getService(BufferControl.class);
    }

    public static TimelineModule getTimelineModule(ServiceLocator locator) {
        return locator.getService(TimelineModule.class);
    }

    /**
     * Makes the same lookup as the Kotlin configModule extension property.
     */
    public static ConfigModule getConfigModule(ServiceLocator locator) {
        return locator.getService(ConfigModule.class);
    }

    public static SubtitleModule getSubtitleModule(ServiceLocator locator) {
        return locator.getService(SubtitleModule.class);
    }

    public static VrModule getVrModule(ServiceLocator locator) {
        return locator.getService(VrModule.class);
    }

    public static AudioModule getAudioModule(ServiceLocator locator) {
        return locator.getService(AudioModule.class);
    }

    public static AudioQualityModule getAudioQualityModule(ServiceLocator locator) {
        return locator.getService(AudioQualityModule.class);
    }

    public static VideoQualityModule getVideoQualityModule(ServiceLocator locator) {
        return locator.getService(VideoQualityModule.class);
    }

    public static PlaybackModule getPlaybackModule(ServiceLocator locator) {
        return locator.getService(PlaybackModule.class);
    }

    public static ThumbnailModule getThumbnailModule(ServiceLocator locator) {
        return locator.getService(ThumbnailModule.class);
    }

    /**
     * Returns the bus typed as EventDispatcher, which offers emit as well as the EventEmitter
     * methods.
     */
    public static EventDispatcher getEventDispatcher(ServiceLocator locator) {
        return locator.getService(EventDispatcher.class);
    }

    /**
     * Makes the same lookup as the Kotlin errorEmitter extension property.
     */
    public static ErrorEmitter getErrorEmitter(ServiceLocator locator) {
        return locator.getService(ErrorEmitter.class);
    }
}
