/*
 * Extends SourceItem with three values held exactly as passed: the cache directory, the key set id
 * and the stream keys. The URL goes to SourceItem's constructor. Nothing here checks or changes
 * any of the values.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.config.media.SourceItem;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.File;
import java.util.List;

/**
 * A downloaded source: played from its cache directory, limited to the downloaded streams, with
 * the key set id of its stored offline licence (null when it has none).
 */
public class OfflineSourceItem extends SourceItem {
    private final File cacheDirectory;
    private final byte[] drmId;
    private final List<StreamKey> streamKeys;

    public OfflineSourceItem(String url, File cacheDirectory, byte[] drmId, List<StreamKey> streamKeys) {
        super(url);
        this.cacheDirectory = cacheDirectory;
        this.drmId = drmId;
        this.streamKeys = streamKeys;
    }

    public File getCacheDirectory() {
        return cacheDirectory;
    }

    public byte[] getDrmId() {
        return drmId;
    }

    public List<StreamKey> getStreamKeys() {
        return streamKeys;
    }
}
