// Stand-in for the Google IMA SDK (no registry serves it), written from the project's callers.
package com.google.ads.interactivemedia.v3.api;

/**
 * Values are only stored here, while the IMA SDK acts on them.
 */
public class ImaSdkSettings {
    private String playerType;
    private String playerVersion;
    private boolean autoPlayAdBreaks = true;
    private boolean debugMode;

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) {
        this.autoPlayAdBreaks = autoPlayAdBreaks;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
