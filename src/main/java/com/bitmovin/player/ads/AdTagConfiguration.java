/*
 * Reads an ad slot's current tag from the source at the slot's sourceIndex in its AdItem and pairs
 * it with a tag type. AdBreakImpl uses the same static helper, so both see the same source.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.model.advertising.AdTag;
import com.bitmovin.player.model.advertising.AdTagType;

/**
 * The configuration of an ad slot as loaded: the tag of its current source and its type.
 */
class AdTagConfiguration implements AdConfiguration {
    private final AdTag tag;

    AdTagConfiguration(AdBreakItem adSlot, AdTagType type) {
        this.tag = currentTag(adSlot, type);
    }

    static AdTag currentTag(AdBreakItem adSlot, AdTagType type) {
        // An index outside the sources array throws ArrayIndexOutOfBoundsException; the tag is
        // read when this is called, so a later change of sourceIndex does not reach a
        // configuration already built.
        return new AdTag(adSlot.getAdItem().getSources()[adSlot.getSourceIndex()].getTag(), type);
    }
}
