/*
 * Live settings part with time-sync sources, an optional low-latency block and the live-edge
 * offset. Parcelling flattens each sync entry to its source string and the low-latency block to a
 * presence flag, and reading builds new objects from these. Fields are read in the order they are
 * written.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

import java.util.ArrayList;
import java.util.List;

public class LiveConfiguration extends Configuration {
    public static final Parcelable.Creator<LiveConfiguration> CREATOR = new Parcelable.Creator<LiveConfiguration>() {
        @Override
        public LiveConfiguration createFromParcel(Parcel in) {
            return new LiveConfiguration(in);
        }

        @Override
        public LiveConfiguration[] newArray(int size) {
            return new LiveConfiguration[size];
        }
    };

    /**
     * Starts empty; the parcel constructor appends to it.
     */
    private List<SynchronizationConfigurationEntry> synchronization = new ArrayList<>();
    private LowLatencyConfiguration lowLatencyConfiguration;
    /** Seconds behind the live edge to play at; negative leaves the stream's own delay. */
    private double liveEdgeOffset = -1;

    public LiveConfiguration() { }

    private LiveConfiguration(Parcel in) {
        super(in);
        // Each string becomes a new entry; the package-private source field can be set directly
        // because both classes share the package.
        for (String source : in.createStringArrayList()) {
            SynchronizationConfigurationEntry entry = new SynchronizationConfigurationEntry();
            entry.source = source;
            synchronization.add(entry);
        }
        // 1 gives a new default LowLatencyConfiguration and 0 gives null.
        lowLatencyConfiguration = in.readInt() != 0 ? new LowLatencyConfiguration() : null;
        liveEdgeOffset = in.readDouble();
    }

    public List<SynchronizationConfigurationEntry> getSynchronization() {
        return synchronization;
    }

    public LowLatencyConfiguration getLowLatencyConfiguration() {
        return lowLatencyConfiguration;
    }

    public double getLiveEdgeOffset() {
        return liveEdgeOffset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the source strings are written; for example, two entries become a two-item string
        // list.
        List<String> sources = new ArrayList<>();
        for (SynchronizationConfigurationEntry entry : synchronization) {
            sources.add(entry.source);
        }
        dest.writeStringList(sources);
        dest.writeInt(lowLatencyConfiguration != null ? 1 : 0);
        // Written last, so -1 by default is read back as -1 and still leaves the stream's own
        // delay.
        dest.writeDouble(liveEdgeOffset);
    }
}
