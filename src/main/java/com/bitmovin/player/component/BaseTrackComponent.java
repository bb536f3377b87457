/*
 * Shared base for per-type track components. It maps a C.TRACK_TYPE_* value to a renderer index in
 * the selector's mapped track info, lists that renderer's track groups, and reads the player's
 * current selection for that renderer. Between start and stop it is registered as an analytics
 * listener, so onTracksChanged keeps the latest TrackSelectionArray, which currentSelection
 * indexes by renderer. Subclasses call select or selectAutomatically to write selection overrides
 * into the selector's parameters; the player then reports the resulting selection back through
 * onTracksChanged.
 */
package com.bitmovin.player.component;

import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.track.TrackSelector;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Component that lists and chooses the tracks of one type (C.TRACK_TYPE_*) through the player's
 * track selector. It follows the player's selections while it runs.
 */
public abstract class BaseTrackComponent extends BasePlayerComponent implements AnalyticsListener {
    /**
     * Protected so that subclasses can reach the wrapped player directly.
     */
    protected final ExoPlayerWrapper player;
    protected final TrackSelector trackSelector;
    /**
     * A C.TRACK_TYPE_* constant, matched against renderer types in rendererIndex.
     */
    private final int trackType;
    /**
     * Last array reported by onTracksChanged; it is null before the first report and after stop,
     * and currentSelection treats null as nothing selected.
     */
    private TrackSelectionArray selections;

    public <T extends Component> BaseTrackComponent(Class<T> componentType, ServiceLocator host,
                                                    ExoPlayerWrapper player, TrackSelector trackSelector, int trackType) {
        super(componentType, host);
        this.player = player;
        this.trackSelector = trackSelector;
        this.trackType = trackType;
    }

    @Override
    public void start() {
        super.start();
        // Registered only after the base start, and removed in stop, so selections can change only
        // while the component is started.
        player.addAnalyticsListener(this);
    }

    @Override
    public void stop() {
        // Removing the listener before clearing means no later onTracksChanged call can refill
        // selections once it is nulled.
        player.removeAnalyticsListener(this);
        selections = null;
        super.stop();
    }

    @Override
    public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Keeps the whole array; the renderer for this type is picked at read time, because the
        // renderer mapping can change with the source.
        selections = trackSelections;
    }

    /** The renderer that plays this track type, or -1 while no source is mapped. */
    protected int rendererIndex() {
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info != null) {
            // The first match wins: renderer types video, audio and text with an audio trackType
            // return 1, and a second audio renderer is never picked.
            for (int i = 0; i < info.getRendererCount(); i++) {
                if (info.getRendererType(i) == trackType) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected TrackGroupArray trackGroups() {
        int renderer = rendererIndex();
        // With no matching renderer the result is TrackGroupArray.EMPTY, so callers can loop over
        // a length of 0 instead of checking for null.
        return renderer < 0 ? TrackGroupArray.EMPTY : trackSelector.getCurrentMappedTrackInfo().getTrackGroups(renderer);
    }

    /** The player's current selection for this track type, or null when it plays none. */
    protected TrackSelection currentSelection() {
        int renderer = rendererIndex();
        // Guards three cases: no report yet, no renderer for this type, and an array shorter than
        // the renderer index; selections.get can still return null for a renderer with nothing
        // selected.
        return selections == null || renderer < 0 || renderer >= selections.length ? null : selections.get(renderer);
    }

    /** The format being loaded by the current selection, or null. */
    protected Format currentFormat() {
        TrackSelection selection = currentSelection();
        // Adaptive selections know which format they are loading; a plain selection falls back to
        // its first track, and an empty or null selection yields null.
        if (selection instanceof ExoTrackSelection) {
            return ((ExoTrackSelection) selection).getSelectedFormat();
        }
        return selection == null || selection.length() == 0 ? null : selection.getFormat(0);
    }

    /** The group of the current selection within trackGroups(), or -1. */
    protected int currentGroupIndex() {
        TrackSelection selection = currentSelection();
        // indexOf looks the selection's TrackGroup up among this renderer's groups and gives -1
        // when it is not among them, so callers must handle a group that has since disappeared.
        return selection == null ? -1 : trackGroups().indexOf(selection.getTrackGroup());
    }

    /** The group being played, else the first one, else -1. */
    protected int qualityGroup() {
        int group = currentGroupIndex();
        // Example: with nothing selected, three groups give 0 and no groups give -1.
        return group >= 0 ? group : (trackGroups().length > 0 ? 0 : -1);
    }

    /** Makes the player play the given tracks of a group; all of them when tracks is empty. */
    protected void select(int groupIndex, int... tracks) {
        TrackGroupArray groups = trackGroups();
        // An empty tracks array expands to every index of the group, so a group of 4 becomes
        // {0,1,2,3}; groupIndex must index trackGroups().
        if (tracks.length == 0) {
            TrackGroup group = groups.get(groupIndex);
            tracks = new int[group.length];
            for (int i = 0; i < group.length; i++) {
                tracks[i] = i;
            }
        }
        int renderer = rendererIndex();
        // Re-enables the renderer, then installs an override for exactly these tracks; the
        // override is keyed by this renderer and this TrackGroupArray, so it applies only while
        // the mapped groups stay the same.
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setRendererDisabled(renderer, false)
                .setSelectionOverride(renderer, groups, new DefaultTrackSelector.SelectionOverride(groupIndex, tracks)));
    }

    /** Leaves the choice to the track selector again. */
    protected void selectAutomatically() {
        int renderer = rendererIndex();
        // Does nothing while no renderer is mapped; otherwise it re-enables the renderer and drops
        // every override for it, so the selector's own rules decide again.
        if (renderer >= 0) {
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setRendererDisabled(renderer, false)
                    .clearSelectionOverrides(renderer));
        }
    }

    /** The id a format is known by: its own, else its group and track index. */
    protected static String idOf(Format format, int groupIndex, int trackIndex) {
        // The fallback id joins the group and track index: group 2, track 0 without a format id
        // becomes "2/0".
        return format.id != null ? format.id : groupIndex + "/" + trackIndex;
    }
}
