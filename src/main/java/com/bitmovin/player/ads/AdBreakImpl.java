/*
 * Holds one ad break: its schedule time, the position copied from the slot's AdItem, and the tag
 * of the slot's current source. The ads list starts empty, and getAds hands out the list itself,
 * so whoever holds the break can change its contents.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdTag;
import com.bitmovin.player.model.advertising.AdTagType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An ad break: where it is placed, the tag it came from and the ads converted while it plays.
 */
class AdBreakImpl implements AdBreak {
    private final String id;
    private final double scheduleTime;
    /** "pre", "post" or the time in seconds, as AdItem positions are written. */
    private final String position;
    private final AdTag tag;
    private final List<Ad> ads = new ArrayList<>();

    AdBreakImpl(String id, double scheduleTime, String position, AdTag tag) {
        this.id = id;
        this.scheduleTime = scheduleTime;
        this.position = position;
        this.tag = tag;
    }

    AdBreakImpl(AdBreakItem adSlot, double scheduleTime, AdTagType type) {
        // Each call draws a fresh random UUID, so two breaks built from the same slot never share
        // an id; the tag is taken from the source at the slot's sourceIndex at this moment.
        this(UUID.randomUUID().toString(), scheduleTime, adSlot.getAdItem().getPosition(),
                AdTagConfiguration.currentTag(adSlot, type));
    }

    @Override
    public List<Ad> getAds() {
        return ads;
    }

    String getPosition() {
        return position;
    }
}
