/*
 * Buffer settings part holding one BufferMediaTypeConfiguration for audio and video together. Only
 * its forward duration is parcelled, as a nullable Double through writeValue, so an unset value
 * comes back as null.
 */
package com.bitmovin.player.config.buffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

public class BufferConfiguration extends Configuration {
    public static final Parcelable.Creator<BufferConfiguration> CREATOR = new Parcelable.Creator<BufferConfiguration>() {
        @Override
        public BufferConfiguration createFromParcel(Parcel in) {
            return new BufferConfiguration(in);
        }

        @Override
        public BufferConfiguration[] newArray(int size) {
            return new BufferConfiguration[size];
        }
    };

    /** Applies to audio and video alike. */
    private BufferMediaTypeConfiguration audioAndVideo = new BufferMediaTypeConfiguration();

    public BufferConfiguration() { }

    private BufferConfiguration(Parcel in) {
        super(in);
        // Writes straight into the package-private field of the instance the field initializer
        // created; readValue returns null when null was written.
        audioAndVideo.forwardDuration = (Double) in.readValue(Double.class.getClassLoader());
    }

    public BufferMediaTypeConfiguration getAudioAndVideo() {
        return audioAndVideo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(audioAndVideo == null ? null : audioAndVideo.forwardDuration);
    }
}
