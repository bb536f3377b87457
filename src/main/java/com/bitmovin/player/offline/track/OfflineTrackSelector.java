/*
 * Parses the stored JSON array with Gson on every call and returns only the tracks whose type
 * matches the one requested.
 */
package com.bitmovin.player.offline.track;

import com.bitmovin.player.offline.OfflineTrackType;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored track selection of an offline content (a JSON array of tracks).
 */
public class OfflineTrackSelector {
    private final File location;

    public OfflineTrackSelector(File location) {
        this.location = location;
    }

    /** The stored tracks of the given type; none when nothing is stored. */
    public OfflineTrack[] getTracks(OfflineTrackType type) throws IOException {
        if (!location.exists()) {
            return new OfflineTrack[0];
        }
        OfflineTrack[] tracks;
        try (Reader reader = new FileReader(location)) {
            // Gson yields null for an empty file, and that is treated as no tracks. The reader is
            // closed even if parsing throws.
            tracks = new Gson().fromJson(reader, OfflineTrack[].class);
        }
        List<OfflineTrack> selected = new ArrayList<>();
        for (OfflineTrack track : tracks == null ? new OfflineTrack[0] : tracks) {
            // Types are compared by reference, so a track with no type never matches a given type.
            if (track.type == type) {
                selected.add(track);
            }
        }
        return selected.toArray(new OfflineTrack[0]);
    }
}
