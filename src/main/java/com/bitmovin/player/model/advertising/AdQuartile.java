/*
 * The points in an ad's playback where each quartile is reached, as fractions of its duration: in
 * a 30 s ad, MIDPOINT falls at 0.5 × 30 = 15 s.
 */
package com.bitmovin.player.model.advertising;

public enum AdQuartile {
    FIRST_QUARTILE(0.25),
    MIDPOINT(0.5),
    THIRD_QUARTILE(0.75);

    private final double percentage;

    AdQuartile(double percentage) {
        this.percentage = percentage;
    }

    /** The share of the ad's duration, from 0 to 1, at which the quartile is reached. */
    public double getPercentage() {
        return percentage;
    }
}
