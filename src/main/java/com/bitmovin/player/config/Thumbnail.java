/*
 * Immutable value holder: all seven values are given in one constructor call and read back through
 * getters.
 */
package com.bitmovin.player.config;

/**
 * A preview image for a playback position: the region (x, y, width, height) of the image at uri
 * that stands for the times from start to end, in seconds.
 */
public class Thumbnail {
    private final double start;
    private final double end;
    private final String uri;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * Nothing is checked: start may exceed end, and sizes may be zero or negative.
     */
    public Thumbnail(double start, double end, String uri, int x, int y, int width, int height) {
        this.start = start;
        this.end = end;
        this.uri = uri;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public String getUri() {
        return uri;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
