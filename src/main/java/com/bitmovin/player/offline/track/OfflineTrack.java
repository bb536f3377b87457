/*
 * Holds the type that OfflineTrackSelector filters on; Gson fills it in from the JSON.
 */
package com.bitmovin.player.offline.track;

import com.bitmovin.player.offline.OfflineTrackType;

/** A track of an offline content and what is to be done with it. */
public class OfflineTrack {
    OfflineTrackType type;
}
