/*
 * Gathers all player settings into one object, with one sub-configuration per area such as style,
 * playback, source, advertising, adaptation, live, tweaks and buffer. fromJSON builds it from JSON
 * whose keys are the SerializedName values on the fields, and it can also pass between Android
 * components as a Parcelable. Each field starts as a fresh default instance, so a getter returns
 * non-null unless a setter, the JSON or a Parcel supplies null. The Parcel path moves nine
 * sub-configurations in a fixed order and rebuilds network, tweaks and buffer as defaults.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.advertising.AdvertisingConfiguration;
import com.bitmovin.player.config.buffer.BufferConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.json.JsonConverter;
import com.google.gson.annotations.SerializedName;

public class PlayerConfiguration extends Configuration {

    /**
     * With Gson's reflective mapping this no-argument constructor is used, so the field defaults
     * below stay in place for any key the JSON leaves out.
     */
    public PlayerConfiguration() { }

    // initialized with default values
    @SerializedName("style")
    private StyleConfiguration styleConfiguration = new StyleConfiguration();

    @SerializedName("playback")
    private PlaybackConfiguration playbackConfiguration = new PlaybackConfiguration();

    @SerializedName("licensing")
    private LicensingConfiguration licensingConfiguration = new LicensingConfiguration();

    @SerializedName("source")
    private SourceConfiguration sourceConfiguration = new SourceConfiguration();

    @SerializedName("advertising")
    private AdvertisingConfiguration advertisingConfiguration = new AdvertisingConfiguration();

    @SerializedName("cast")
    @Deprecated
    private CastConfiguration castConfiguration = new CastConfiguration();

    @SerializedName("remotecontrol")
    private RemoteControlConfiguration remoteControlConfiguration = new RemoteControlConfiguration();

    @SerializedName("adaptation")
    private AdaptationConfiguration adaptationConfiguration = new AdaptationConfiguration();

    /**
     * Marked transient, so Gson's default exclusion skips it in JSON, and writeToParcel leaves it
     * out too, so on both paths it ends up as a default instance.
     */
    @SerializedName("network")
    private transient NetworkConfiguration networkConfiguration = new NetworkConfiguration();

    @SerializedName("live")
    private LiveConfiguration liveConfiguration = new LiveConfiguration();

    @SerializedName("tweaks")
    private TweaksConfiguration tweaksConfiguration = new TweaksConfiguration();

    @SerializedName("buffer")
    private BufferConfiguration bufferConfiguration = new BufferConfiguration();

    /**
     * Parses a JSON object whose top-level keys are the SerializedName values above, so a
     * "playback" key, for example, fills playbackConfiguration; the shared JsonConverter instance
     * does the conversion.
     */
    public static PlayerConfiguration fromJSON(String json) {
        return JsonConverter.getInstance().fromJson(json, PlayerConfiguration.class);
    }

    public AdaptationConfiguration getAdaptationConfiguration() {
        return adaptationConfiguration;
    }

    public AdvertisingConfiguration getAdvertisingConfiguration() {
        return advertisingConfiguration;
    }

    public BufferConfiguration getBufferConfiguration() {
        return bufferConfiguration;
    }

    /**
     * Gets the configuration for casting.
     *
     * @return the casting configuration
     * @deprecated use BitmovinCastManager instead.
     */
    @Deprecated
    public CastConfiguration getCastConfiguration() {
        return castConfiguration;
    }

    public LicensingConfiguration getLicensingConfiguration() {
        return licensingConfiguration;
    }

    public LiveConfiguration getLiveConfiguration() {
        return liveConfiguration;
    }

    public NetworkConfiguration getNetworkConfiguration() {
        return networkConfiguration;
    }

    public PlaybackConfiguration getPlaybackConfiguration() {
        return playbackConfiguration;
    }

    public RemoteControlConfiguration getRemoteControlConfiguration() {
        return remoteControlConfiguration;
    }

    public SourceConfiguration getSourceConfiguration() {
        return sourceConfiguration;
    }

    /**
     * Gets the first source item from {@link SourceConfiguration}.
     * @return The first source item or <code>null</code> if that does not exist
     */
    public SourceItem getSourceItem() {
        // A null source configuration can come from setSourceConfiguration or from parsing, so
        // this check returns null instead of failing; otherwise SourceConfiguration supplies its
        // first item.
        if (sourceConfiguration != null) {
            return sourceConfiguration.getFirstSourceItem();
        }
        return null;
    }

    public StyleConfiguration getStyleConfiguration() {
        return styleConfiguration;
    }

    public TweaksConfiguration getTweaksConfiguration() {
        return tweaksConfiguration;
    }

    public void setAdaptationConfiguration(AdaptationConfiguration adaptationConfiguration) {
        this.adaptationConfiguration = adaptationConfiguration;
    }

    public void setAdvertisingConfiguration(AdvertisingConfiguration advertisingConfiguration) {
        this.advertisingConfiguration = advertisingConfiguration;
    }

    public void setBufferConfiguration(BufferConfiguration bufferConfiguration) {
        this.bufferConfiguration = bufferConfiguration;
    }

    /**
     * Sets the configuration for chromecast usage
     *
     * @param castConfiguration a cast configuration
     *
     * @deprecated Use BitmovinCastManager instead (has different API)
     */
    @Deprecated
    public void setCastConfiguration(CastConfiguration castConfiguration) {
        this.castConfiguration = castConfiguration;
    }

    public void setLicensingConfiguration(LicensingConfiguration licensingConfiguration) {
        this.licensingConfiguration = licensingConfiguration;
    }

    public void setLiveConfiguration(LiveConfiguration liveConfiguration) {
        this.liveConfiguration = liveConfiguration;
    }

    public void setNetworkConfiguration(NetworkConfiguration networkConfiguration) {
        this.networkConfiguration = networkConfiguration;
    }

    public void setPlaybackConfiguration(PlaybackConfiguration playbackConfiguration) {
        this.playbackConfiguration = playbackConfiguration;
    }

    public void setRemoteControlConfiguration(RemoteControlConfiguration
                                                  remoteControlConfiguration) {
        this.remoteControlConfiguration = remoteControlConfiguration;
    }

    public void setSourceConfiguration(SourceConfiguration sourceConfiguration) {
        this.sourceConfiguration = sourceConfiguration;
    }

    /**
     * Replaces the whole source configuration with a new one that holds only this item, so any
     * items and source settings added earlier are dropped.
     */
    public void setSourceItem(SourceItem sourceItem) {
        this.sourceConfiguration = new SourceConfiguration();
        sourceConfiguration.addSourceItem(sourceItem);
    }

    /**
     * Does the same replacement as the SourceItem overload, but SourceConfiguration builds the
     * item from the URL.
     */
    public void setSourceItem(String sourceItemUrl) {
        this.sourceConfiguration = new SourceConfiguration();
        sourceConfiguration.addSourceItem(sourceItemUrl);
    }

    public void setStyleConfiguration(StyleConfiguration styleConfiguration) {
        this.styleConfiguration = styleConfiguration;
    }

    public void setTweaksConfiguration(TweaksConfiguration tweaksConfiguration) {
        this.tweaksConfiguration = tweaksConfiguration;
    }

    public static final Parcelable.Creator<PlayerConfiguration> CREATOR = new Parcelable.Creator<PlayerConfiguration>() {
        @Override
        public PlayerConfiguration createFromParcel(Parcel in) {
            return new PlayerConfiguration(in);
        }

        @Override
        public PlayerConfiguration[] newArray(int size) {
            return new PlayerConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine sub-configurations in a fixed order that the Parcel constructor must read
        // back exactly; network, tweaks and buffer are not written.
        dest.writeParcelable(styleConfiguration, flags);
        dest.writeParcelable(playbackConfiguration, flags);
        dest.writeParcelable(licensingConfiguration, flags);
        dest.writeParcelable(sourceConfiguration, flags);
        dest.writeParcelable(advertisingConfiguration, flags);
        // The deprecated cast configuration is still written so that the read order in the Parcel
        // constructor stays aligned.
        dest.writeParcelable(castConfiguration, flags);
        dest.writeParcelable(remoteControlConfiguration, flags);
        dest.writeParcelable(adaptationConfiguration, flags);
        dest.writeParcelable(liveConfiguration, flags);
    }

    /**
     * Field initializers run after super(in), so tweaks and buffer begin here as fresh defaults;
     * each readParcelable uses the class loader of the type it expects.
     */
    private PlayerConfiguration(Parcel in) {
        super(in);
        styleConfiguration = in.readParcelable(StyleConfiguration.class.getClassLoader());
        playbackConfiguration = in.readParcelable(PlaybackConfiguration.class.getClassLoader());
        licensingConfiguration = in.readParcelable(LicensingConfiguration.class.getClassLoader());
        sourceConfiguration = in.readParcelable(SourceConfiguration.class.getClassLoader());
        advertisingConfiguration = in.readParcelable(AdvertisingConfiguration.class.getClassLoader());
        castConfiguration = in.readParcelable(CastConfiguration.class.getClassLoader());
        remoteControlConfiguration = in.readParcelable(RemoteControlConfiguration.class.getClassLoader());
        adaptationConfiguration = in.readParcelable(AdaptationConfiguration.class.getClassLoader());
        // Network settings are not in the Parcel, so a new default instance is assigned here; this
        // line reads nothing, which keeps the live read at the right position.
        networkConfiguration = new NetworkConfiguration();
        // Read last, matching its place after adaptation in writeToParcel.
        liveConfiguration = in.readParcelable(LiveConfiguration.class.getClassLoader());
    }
}
