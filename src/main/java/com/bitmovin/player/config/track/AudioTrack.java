/*
 * An audio track's id, display label and language, fixed at construction; all three are Strings,
 * so swapped constructor arguments still compile.
 */
package com.bitmovin.player.config.track;

/**
 * One selectable audio track of the loaded source.
 */
public class AudioTrack {
    private final String id;
    private final String label;
    private final String language;

    public AudioTrack(String id, String label, String language) {
        this.id = id;
        this.label = label;
        this.language = language;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getLanguage() {
        return language;
    }
}
