/*
 * A video quality's id, bitrate and frame size, all fixed by the constructor and only read
 * afterwards.
 */
package com.bitmovin.player.config.quality;

/**
 * One selectable video quality of the loaded source.
 */
public class VideoQuality {
    private final String id;
    private final int bitrate;
    private final int width;
    private final int height;

    /**
     * Width and height come after bitrate, and all three are ints, so swapped arguments still
     * compile.
     */
    public VideoQuality(String id, int bitrate, int width, int height) {
        this.id = id;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
