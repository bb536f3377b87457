/*
 * Immutable video size plus pixel aspect, from which the display aspect ratio is derived.
 */
package com.bitmovin.player.api.event.data;

public class VideoSizeChangedEvent {
    private final int width;
    private final int height;
    private final float pixelWidthHeightRatio;

    public VideoSizeChangedEvent(int width, int height, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }

    /** Display width over height; 1 while the height is unknown. */
    public float getAspectRatio() {
        // Example: 1440x1080 with a pixel ratio of 1.333 gives about 1.78.
        return height == 0 ? 1f : width * pixelWidthHeightRatio / height;
    }
}
