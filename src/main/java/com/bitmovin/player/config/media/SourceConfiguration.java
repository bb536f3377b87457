/*
 * Configuration part holding an ordered list of SourceItem entries. Items are appended as objects
 * or as URLs, and only the first is read back here. Parcelling writes the list as a typed list,
 * and reading fills the initial empty list through SourceItem.CREATOR.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The sources to play; the player plays the first.
 */
public class SourceConfiguration extends Configuration {
    public static final Parcelable.Creator<SourceConfiguration> CREATOR = new Parcelable.Creator<SourceConfiguration>() {
        @Override
        public SourceConfiguration createFromParcel(Parcel in) {
            return new SourceConfiguration(in);
        }

        @Override
        public SourceConfiguration[] newArray(int size) {
            return new SourceConfiguration[size];
        }
    };

    /**
     * Insertion order decides which item getFirstSourceItem returns.
     */
    private List<SourceItem> sourceItems = new ArrayList<>();

    public SourceConfiguration() { }

    private SourceConfiguration(Parcel in) {
        super(in);
        in.readTypedList(sourceItems, SourceItem.CREATOR);
    }

    public void addSourceItem(SourceItem sourceItem) {
        sourceItems.add(sourceItem);
    }

    /**
     * @throws IllegalArgumentException when the URL's source type cannot be told, see {@link SourceItem#SourceItem(String)}
     */
    public void addSourceItem(String url) {
        addSourceItem(new SourceItem(url));
    }

    /**
     * @return the first source item, or null when there is none
     */
    public SourceItem getFirstSourceItem() {
        // An empty list gives null instead of an IndexOutOfBoundsException.
        return sourceItems.isEmpty() ? null : sourceItems.get(0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sourceItems);
    }
}
