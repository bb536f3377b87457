/*
 * Playback settings part holding the seek mode, codec priority lists for video and audio, and the
 * tunneled playback switch. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so a new field must go in at the same position in both.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaybackConfiguration extends Configuration {
    public static final Parcelable.Creator<PlaybackConfiguration> CREATOR = new Parcelable.Creator<PlaybackConfiguration>() {
        @Override
        public PlaybackConfiguration createFromParcel(Parcel in) {
            return new PlaybackConfiguration(in);
        }

        @Override
        public PlaybackConfiguration[] newArray(int size) {
            return new PlaybackConfiguration[size];
        }
    };

    /**
     * Seeks are exact unless a parcel supplies another mode.
     */
    private SeekMode seekMode = SeekMode.EXACT;
    /** Codecs in order of preference; null leaves the choice to the player. */
    private String[] videoCodecPriority;
    private String[] audioCodecPriority;
    private boolean tunneledPlaybackEnabled = false;

    public PlaybackConfiguration() { }

    private PlaybackConfiguration(Parcel in) {
        super(in);
        // The enum is read back through Java serialization, matching writeSerializable below.
        seekMode = (SeekMode) in.readSerializable();
        // A null array written below comes back as null, which keeps the player's own choice.
        videoCodecPriority = in.createStringArray();
        audioCodecPriority = in.createStringArray();
        // Booleans travel as an int, 1 for true and 0 for false; any nonzero value reads as true.
        tunneledPlaybackEnabled = in.readInt() != 0;
    }

    public SeekMode getSeekMode() {
        return seekMode;
    }

    public String[] getVideoCodecPriority() {
        return videoCodecPriority;
    }

    public String[] getAudioCodecPriority() {
        return audioCodecPriority;
    }

    public boolean isTunneledPlaybackEnabled() {
        return tunneledPlaybackEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(seekMode);
        dest.writeStringArray(videoCodecPriority);
        dest.writeStringArray(audioCodecPriority);
        dest.writeInt(tunneledPlaybackEnabled ? 1 : 0);
    }
}
