/*
 * Holds the time source. The field is package-private so LiveConfiguration can set it when reading
 * a parcel.
 */
package com.bitmovin.player.config.live;

/**
 * A time server the live synchronizer polls to align the player's clock.
 */
public class SynchronizationConfigurationEntry {
    String source;

    public String getSource() {
        return source;
    }
}
