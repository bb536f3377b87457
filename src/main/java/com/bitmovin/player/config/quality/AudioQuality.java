/*
 * An audio quality's id and bitrate, set once in the constructor and only read afterwards.
 */
package com.bitmovin.player.config.quality;

/**
 * One selectable audio quality of the loaded source.
 */
public class AudioQuality {
    private final String id;
    private final int bitrate;

    public AudioQuality(String id, int bitrate) {
        this.id = id;
        this.bitrate = bitrate;
    }

    public String getId() {
        return id;
    }

    public int getBitrate() {
        return bitrate;
    }
}
