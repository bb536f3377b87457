/*
 * Kind of a side-loaded track; TEXT is the only value and SubtitleTrack's default.
 */
package com.bitmovin.player.config.track;

public enum TrackType {
    TEXT
}
