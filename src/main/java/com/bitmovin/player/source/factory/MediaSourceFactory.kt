/*
 * Builds ExoPlayer media sources for DASH, HLS, Smooth Streaming and progressive source items,
 * with DRM session managers and sideloaded subtitles attached. createMediaSource first builds one
 * DataSourceFactories bundle: a media factory, a manifest factory and, for HLS only, a
 * variant-playlist factory. For an OfflineSourceItem, each of these is wrapped in a cache factory.
 * The bundle then goes to a type-specific builder, which applies stream keys, the caller's loader
 * factory and a DRM manager from getDrmSessionManager. Each result gets a main-thread DRM event
 * listener and is merged with subtitle sources built from the same media factory.
 */
package com.bitmovin.player.source.factory

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.FrameworkMediaDrmProvider
import com.bitmovin.player.R
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.component.configModule
import com.bitmovin.player.component.errorEmitter
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.drm.ClearKeyConfiguration
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.config.track.TrackType
import com.bitmovin.player.offline.OfflineSourceItem
import com.bitmovin.player.offline.cache.OfflineCacheRegistry
import com.bitmovin.player.playback.SingleSampleSource
import com.bitmovin.player.playback.drm.ClearKeyDrmCallback
import com.bitmovin.player.playback.drm.DrmEventListener
import com.bitmovin.player.playback.network.BandwidthMeter2
import com.bitmovin.player.playback.network.ConfiguredHttpDataSource
import com.bitmovin.player.playback.network.DefaultDataSourceFactory
import com.bitmovin.player.playback.network.DrmDataSourceFactory
import com.bitmovin.player.playback.network.DrmLicenseRequest
import com.bitmovin.player.playback.network.RequestMetricsSource
import com.bitmovin.player.playback.source.dash.LiveDashChunkSource
import com.bitmovin.player.playback.source.dash.factory.DashMediaSourceFactory
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.bitmovin.player.playback.source.hls.HlsExtractorFactory
import com.bitmovin.player.playback.source.hls.playlist.HlsPlaylistTracker2
import com.bitmovin.player.util.cast.CastSessionUtil
import com.bitmovin.player.util.cast.DrmLicenseUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.Util
import java.io.IOException

/**
 * Factory class for creating exoplayer [MediaSource]s with optional DRM support.
 */
internal open class MediaSourceFactory(private val context: Context, private val serviceLocator: ServiceLocator) {

    /**
     * The getter runs on every read, so each use sees the current configModule. A null anywhere in
     * the chain yields null, and every caller then falls back to its own default.
     */
    private val playerConfiguration: PlayerConfiguration?
        get() = serviceLocator.configModule?.playerConfiguration

    /**
     * Creates a [MediaSource] from a [SourceItem].
     *
     * @param sourceItem Source item to create a media source from.
     *
     * @return The created [MediaSource].
     */
    @Throws(IOException::class, IllegalArgumentException::class, UnsupportedDrmException::class)
    open fun createMediaSource(
        sourceItem: SourceItem,
        bandwidthMeter: BandwidthMeter2,
        compositeSequenceableLoaderFactory: CompositeLoaderFactory
    ): MediaSource {
        // Built once per call and shared by the manifest, segment and subtitle loading of this one
        // source.
        val dataSourceFactories = createDataSourceFactories(sourceItem, bandwidthMeter)

        // The four branches differ only in their builder and source URL. Any other type reaches
        // the else branch and throws IllegalArgumentException before anything is loaded.
        when (sourceItem.type) {
            MediaSourceType.DASH -> {
                val mediaSource = createDashFactory(sourceItem, dataSourceFactories, compositeSequenceableLoaderFactory)
                    .createMediaSource(SourceHelpers.toUri(sourceItem.dashSource.url))
                // The listener's callbacks are posted to a Handler on the main looper, so
                // DrmEventListener runs on the main thread whichever thread reports the DRM event.
                mediaSource.addDrmEventListener(Handler(Looper.getMainLooper()), DrmEventListener(serviceLocator))
                return SourceHelpers.withSubtitles(mediaSource, createSubtitleSources(sourceItem, dataSourceFactories.mediaDataSourceFactory))
            }

            MediaSourceType.HLS -> {
                val mediaSource = createHlsFactory(sourceItem, dataSourceFactories, compositeSequenceableLoaderFactory)
                    .createMediaSource(SourceHelpers.toUri(sourceItem.hlsSource.url))
                mediaSource.addDrmEventListener(Handler(Looper.getMainLooper()), DrmEventListener(serviceLocator))
                return SourceHelpers.withSubtitles(mediaSource, createSubtitleSources(sourceItem, dataSourceFactories.mediaDataSourceFactory))
            }

            MediaSourceType.SMOOTH -> {
                val mediaSource = createSmoothFactory(sourceItem, dataSourceFactories, compositeSequenceableLoaderFactory)
                    .createMediaSource(SourceHelpers.toUri(sourceItem.smoothSource.url))
                mediaSource.addDrmEventListener(Handler(Looper.getMainLooper()), DrmEventListener(serviceLocator))
                return SourceHelpers.withSubtitles(mediaSource, createSubtitleSources(sourceItem, dataSourceFactories.mediaDataSourceFactory))
            }

            MediaSourceType.PROGRESSIVE -> {
                // Only the first entry of progressiveSources is played, so the list must not be
                // empty.
                val mediaSource = createProgressiveFactory(sourceItem, dataSourceFactories)
                    .createMediaSource(SourceHelpers.toUri(sourceItem.progressiveSources[0].url))
                mediaSource.addDrmEventListener(Handler(Looper.getMainLooper()), DrmEventListener(serviceLocator))
                return SourceHelpers.withSubtitles(mediaSource, createSubtitleSources(sourceItem, dataSourceFactories.mediaDataSourceFactory))
            }

            else -> throw IllegalArgumentException("Media source type must not be null")
        }
    }

    /**
     * Open, so a subclass can supply another extractor factory. createHlsFactory calls it once for
     * each HLS source it builds.
     */
    open fun createExtractorFactory(): HlsExtractorFactory {
        return HlsExtractorFactory(4)
    }

    @Throws(UnsupportedDrmException::class, IOException::class)
    private fun createSmoothFactory(
        sourceItem: SourceItem,
        dataSourceFactories: DataSourceFactories,
        compositeSequenceableLoaderFactory: CompositeLoaderFactory
    ): SsMediaSource.Factory {
        return SsMediaSource.Factory(
            DefaultSsChunkSource.Factory(dataSourceFactories.mediaDataSourceFactory),
            dataSourceFactories.manifestDataSourceFactory
        ).apply {
            // Stream keys are set only when CastSessionUtil returns some for this item. Otherwise
            // the factory keeps its own default stream selection.
            CastSessionUtil.getStreamKeys(sourceItem)?.let {
                setStreamKeys(it)
            }

            setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory)
            setDrmSessionManager(getDrmSessionManager(sourceItem))
            // A negative or unset live edge offset is skipped, which leaves the factory's default
            // presentation delay. Any other value is converted with CastSessionUtil.toMillis.
            playerConfiguration?.liveConfiguration?.liveEdgeOffset?.takeIf { it >= 0 }?.let {
                setLivePresentationDelayMs(CastSessionUtil.toMillis(it))
            }
        }
    }

    @Throws(UnsupportedDrmException::class, IOException::class)
    private fun createHlsFactory(
        sourceItem: SourceItem,
        dataSourceFactories: DataSourceFactories,
        compositeSequenceableLoaderFactory: CompositeLoaderFactory
    ): HlsMediaSource.Factory {
        // The media factory handed in here loads the segments. Playlists go through the tracker
        // set below instead.
        return HlsMediaSource.Factory(dataSourceFactories.mediaDataSourceFactory)
            .setExtractorFactory(createExtractorFactory())
            .setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory)
            .setDrmSessionManager(getDrmSessionManager(sourceItem))
            .apply {
                CastSessionUtil.getStreamKeys(sourceItem)?.let {
                    setStreamKeys(it)
                }

                // The tracker ignores the data source factory ExoPlayer passes in. It uses the
                // manifest factory first and the HLS-variant factory second. The !! holds because
                // createDataSourceFactories builds the variant factory whenever the type is HLS,
                // and this builder is reached only from the HLS branch.
                setPlaylistTrackerFactory { _, loadErrorHandlingPolicy, playlistParserFactory ->
                    HlsPlaylistTracker2(
                        DefaultHlsDataSourceFactory(dataSourceFactories.manifestDataSourceFactory),
                        DefaultHlsDataSourceFactory(dataSourceFactories.hlsVariantDataSourceFactory!!),
                        loadErrorHandlingPolicy,
                        playlistParserFactory
                    )
                }
            }
    }

    @Throws(UnsupportedDrmException::class)
    private fun getDrmSessionManager(sourceItem: SourceItem): DrmSessionManager {
        // Every builder calls this itself, so each factory gets its own manager. An item with no
        // DRM configurations gets DrmSessionManager.DUMMY, and no DRM session is created for it.
        return if (sourceItem.drmConfigurations.isNotEmpty()) {
            createDrmSessionManager(sourceItem)
        } else {
            DrmSessionManager.DUMMY
        }
    }

    @Throws(UnsupportedDrmException::class, IOException::class)
    private fun createDashFactory(
        sourceItem: SourceItem,
        dataSourceFactories: DataSourceFactories,
        compositeSequenceableLoaderFactory: CompositeLoaderFactory
    ): DashMediaSourceFactory {
        // The tweak is read in seconds. It overrides the manifest update interval of both DASH
        // paths below.
        val localDynamicDashWindowUpdateInterval =
            playerConfiguration?.tweaksConfiguration?.localDynamicDashWindowUpdateInterval

        // An unset or negative tweak gives null, so the type-specific default below applies. Any
        // other value, in seconds, is converted to milliseconds.
        val minLocalDynamicDashManifestUpdateInterval =
            if (localDynamicDashWindowUpdateInterval == null || localDynamicDashWindowUpdateInterval < 0) {
                null
            } else {
                // For example, a tweak of 2 becomes 2000 ms and replaces the 100 or 5000 ms
                // default.
                SourceHelpers.toInteger(localDynamicDashWindowUpdateInterval * 1000)
            }


        // Only whether a low-latency configuration is present is checked. None of its fields are
        // read here, and it alone chooses between the two builders.
        val lowLatencyConfiguration = playerConfiguration?.liveConfiguration?.lowLatencyConfiguration
        return if (lowLatencyConfiguration != null) {
            DashMediaSourceFactory(
                DefaultDashChunkSource.Factory(dataSourceFactories.mediaDataSourceFactory),
                dataSourceFactories.manifestDataSourceFactory
            ).apply {
                // The low-latency path always sets a zero presentation delay and ignores
                // liveEdgeOffset.
                setLivePresentationDelayMs(0, true)
                setLowLatencyEnabled(false)
                // Without the tweak, the manifest is refreshed every 100 ms on this path.
                setUpdateIntervalMs(minLocalDynamicDashManifestUpdateInterval ?: 100)
                // LiveDashChunkSource is set after construction and gets the service locator,
                // while the constructor argument was a DefaultDashChunkSource factory.
                setChunkSourceFactory(LiveDashChunkSource(serviceLocator))
            }
        } else {
            DashMediaSourceFactory(
                DefaultDashChunkSource.Factory(dataSourceFactories.mediaDataSourceFactory),
                dataSourceFactories.manifestDataSourceFactory
            ).apply {
                // As for Smooth Streaming, a negative or unset offset is skipped and the factory
                // default stays.
                playerConfiguration?.liveConfiguration?.liveEdgeOffset?.takeIf { it >= 0 }?.let {
                    setLivePresentationDelayMs(CastSessionUtil.toMillis(it), true)
                }

                // Without the tweak, the manifest is refreshed every 5000 ms on this path.
                setUpdateIntervalMs(minLocalDynamicDashManifestUpdateInterval ?: 5000)
            }
        }.apply {
            // These settings are applied after either branch, so both DASH paths share stream
            // keys, parser, loader factory and DRM manager.
            CastSessionUtil.getStreamKeys(sourceItem)?.let {
                setStreamKeys(it)
            }

            setManifestParser(DashManifestParser())
            setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory)
            setDrmSessionManager(getDrmSessionManager(sourceItem))
        }
    }

    @Throws(UnsupportedDrmException::class)
    private fun createProgressiveFactory(
        sourceItem: SourceItem,
        dataSourceFactories: DataSourceFactories
    ): ProgressiveMediaSource.Factory {
        // Progressive media needs only the media factory. No manifest factory, stream keys or
        // loader factory are set.
        return ProgressiveMediaSource.Factory(dataSourceFactories.mediaDataSourceFactory)
            .setDrmSessionManager(getDrmSessionManager(sourceItem))
    }

    private fun createSubtitleSources(sourceItem: SourceItem, dataSourceFactory: DataSource.Factory): List<SingleSampleSource> {
        // Only TEXT tracks with a non-empty URL are considered. Others are silently dropped by
        // mapNotNull.
        return sourceItem.getSubtitleTracks().mapNotNull {
            if (it.type == TrackType.TEXT && !it.url.isNullOrEmpty()) {
                val subtitleFormat = createSubtitleFormat(it)
                if (subtitleFormat != null) {
                    // Each subtitle is loaded whole as a single sample through the same factory as
                    // the media. C.TIME_UNSET marks its duration as unknown.
                    SingleSampleSource.SingleSampleSourceFactory(dataSourceFactory).createMediaSource(
                        Uri.parse(it.url), subtitleFormat, C.TIME_UNSET
                    )
                } else {
                    // When no MIME type can be found, error 5002 is emitted with the URL and only
                    // that track is dropped. The main source is still built.
                    serviceLocator.errorEmitter?.emit(5002, it.url)
                    null
                }
            } else {
                null
            }
        }
    }

    private fun createSubtitleFormat(subtitle: SubtitleTrack): Format? {
        // An explicit mimeType wins. Otherwise it is guessed from the URL, and if that also gives
        // null, no Format is created.
        val sampleMimeType: String? =
            subtitle.mimeType ?: CastSessionUtil.guessMimeType(subtitle.url)
        return sampleMimeType?.let {
            // A track marked default gets SELECTION_FLAG_DEFAULT. Every other track gets
            // SELECTION_FLAG_AUTOSELECT.
            Format.createTextSampleFormat(
                subtitle.id,
                it,
                if (subtitle.isDefault) C.SELECTION_FLAG_DEFAULT else C.SELECTION_FLAG_AUTOSELECT,
                subtitle.language
            )
        }
    }

    fun createDataSourceFactories(sourceItem: SourceItem, bandwidthMeter: BandwidthMeter2): DataSourceFactories {
        // The caller's bandwidth meter is reconfigured from the player configuration on every
        // call, before the factories below share it.
        SourceHelpers.configureBandwidthMeter(bandwidthMeter, playerConfiguration)
        val userAgent = Util.getUserAgent(context, context.getString(R.string.app_name))
        // This is the base HTTP factory. The media and HLS-variant factories below each wrap it
        // with their own request type and the network configuration.
        val mediaDrmCallback = DrmDataSourceFactory(userAgent, bandwidthMeter, 8000, 8000, false, true)
        val media = ConfiguredHttpDataSource(SourceHelpers.getRequestType(sourceItem), mediaDrmCallback, playerConfiguration?.networkConfiguration)
        // Media requests go through createHttpDataSource, so they carry the item's request type
        // and report metrics to the service locator's request listener.
        val httpDataSourceFactory = DefaultDataSourceFactory(
            context,
            bandwidthMeter,
            createHttpDataSource(
                SourceHelpers.getRequestType(sourceItem),
                media,
                SourceHelpers.getRequestListener(serviceLocator)
            )
        )

        // Manifests use a plain factory built from the user agent. This one does not go through
        // ConfiguredHttpDataSource or the request listener.
        val manifestDataSourceFactory = DefaultDataSourceFactory(context, userAgent, bandwidthMeter)

        val hlsVariantDrmCallback =
            ConfiguredHttpDataSource(HttpRequestType.MANIFEST_HLS_VARIANT, mediaDrmCallback, playerConfiguration?.networkConfiguration)
        // Only HLS gets a variant-playlist factory. It is null for every other type, which only
        // the HLS builder would read.
        val hlsVariantDataSourceFactory = if (sourceItem.type == MediaSourceType.HLS) {
            DefaultDataSourceFactory(
                context,
                bandwidthMeter,
                createHttpDataSource(
                    HttpRequestType.MANIFEST_HLS_VARIANT,
                    hlsVariantDrmCallback,
                    SourceHelpers.getRequestListener(serviceLocator)
                )
            )
        } else {
            null
        }

        val dataSourceFactories = when {
            // Online items use the HTTP factories directly. An offline item wraps each of them in
            // a CacheDataSourceFactory over one cache, looked up by its cacheDirectory, so all
            // three share it.
            sourceItem !is OfflineSourceItem -> DataSourceFactories(
                mediaDataSourceFactory = httpDataSourceFactory,
                manifestDataSourceFactory = manifestDataSourceFactory,
                hlsVariantDataSourceFactory = hlsVariantDataSourceFactory
            )
            else -> {
                val cache = OfflineCacheRegistry.getInstance().getCache(sourceItem.cacheDirectory)
                val cacheDataSourceFactory = CacheDataSourceFactory(
                    cache,
                    httpDataSourceFactory
                )
                val cacheDataSourceManifest =
                    CacheDataSourceFactory(
                        cache,
                        manifestDataSourceFactory
                    )
                DataSourceFactories(
                    mediaDataSourceFactory = cacheDataSourceFactory,
                    manifestDataSourceFactory = cacheDataSourceManifest,
                    hlsVariantDataSourceFactory = hlsVariantDataSourceFactory?.let {
                        CacheDataSourceFactory(
                            cache,
                            hlsVariantDataSourceFactory
                        )
                    }
                )

            }
        }

        return dataSourceFactories
    }

    /**
     * Every request-typed HTTP factory built in createDataSourceFactories passes through this open
     * method, so a subclass can replace the DrmLicenseRequest for all of them at once.
     */
    open fun createHttpDataSource(
        requestType: HttpRequestType?,
        customizableDataSourceFactory: HttpDataSource.Factory,
        metricCallback: RequestMetricsSource.RequestListener
    ): DrmLicenseRequest {
        return DrmLicenseRequest(requestType, customizableDataSourceFactory, metricCallback)
    }

    /**
     * Creates a DRM manager from a [SourceItem].
     *
     * @param sourceItem Source item to create the DRM manager from.
     *
     * @return The created [DefaultDrmSessionManager].
     *
     * @throws [UnsupportedDrmException] if the DRM specified by the [SourceItem] is not supported.
     */
    @Throws(UnsupportedDrmException::class)
    private fun createDrmSessionManager(sourceItem: SourceItem): DefaultDrmSessionManager {
        // Below API 18 this always throws, even for ClearKey, before the configuration is read.
        if (Util.SDK_INT < 18) {
            throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }

        // Only the first configuration is used, and the list is non-empty here because
        // getDrmSessionManager checked it. Any further entries are ignored.
        val drmConfig = sourceItem.drmConfigurations[0] as DRMConfiguration
        // ClearKey is answered by ClearKeyDrmCallback. Widevine licenses are fetched over HTTP
        // with the app's user agent, the request listener and the network configuration. Any other
        // configuration type throws UnsupportedDrmException.
        val mediaDrmCallback: MediaDrmCallback = when (drmConfig) {
            is ClearKeyConfiguration -> ClearKeyDrmCallback(drmConfig)

            is WidevineConfiguration -> {
                DrmLicenseUtils.createHttpMediaDrmCallback(
                    drmConfig,
                    Util.getUserAgent(context, context.getString(R.string.app_name)),
                    SourceHelpers.getRequestListener(serviceLocator),
                    playerConfiguration?.networkConfiguration
                )
            }

            else -> throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }

        // The scheme UUID comes from the configuration, and the MediaDrm provider also gets the
        // service locator and configuration. Multi-session mode is enabled.
        val drmSessionManager = DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(
                drmConfig.uuid,
                FrameworkMediaDrmProvider(serviceLocator, drmConfig)
            )
            .setMultiSession(true)
            .build(mediaDrmCallback)

        // An offline item with a stored drmId is put in MODE_PLAYBACK with that key set ID, so
        // ExoPlayer plays with the stored license instead of requesting a new one.
        if (sourceItem is OfflineSourceItem && sourceItem.drmId != null) {
            drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, sourceItem.drmId)
        }

        return drmSessionManager
    }
}
