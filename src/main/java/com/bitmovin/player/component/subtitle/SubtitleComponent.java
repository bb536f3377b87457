/*
 * Lists, adds, removes and selects subtitle tracks by merging the player's text track groups with
 * the side-loaded list held by the current source item. Media tracks get ids from idOf with their
 * format, group and track index. A side-loaded track whose id equals such an id is reported as
 * that side-loaded object instead of a generated one. Selection goes through the track selector:
 * an id selects its group and index, and no id disables the text renderer.
 */
package com.bitmovin.player.component.subtitle;

import com.bitmovin.player.component.BaseTrackComponent;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.configevent.ConfigModule;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.track.TrackSelector;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Subtitles are the text tracks of the loaded media plus the side-loaded tracks of the current
 * source item. A side-loaded track added or removed here joins or leaves the media when the source
 * is next loaded.
 */
public class SubtitleComponent extends BaseTrackComponent implements SubtitleModule {

    public SubtitleComponent(ServiceLocator host, ExoPlayerWrapper player, TrackSelector trackSelector) {
        super(SubtitleModule.class, host, player, trackSelector, C.TRACK_TYPE_TEXT);
    }

    @Override
    public void addSubtitle(SubtitleTrack track) {
        // Without a source item the track is dropped. Otherwise it gets a fresh controller and is
        // appended without a duplicate check.
        SourceItem sourceItem = sourceItem();
        if (sourceItem != null) {
            track.setController(new SubtitleTrackController());
            sourceItem.getSubtitleTracks().add(track);
        }
    }

    @Override
    public void removeSubtitle(String trackId) {
        // The track is deselected first, so removing the shown subtitle also turns subtitles off.
        SubtitleTrack current = getSubtitle();
        if (current != null && trackId.equals(current.getId())) {
            setSubtitle(null);
        }
        // Removes every side-loaded entry with that id. With no source item the list is empty and
        // nothing happens.
        for (Iterator<SubtitleTrack> it = sideLoaded().iterator(); it.hasNext(); ) {
            if (trackId.equals(it.next().getId())) {
                it.remove();
            }
        }
    }

    @Override
    public void setSubtitle(String trackId) {
        int renderer = rendererIndex();
        if (renderer < 0) {
            return;
        }
        if (trackId == null) {
            // Turning subtitles off disables the whole text renderer. getSubtitle reads that back
            // as no subtitle, even while the player still holds a text format.
            trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(renderer, true));
            return;
        }
        TrackGroupArray groups = trackGroups();
        // Only tracks in the loaded media can be selected. A side-loaded track still waiting for
        // the next load, or an unknown id, changes nothing.
        for (int g = 0; g < groups.length; g++) {
            for (int t = 0; t < groups.get(g).length; t++) {
                if (trackId.equals(idOf(groups.get(g).getFormat(t), g, t))) {
                    select(g, t);
                    return;
                }
            }
        }
    }

    @Override
    public SubtitleTrack getSubtitle() {
        int renderer = rendererIndex();
        Format format = currentFormat();
        if (format == null || trackSelector.getParameters().getRendererDisabled(renderer)) {
            return null;
        }
        String id = idOf(format, currentGroupIndex(),
                currentSelection().getIndexInTrackGroup(currentSelection().indexOf(format)));
        // Looked up in the merged list, so the caller gets the side-loaded object when ids match,
        // and null if the id is in neither.
        for (SubtitleTrack track : getAvailableSubtitles()) {
            if (id.equals(track.getId())) {
                return track;
            }
        }
        return null;
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        // Copied because take removes matches from it; working on the source item's own list would
        // delete its side-loaded tracks.
        List<SubtitleTrack> sideLoaded = new ArrayList<>(sideLoaded());
        List<SubtitleTrack> tracks = new ArrayList<>();
        TrackGroupArray groups = trackGroups();
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            for (int t = 0; t < group.length; t++) {
                Format format = group.getFormat(t);
                // With side-loaded A and B, and media holding only B's id, the result is the media
                // tracks in group order with B in its place, followed by A.
                SubtitleTrack track = take(sideLoaded, idOf(format, g, t));
                // A media track with no side-loaded match becomes a new SubtitleTrack from its
                // mime type, id and language. It is marked default when the format carries the
                // default selection flag.
                tracks.add(track != null ? track : new SubtitleTrack(null, format.sampleMimeType, idOf(format, g, t),
                        format.language, (format.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0));
            }
        }
        // side-loaded tracks the loaded media doesn't hold yet
        tracks.addAll(sideLoaded);
        return tracks.toArray(new SubtitleTrack[0]);
    }

    private SourceItem sourceItem() {
        ConfigModule configModule = getConfigModule();
        PlayerConfiguration configuration = configModule == null ? null : configModule.getPlayerConfiguration();
        return configuration == null ? null : configuration.getSourceItem();
    }

    private List<SubtitleTrack> sideLoaded() {
        SourceItem sourceItem = sourceItem();
        return sourceItem == null ? Collections.<SubtitleTrack>emptyList() : sourceItem.getSubtitleTracks();
    }

    /**
     * Removes and returns only the first track with the id, so duplicate side-loaded ids each
     * match at most one media track.
     */
    private static SubtitleTrack take(List<SubtitleTrack> tracks, String id) {
        for (Iterator<SubtitleTrack> it = tracks.iterator(); it.hasNext(); ) {
            SubtitleTrack track = it.next();
            if (id.equals(track.getId())) {
                it.remove();
                return track;
            }
        }
        return null;
    }
}
