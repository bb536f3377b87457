/*
 * Ties an offline content ID to the root folder its files live under and to the source item it
 * plays. OfflineContentHelper joins the root and the ID to find the content's own folder. All
 * three values are fixed at construction.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.config.media.SourceItem;

import java.io.File;

/**
 * A source kept for offline playback under its own folder.
 */
public class OfflineContent {
    private final String contentID;
    private final File rootFolder;
    private final SourceItem sourceItem;

    public OfflineContent(String contentID, File rootFolder, SourceItem sourceItem) {
        this.contentID = contentID;
        this.rootFolder = rootFolder;
        this.sourceItem = sourceItem;
    }

    public String getContentID() {
        return contentID;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }
}
