/*
 * Obtains and keeps an offline Widevine license for one piece of offline content. It runs as a
 * Runnable and reports its result to an optional Callback. acquireLicense reads the download track
 * selection and the stored key set id, then deletes the stored license, leaves it as is, renews
 * it, or releases it and fetches a new one. Fetching parses the source's DASH, HLS or Smooth
 * Streaming manifest for DRM init data and hands it to DrmLicenseUtils, and the returned offline
 * key is saved in the OfflineLicenseStore.
 */
package com.bitmovin.player.offline.service.download;

import android.net.Uri;
import android.util.Pair;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.internal.network.HttpDataSourceFactory;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineTrackType;
import com.bitmovin.player.offline.track.OfflineTrack;
import com.bitmovin.player.offline.track.OfflineTrackSelector;
import com.bitmovin.player.offline.OfflineContentHelper;
import com.bitmovin.player.offline.license.OfflineLicenseStore;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.bitmovin.player.util.cast.DrmLicenseUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable that downloads & stores a DRM license for playback.
 */
public class DrmLicenseTask implements Runnable {
    private static Logger logger = LoggerFactory.getLogger(DrmLicenseTask.class);

    private OfflineContent content;
    private String userAgent;
    /**
     * When true, a run with no tracks selected for download deletes the stored license; when
     * false, that case falls through to the renew or fetch logic instead.
     */
    private boolean clearWhenUnused;

    /**
     * Optional; when null, run still does its work but reports nothing.
     */
    private Callback listener;

    @Override
    public void run() {
        // A false result means nothing was acquired or changed, not a failure; thrown network and
        // DRM exceptions are routed to onError instead of onComplete.
        try {
            boolean success = acquireLicense();
            if (listener != null) {
                listener.onComplete(content.getContentID(), success);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(content.getContentID(), e);
            }

        }

    }


    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public interface Callback {
        void onError(String contentId, Exception e);

        void onComplete(String contentId, boolean downloadSuccessful);
    }

    /**
     * Uses clearWhenUnused = true, so an empty download selection deletes the stored license.
     */
    public DrmLicenseTask(OfflineContent content, String userAgent) {
        this(content, userAgent, true);
    }

    public DrmLicenseTask(OfflineContent content, String userAgent, boolean clearWhenUnused) {
        this.content = content;
        this.userAgent = userAgent;
        this.clearWhenUnused = clearWhenUnused;
    }


    /**
     * Checks if a DRM license needs to be renewed if its stored and renews it then.
     * Downloads the DRM license to the storage when its not alreaday present.
     * @return if license acquisition was successful
     * @throws IOException thrown on network error
     * @throws DrmSession.DrmSessionException
     * @throws UnsupportedDrmException if required DRM is not supported by the current platform
     */
    public boolean acquireLicense() throws IOException, DrmSession.DrmSessionException, UnsupportedDrmException, InterruptedException {
        // Only the Widevine configuration is looked up; a source without one returns false before
        // the track state or the license store is read.
        DRMConfiguration configuration = content.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);
        if (configuration == null) {
            return false;
        }

        OfflineTrackSelector selector = new OfflineTrackSelector(OfflineContentHelper.getTrackStateLocation(content));
        OfflineTrack[] selectedTracks = selector.getTracks(OfflineTrackType.DOWNLOAD);

        OfflineLicenseStore store = new OfflineLicenseStore(OfflineContentHelper.getLicenseLocation(content));
        // The key set id saved by an earlier fetch; null or an empty array means no license is
        // stored.
        byte[] storedKeyId = store.load();

        // If no tracks are selected for download, free the space by releasing the key
        if (selectedTracks.length == 0 && clearWhenUnused) {
            store.delete();
            // Returns true when a key set id had been stored, even an empty one, and false when
            // there was nothing to delete.
            if (storedKeyId != null) {
                return true;
            }

            return false;
        }

        // If a key is already stored, check if it needs to be renewed
        if(storedKeyId != null && storedKeyId.length != 0) {
            // Builds a Widevine helper for the configured license URL and asks it how many seconds
            // remain for the license and for playback.
            Pair<Long, Long> remainingDuration = DrmLicenseUtils.getLicenseDurationRemaining(storedKeyId, configuration.getLicenseUrl(), userAgent);

            // A null pair counts as 0 and 0 seconds, which leads to the renew or re-fetch branch
            // below.
            Long licenseDurationRemaining = remainingDuration != null ? remainingDuration.first : 0L;
            Long playbackDurationRemaining = remainingDuration != null ? remainingDuration.second : 0L;

            // License and playback durations are unlimited
            if (licenseDurationRemaining == Long.MAX_VALUE && playbackDurationRemaining == Long.MAX_VALUE) {
                // Nothing needs doing, so false; if either value is finite, e.g. (3600,
                // Long.MAX_VALUE), the license is renewed or replaced.
                return false;
            } else {
                if(configuration.isLicenseRenewable()) {
                    DrmLicenseUtils.renewLicense(storedKeyId, configuration, userAgent);
                    return true;
                } else {
                    try {
                        // A non-renewable license is released on the server first; a failed
                        // release is only logged, so a new license is still fetched.
                        DrmLicenseUtils.releaseLicense(storedKeyId, configuration, userAgent);
                    } catch (DrmSession.DrmSessionException e) {
                        logger.debug(DrmLicenseUtils.releaseFailedMessage, e);
                        e.printStackTrace();
                    }
                    fetchAndStoreLicense(configuration, store);
                    return true;
                }
            }
        } else {
            // No usable key is stored, so the result depends on whether init data can be found in
            // the manifest.
            return fetchAndStoreLicense(configuration, store);
        }
    }

    private boolean fetchAndStoreLicense(DRMConfiguration configuration, OfflineLicenseStore store) throws IOException, InterruptedException, UnsupportedDrmException, DrmSession.DrmSessionException {
        // Loads the manifest over the network with this task's user agent; null means the source
        // carries no usable init data.
        DrmInitData drmInitData = loadDrmInitData();
        if (drmInitData == null) {
            return false;
        }
        byte[] licenseData =  DrmLicenseUtils.downloadLicense(drmInitData, configuration, userAgent);
        // downloadLicense returns null when the init data has no Widevine scheme, and that null
        // is passed to the store as is.
        store.save(licenseData);
        return true;
    }


    /**
     * Loads the Data to create the DRM license from the manifest
     */
    private DrmInitData loadDrmInitData() throws IOException, InterruptedException {
        // One factory supplies a fresh data source for each load: the manifest and, for DASH, the
        // format load as well.
        HttpDataSource.BaseFactory baseDataSourceFactory = new HttpDataSourceFactory(userAgent, null);
        SourceItem sourceItem = content.getSourceItem();
        switch (sourceItem.getType()) {
            case DASH:
                Uri dashManifestUri = Uri.parse(sourceItem.getDashSource().getUrl());
                DashManifest dashManifest =
                        ParsingLoadable.load(
                                baseDataSourceFactory.createDataSource(), new DashManifestParser(), dashManifestUri,
                                C.DATA_TYPE_MANIFEST);

                if (dashManifest.getPeriodCount() < 1) {
                    return null;
                }
                // Only period 0 is used; DashUtil returns a Format for a representation there, and
                // a null Format means no init data.
                Format format = DashUtil.loadFormatWithDrmInitData(baseDataSourceFactory.createDataSource(), dashManifest.getPeriod(0));
                return format == null ? null : format.drmInitData;

            case HLS:
                Uri playlistUri = Uri.parse(sourceItem.getHlsSource().getUrl());
                HlsPlaylist playlist =
                        ParsingLoadable.load(
                                baseDataSourceFactory.createDataSource(),
                                new HlsPlaylistParser(),
                                playlistUri,
                                C.DATA_TYPE_MANIFEST);

                // A master playlist carries no protection schemes here, so only a media playlist
                // URL yields init data. Its protectionSchemes have no scheme data; the segments'
                // init data (the first one found) has it.
                if (playlist instanceof HlsMediaPlaylist) {
                    for (HlsMediaPlaylist.Segment segment : ((HlsMediaPlaylist) playlist).segments) {
                        if (segment.drmInitData != null) {
                            return segment.drmInitData;
                        }
                    }
                }

                return null;

            case SMOOTH:
                Uri manifestUri = Uri.parse(sourceItem.getSmoothSource().getUrl());
                SsManifest manifest =
                        ParsingLoadable.load(
                                baseDataSourceFactory.createDataSource(),
                                new SsManifestParser(),
                                manifestUri,
                                C.DATA_TYPE_MANIFEST);

                // Smooth Streaming init data comes from the first format that carries it, in
                // manifest order.
                return findDrmInitData(manifest);

            default:
                // Any other source type yields no init data, so fetchAndStoreLicense returns
                // false.
                return null;

        }

    }

    /**
     * Scans stream elements, then each element's formats, in manifest order and returns the first
     * non-null drmInitData, or null if none has any.
     */
    private static DrmInitData findDrmInitData(SsManifest manifest) {
        for (SsManifest.StreamElement streamElement : manifest.streamElements) {
            for (Format format : streamElement.formats) {
                if (format.drmInitData != null) {
                    return format.drmInitData;
                }
            }
        }
        return null;
    }

}
