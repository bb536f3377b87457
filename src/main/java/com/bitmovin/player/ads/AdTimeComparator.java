/*
 * Orders ad items by their position, resolved against a stored content duration, with null items
 * placed first; the scheduler updates the duration and re-sorts when it changes.
 */
package com.bitmovin.player.ads;

import java.util.Comparator;

class AdTimeComparator implements Comparator<AdBreakItem> {
    private double duration;

    public AdTimeComparator(double duration) {
        this.duration = duration;
    }

    @Override
    public int compare(AdBreakItem adItem1, AdBreakItem adItem2) {
        if (adItem1 == null && adItem2 == null) {
            return 0;
        }

        if (adItem1 == null) {
            return -1;
        }

        if (adItem2 == null) {
            return 1;
        }

        // The difference is scaled to milliseconds and truncated, so items less than 1 ms apart
        // compare equal: 10.0005 vs 10.0 gives 0.5, which becomes 0.
        double result = (adItem1.getPosition(duration) - adItem2.getPosition(duration)) * 1000;
        return (int) result;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }
}
