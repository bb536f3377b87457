/*
 * Wraps a SimpleExoPlayer so callers can register listeners, surfaces and playback options whether
 * or not a player currently exists. Each setter stores its value in a field and forwards it to the
 * player only when one is present, and createPlayer replays those stored values and listener sets
 * onto a newly built player. The six listener sets are the shared state: add and remove methods
 * keep them in step with the live player or media source, and releasePlayer detaches them before
 * releasing. The provider getters read positions from an optional CompositeLoaderFactory and fall
 * back to the player's own values or C.TIME_UNSET.
 */
package com.bitmovin.player.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bitmovin.player.source.factory.CompositeLoaderFactory;
import com.bitmovin.player.source.factory.PlaybackPosition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLivePlaybackSpeedControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.LivePlaybackSpeedControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ExoPlayerWrapper {

    /**
     * Built in the constructor by createPlayer; the getters below return fixed defaults whenever
     * this is null.
     */
    private SimpleExoPlayer player;
    private Context context;

    // player parameters
    private TrackSelector trackSelector;
    private LoadControl loadControl;
    /**
     * One instance is handed to the player builder, so getLivePlaybackSpeedControl returns the
     * same object the player uses.
     */
    private LivePlaybackSpeedControl livePlaybackSpeedControl = new DefaultLivePlaybackSpeedControl.Builder().build();

    // listeners
    private Set<AnalyticsListener> analyticsListeners;
    /**
     * Copy-on-write sets ignore duplicate registrations, and their iterators work on a snapshot,
     * so an add or remove during attach or detach does not disturb the loop.
     */
    private Set<TextOutput> textOutputs;
    private Set<VideoListener> videoListeners;
    private Set<MetadataOutput> metadataOutputs;
    private Set<MediaSourceEventListener> mediaSourceListeners;
    private Set<Player.EventListener> playerListeners;

    // attrs
    private Surface surface;
    /**
     * Only one of surface and surfaceHolder is kept at a time, because each setter nulls the
     * other.
     */
    private SurfaceHolder surfaceHolder;
    private RenderersFactory renderersFactory;
    private MediaSource mediaSource;
    /**
     * Optional; while null, every getProvider method uses its fallback.
     */
    private CompositeLoaderFactory positionProvider;

    // player options
    private PlaybackParameters playbackParameters;
    /**
     * Stored copies let the options survive a rebuilt player and be read back before one exists.
     */
    private float volume;
    private boolean playWhenReady;
    private SeekParameters seekParameters;

    // utils
    private BandwidthMeter bandwidthMeter;
    /**
     * Set only by release; once true, each add and remove listener method returns without doing
     * anything.
     */
    private boolean released = false;

    /**
     * Main-looper handler given to the media source, so MediaSourceEventListener callbacks are
     * delivered on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ExoPlayerWrapper(Context context, TrackSelector trackSelector, LoadControl loadControl,
                            BandwidthMeter bandwidthMeter) {
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.context = context;
        this.bandwidthMeter = bandwidthMeter;


        this.playbackParameters = PlaybackParameters.DEFAULT;
        this.volume = 1f;
        this.playWhenReady = false;
        this.seekParameters = SeekParameters.DEFAULT;

        // Must run before createPlayer, because attachPlayerListeners iterates these sets and
        // would throw a NullPointerException on null sets.
        initListeners();

        createPlayer();

    }

    /**
     * Registers every stored listener with the current player; called from createPlayer right
     * after the build.
     */
    private void attachPlayerListeners() {
        for (AnalyticsListener listener : analyticsListeners) {
            player.addAnalyticsListener(listener);
        }

        for (TextOutput textOutput : textOutputs) {
            player.addTextOutput(textOutput);
        }

        for (VideoListener videoListener : videoListeners) {
            player.addVideoListener(videoListener);
        }

        for (MetadataOutput metadataOutput : metadataOutputs) {
            player.addMetadataOutput(metadataOutput);
        }

        for (Player.EventListener listener : playerListeners) {
            player.addListener(listener);
        }
    }

    /**
     * Called from prepare after mediaSource is assigned, so it never sees a null source there.
     */
    private void attachMediaSourceListeners() {
        for (MediaSourceEventListener listener : mediaSourceListeners) {
            mediaSource.addEventListener(handler, listener);
        }
    }

    /**
     * The null checks let this run even if initListeners never created the sets.
     */
    private void clearListeners() {
        if (analyticsListeners != null) {
            analyticsListeners.clear();
        }

        if (textOutputs != null) {
            textOutputs.clear();
        }

        if (videoListeners != null) {
            videoListeners.clear();
        }

        if (metadataOutputs != null) {
            metadataOutputs.clear();
        }

        if (mediaSourceListeners != null) {
            mediaSourceListeners.clear();
        }

        if (playerListeners != null) {
            playerListeners.clear();
        }
    }

    private boolean isReleased() {
        return released;
    }

    /**
     * Media source listeners are detached first, then player listeners, then the player is
     * released; renderersFactory is dropped because createPlayer builds a fresh one.
     */
    private void releasePlayer() {
        if (this.mediaSource != null) {
            detachMediaSourceListeners();
        }

        if (player != null) {
            detachPlayerListeners();
            player.release();
        }

        renderersFactory = null;
    }

    /**
     * Mirror of attachPlayerListeners; it needs a non-null player, which releasePlayer checks
     * before calling it.
     */
    private void detachPlayerListeners() {
        for (AnalyticsListener listener : analyticsListeners) {
            player.removeAnalyticsListener(listener);
        }

        for (TextOutput textOutput : textOutputs) {
            player.removeTextOutput(textOutput);
        }

        for (VideoListener videoListener : videoListeners) {
            player.removeVideoListener(videoListener);
        }

        for (MetadataOutput metadataOutput : metadataOutputs) {
            player.removeMetadataOutput(metadataOutput);
        }

        for (Player.EventListener listener : playerListeners) {
            player.removeListener(listener);
        }

    }

    private void detachMediaSourceListeners() {
        for (MediaSourceEventListener listener : mediaSourceListeners) {
            mediaSource.removeEventListener(listener);
        }
    }

    /**
     * Builds the player from the constructor's track selector, load control and bandwidth meter,
     * then reapplies surfaces, options and listeners held in fields.
     */
    private void createPlayer() {
        renderersFactory = new DefaultRenderersFactory(this.context);

        player = new  SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setLivePlaybackSpeedControl(livePlaybackSpeedControl)
                .setBandwidthMeter(bandwidthMeter)
                .build();

        attachPlayerListeners();

        // Surface is checked first; since the setters clear the other field, at most one of the
        // two is ever set.
        if (surface != null) {
            player.setVideoSurface(surface);
        } else if (surfaceHolder != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }

        // In the constructor these are the defaults: PlaybackParameters.DEFAULT, volume 1, paused
        // and SeekParameters.DEFAULT.
        player.setPlaybackParameters(this.playbackParameters);
        player.setVolume(this.volume);
        player.setPlayWhenReady(this.playWhenReady);
        player.setSeekParameters(this.seekParameters);
    }

    private void initListeners() {
        analyticsListeners = new CopyOnWriteArraySet<>();
        textOutputs = new CopyOnWriteArraySet<>();
        videoListeners = new CopyOnWriteArraySet<>();
        metadataOutputs = new CopyOnWriteArraySet<>();
        mediaSourceListeners = new CopyOnWriteArraySet<>();
        playerListeners = new CopyOnWriteArraySet<>();
        new CopyOnWriteArraySet<>();
    }


    /**
     * Does nothing without a player. Stored listeners are attached to the new source before
     * player.prepare, so they are in place for the source's first events.
     */
    public void prepare(MediaSource mediaSource) {

        if (player == null) {
            return;
        }

        this.mediaSource = mediaSource;

        attachMediaSourceListeners();

        player.prepare(this.mediaSource);

    }

    /**
     * Uses the provider's buffered position when both the provider and its current position exist,
     * otherwise getBufferedPositionMs.
     */
    public long getProviderBufferedPosition() {
        if (positionProvider == null) {
            return getBufferedPositionMs();
        }

        PlaybackPosition position = positionProvider.getPlaybackPosition();

        if (position == null) {
            return getBufferedPositionMs();
        }

        return position.getBufferedPosition();
    }

    public long getBufferedPositionMs() {
        // Multiplies the player's buffered position by 1000, so 2500 becomes 2500000; with no
        // player it uses getCurrentPosition, which is then 0, so the result is 0.
        return (player != null ? player.getBufferedPosition() : getCurrentPosition()) * 1000;
    }

    /**
     * Unlike the start and duration getters, the fallback here is the buffered position rather
     * than C.TIME_UNSET.
     */
    public long getProviderEndPosition() {
        if (positionProvider == null) {
            return getBufferedPositionMs();
        }

        PlaybackPosition position = positionProvider.getPlaybackPosition();

        if (position == null) {
            return getBufferedPositionMs();
        }

        return position.getEndPosition();
    }

    /**
     * C.TIME_UNSET when there is no provider or the provider has no position yet.
     */
    public long getProviderStartPosition() {
        if (positionProvider == null) {
            return C.TIME_UNSET;
        }

        PlaybackPosition position = positionProvider.getPlaybackPosition();

        if (position == null) {
            return C.TIME_UNSET;
        }

        return position.getStartPosition();
    }

    /**
     * This and the following plain getters return the player's value, or with no player a fixed
     * default: 0, Timeline.EMPTY, -1, C.TIME_UNSET, false, STATE_IDLE or 0 renderers.
     */
    public long getCurrentPosition() {
        if (player != null) return player.getCurrentPosition();
        else return 0L;
    }

    public LivePlaybackSpeedControl getLivePlaybackSpeedControl() {
        return livePlaybackSpeedControl;
    }

    public Timeline getCurrentTimeline() {
        if (player != null) return player.getCurrentTimeline();
        else return Timeline.EMPTY;
    }

    public int getCurrentWindowIndex() {
        if (player != null) return player.getCurrentWindowIndex();
        else return -1;
    }

    public long getDuration() {
        if (player != null) return player.getDuration();
        else return C.TIME_UNSET;
    }

    public boolean isPlayWhenReady() {
        if (player != null) return player.getPlayWhenReady();
        else return false;
    }

    /**
     * With no player it returns the stored parameters, so a value set earlier reads back
     * unchanged.
     */
    public PlaybackParameters getPlaybackParameters() {
        if (player != null) return player.getPlaybackParameters();
        else return playbackParameters;
    }

    public int getPlaybackState() {
        if (player != null) return player.getPlaybackState();
        else return SimpleExoPlayer.STATE_IDLE;
    }

    public int getRendererCount() {
        if (player != null) return player.getRendererCount();
        else return 0;
    }

    /**
     * C.TIME_UNSET when there is no provider or no position; otherwise the provider's duration.
     */
    public long getProviderDuration() {
        if (positionProvider == null) {
            return C.TIME_UNSET;
        }

        PlaybackPosition playbackPosition = positionProvider.getPlaybackPosition();

        if (playbackPosition == null) {
            return C.TIME_UNSET;
        }

        return playbackPosition.getDuration();
    }


    /**
     * The flag is set first so listener calls made during teardown return early. releasePlayer
     * must run before clearListeners, since detaching iterates the sets; clearing first would
     * leave the listeners attached.
     */
    public void release() {
        released = true;

        releasePlayer();
        clearListeners();

    }

    /**
     * The stored flag is cleared too, so any later reapplication of options leaves playback
     * paused.
     */
    public void stop() {
        // explicity paused
        playWhenReady = false;

        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Stored so createPlayer reapplies it to a rebuilt player.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;

        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void setVolume(float volume) {

        //limit ex. to 0..1
        this.volume = Math.min(1f, Math.max(0f, volume));

        if (player != null) {
            player.setVolume(this.volume);
        }
    }

    /**
     * Removing from the set keeps a rebuilt player from getting the listener again; removing from
     * the live player stops current events.
     */
    public void removePlayerListener(Player.EventListener listener) {
        if (isReleased() || listener == null ) {
            return;
        }

        playerListeners.remove(listener);


        if (player != null) {
            player.removeListener(listener);
        }

    }

    /**
     * -1 when there is no player; otherwise the player's type for the renderer at index.
     */
    public int getRendererType(int index) {
        if (player != null) return player.getRendererType(index);
        else return -1;
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        if (isReleased() || listener == null) {
            return;
        }

        analyticsListeners.remove(listener);

        if (player != null) {
            player.removeAnalyticsListener(listener);
        }

    }

    public void removeTextOutput(TextOutput listener) {
        if (isReleased() || listener == null) {
            return;
        }

        textOutputs.remove(listener);

        if (player != null) {
            player.removeTextOutput(listener);
        }

    }

    public void setPlaybackParameters(PlaybackParameters params) {
        this.playbackParameters = params;

        if (player != null) {
            player.setPlaybackParameters(playbackParameters);
        }
    }

    /**
     * The set holds the listener for future players, and the live player, if any, gets it at once.
     */
    public void addPlayerListener(Player.EventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }

        playerListeners.add(listener);

        if (player != null) {
            player.addListener(listener);
        }

    }

    public void removeMetadataOutput(MetadataOutput listener) {
        if (isReleased() || listener == null) {
            return;
        }

        metadataOutputs.remove(listener);

        if (player != null) {
            player.removeMetadataOutput(listener);
        }

    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        if (isReleased() || listener == null) {
            return;
        }

        analyticsListeners.add(listener);

        if (player != null) {
            player.addAnalyticsListener(listener);
        }

    }

    /**
     * These listeners belong to the media source rather than the player, so they are removed from
     * mediaSource when one has been prepared.
     */
    public void removeMediaSourceListener(MediaSourceEventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }

        mediaSourceListeners.remove(listener);

        if (mediaSource != null) {
            mediaSource.removeEventListener(listener);
        }

    }

    public void addTextOutput(TextOutput listener) {
        if (isReleased() || listener == null) {
            return;
        }

        textOutputs.add(listener);

        if (player != null) {
            player.addTextOutput(listener);
        }

    }

    public void addMetadataOutput(MetadataOutput listener) {
        if (isReleased() || listener == null) {
            return;
        }

        metadataOutputs.add(listener);

        if (player != null) {
            player.addMetadataOutput(listener);
        }

    }

    /**
     * With no source yet the listener is only stored, and prepare attaches it later through
     * attachMediaSourceListeners.
     */
    public void addMediaSourceListener(MediaSourceEventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }

        mediaSourceListeners.add(listener);


        if (mediaSource != null) {
            mediaSource.addEventListener(handler, listener);
        }

    }

    /**
     * Clearing surface makes createPlayer use the holder instead.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        this.surface = null;

        if (player != null) {
            player.setVideoSurfaceHolder(this.surfaceHolder);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        this.surfaceHolder = null;

        if (player != null) {
            player.setVideoSurface(this.surface);
        }
    }

    /**
     * Passing null makes the provider getters fall back to player values or C.TIME_UNSET.
     */
    public void setPositionProvider(CompositeLoaderFactory positionProvider) {
        this.positionProvider = positionProvider;
    }

    /**
     * Stored first so the value survives even when there is no player to apply it to.
     */
    public void setSeekParameters(SeekParameters params) {
        this.seekParameters = params;

        if (player == null) {
            return;
        }

        player.setSeekParameters(this.seekParameters);
    }
}
