/*
 * Actions for an offline track; DOWNLOAD is the only one.
 */
package com.bitmovin.player.offline;

/** What is to be done with an offline track. */
public enum OfflineTrackType {
    DOWNLOAD
}
