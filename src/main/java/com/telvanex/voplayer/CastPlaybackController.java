/*
 * Mirrors a local VOPlayer onto a Cast receiver. When a session starts, the local player is
 * stopped and the content is loaded on the receiver. When the session ends, the local player is
 * prepared again and the audio and subtitle choices made while casting are reapplied.
 * CastSessionListener keeps the static session and its flags current, which every instance shares.
 * MediaStatusCallback turns receiver status into player events, track-map rebuilds and a deferred
 * live seek, while the protected methods let the player load, seek, pause and pick tracks.
 * Receiver tracks are cached in two id-keyed maps; track names chosen before media is loaded are
 * kept and sent on the first playing status after a load.
 */
package com.telvanex.voplayer;

import android.os.Build;
import android.os.Message;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.telvanex.drm.impl.DrmAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CastPlaybackController {
    /**
     * Receives string messages on the namespace given to initMessageChannel. It keeps that
     * namespace so the same listener can be registered on each new session under the same channel.
     */
    private class CastMessageListener implements Cast.MessageReceivedCallback {

        private String namespace = null;

        CastMessageListener(String namespace) {
            this.namespace = namespace;
        }

        @Override
        public void onMessageReceived(
                CastDevice castDevice, String namespace, String message) {
            // A message that is not JSON, or that has no type field, makes JSONObject or getString
            // throw JSONException. That exception is swallowed, so a malformed message never
            // propagates out of the callback.
            try {
                JSONObject jsMessage = new JSONObject(message);
                if (jsMessage.getString("type").equals("playbackerror")) {
                    // playback errors reported by the receiver are not handled
                }
            } catch (JSONException e) {
            }
        }

        public String getNamespace() {
            return namespace;
        }

    }


    /**
     * Reacts to the session lifecycle. Start and resume attach the session; ending snapshots the
     * remote state; end hands playback back to the local player; suspension only sets a flag.
     */
    private class CastSessionListener implements SessionManagerListener {

        /**
         * Takes the current session and listens to its messages and media status, for a started
         * and a resumed session alike. Unregistering first keeps a session that resumes in the
         * same process from getting the status callback twice.
         */
        private void attachCurrentSession() {
            castSession = sessionManager.getCurrentCastSession();
            sessionActive = true;
            sessionSuspended = false;
            // Skipped when initMessageChannel has not run yet; that method registers the listener
            // itself if a session already exists at that point.
            if (messageListener != null && castSession != null) {
                try {
                    castSession.setMessageReceivedCallbacks(messageListener.getNamespace(), messageListener);
                } catch (IOException e) {
                }
            }
            if (castSession != null && castSession.getRemoteMediaClient() != null) {
                castSession.getRemoteMediaClient().unregisterCallback(mediaStatusCallback);
                castSession.getRemoteMediaClient().registerCallback(mediaStatusCallback);
            }
        }

        @Override
        public void onSessionEnded(Session session, int i) {

            // A session that has ended cannot resume, so the suspended flag is cleared and local
            // playback is restored.
            sessionSuspended = false;
            sessionActive = false;
            castSession = sessionManager.getCurrentCastSession();
            if (castSession != null && castSession.getRemoteMediaClient() != null) {
                castSession.getRemoteMediaClient().unregisterCallback(mediaStatusCallback);
            }
            // Marks a local reload as pending; the flag is only read back through getPendingLoad.
            setPendingLoad(true);

            // An IllegalStateException from either call is ignored, so the track restore below
            // still runs.
            try {
                player.stop();
                player.prepareAsync();
            } catch (IllegalStateException e) {

            }
            // subtitle type 1 is an external text subtitle, only known to the receiver
            if (CastPlaybackController.this.subtitleTrackName != null && CastPlaybackController.this.subtitleType != 1) {
                player.setSubtitleTrack(CastPlaybackController.this.subtitleTrackName, CastPlaybackController.this.subtitleType);
            }

            // This name was captured by updateTrackNames in onSessionEnding, or stored by
            // selectAudioTrack while nothing was loaded.
            if (CastPlaybackController.this.audioTrackName != null) {
                player.setAudioTrack(CastPlaybackController.this.audioTrackName);
            }

        }

        @Override
        public void onSessionEnding(Session session) {
            // Recorded before the session goes away, because isPlaying needs the live
            // RemoteMediaClient; it is read back through getWasPlaying.
            wasPlaying = isPlaying();

            // Captures the active receiver tracks' names now, while media status still exists, so
            // onSessionEnded can apply them locally.
            updateTrackNames();
        }

        @Override
        public void onSessionResumeFailed(Session session, int i) {
        }

        @Override
        public void onSessionResumed(Session session, boolean b) {
            attachCurrentSession();
        }

        @Override
        public void onSessionResuming(Session session, String s) {
        }

        @Override
        public void onSessionStartFailed(Session session, int i) {
        }

        @Override
        public void onSessionStarted(Session session, String s) {

            attachCurrentSession();
            // Receiver autoplay follows whether the local player is seekable; loadMedia passes
            // this flag into MediaLoadOptions.
            autoplay = player.isSeekable();
            setPendingLoad(true);

            // The local player is stopped so it does not play alongside the receiver; an
            // IllegalStateException from an invalid player state is ignored.
            try {
                player.stop();
                player.prepareAsync();
            } catch (IllegalStateException e) {
            }


        }

        @Override
        public void onSessionStarting(Session session) {


        }

        @Override
        public void onSessionSuspended(Session session, int i) {
            // Only the flag changes; castSession and the registered callbacks stay in place for a
            // resume, which goes through attachCurrentSession.
            sessionSuspended = true;
        }

    }

    /**
     * Registered on the session's RemoteMediaClient. Each update reads the client's current player
     * state rather than any arguments, and drives loaded, the track refresh and the deferred live
     * seek.
     */
    private class MediaStatusCallback extends RemoteMediaClient.Callback {

        @Override
        public void onStatusUpdated() {

            // Updates that arrive after the session has been cleared are ignored.
            if (castSession != null && castSession.getRemoteMediaClient() != null) {

                switch (castSession.getRemoteMediaClient().getPlayerState()) {
                    case MediaStatus.PLAYER_STATE_UNKNOWN:

                        break;
                    case MediaStatus.PLAYER_STATE_IDLE:
                        // Only the error and finished idle reasons reach the player; the other
                        // idle reasons leave loaded unchanged.
                        switch (castSession.getRemoteMediaClient().getIdleReason()) {
                            case MediaStatus.IDLE_REASON_CANCELED:
                                break;
                            case MediaStatus.IDLE_REASON_ERROR:
                                // Both error and end of stream clear loaded. After that,
                                // selectAudioTrack and selectSubtitleTrack store names instead of
                                // sending track changes.
                                notifyPlayer(200);
                                loaded = false;
                                break;
                            case MediaStatus.IDLE_REASON_FINISHED:
                                notifyPlayer(2);
                                loaded = false;
                                // Names are captured at end of stream so the last active tracks
                                // carry over into local playback.
                                updateTrackNames();
                                break;
                            case MediaStatus.IDLE_REASON_INTERRUPTED:
                                break;
                            default:
                                break;
                        }
                        break;
                    case MediaStatus.PLAYER_STATE_PLAYING:
                        // Track maps need MediaInfo and MediaStatus, so they are built here, once
                        // the receiver plays. needsTrackRefresh, set by load and attachPlayer,
                        // limits the rebuild and the pending selection to the first playing status
                        // after each load.
                        loaded = true;
                        if (needsTrackRefresh) {
                            ensureTracksLoaded();
                            applyPendingSelection();
                            needsTrackRefresh = false;
                        }
                        break;
                    case MediaStatus.PLAYER_STATE_PAUSED:
                        break;
                    case MediaStatus.PLAYER_STATE_BUFFERING:
                        // A live start position saved by loadMedia is applied on the first
                        // buffering status, when the live seekable range is known. Example: a
                        // range from 1000 to 61000 with seekPercent 25 gives target 1000 + 60000 ×
                        // 25 / 100 = 16000. The flag is cleared before seek, so buffering caused
                        // by the seek itself does not seek again.
                        if (seekPending) {
                            long end = getLiveSeekableEnd();
                            long start = getLiveSeekableStart();
                            float percent = seekPercent;
                            int target = (int) (start + (end - start) * percent / 100F);
                            seekPending = false;
                            seekPercent = 100F;
                            seek(target);
                        }
                        break;
                    case MediaStatus.PLAYER_STATE_LOADING:
                        break;
                }

                super.onMetadataUpdated();
            }

        }

    }

    /**
     * Static, so the session and both flags below are shared by every controller instance;
     * assigning them through this in setCastContext changes them for all instances.
     */
    private static CastSession castSession = null;
    private CastContext castContext = null;
    private boolean initialized = false;
    private VOPlayer player = null;
    private static boolean sessionActive = false;
    private static boolean sessionSuspended = false;
    private SessionManager sessionManager = null;
    private MediaMetadata mediaMetadata = null;
    private boolean pendingLoad = false;
    private int streamType = 0;
    /**
     * True after attachPlayer or load, until the first playing status has rebuilt the track maps
     * and applied pending names.
     */
    private boolean needsTrackRefresh = false;
    /**
     * Percent of the live seekable range to seek to once buffering starts; it is reset to 100 when
     * no seek is pending.
     */
    private float seekPercent = 100.0F;
    private boolean seekPending = false;
    /**
     * Defaults used only when configure has not supplied a value; load and loadMedia prefer the
     * configured value.
     */
    private String defaultContentId = null;
    private String defaultCustomData = null;
    private String[] defaultCookies = null;
    private String[] defaultCustomHeaders = null;
    private String defaultLicenseUrl = null;
    private int lastPosition = 0;
    /**
     * Its string form becomes the protection system only when configure has not set
     * protectionSystem.
     */
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private boolean autoplay = true;
    private boolean wasPlaying = true;
    /**
     * True while the receiver holds this media. It decides whether a track selection is sent now
     * or kept as a pending name.
     */
    private boolean loaded = false;
    private String contentId = null;
    private String licenseUrl = null;
    private String protectionSystem = null;
    private String[] cookies = null;
    private String[] customHeaders = null;
    private String licenseCustomData = null;
    /**
     * Sent to the receiver as text tracks whose ids are their array indices.
     */
    private VOCCastExternalSubtitle[] externalSubtitles = null;
    private CastMessageListener messageListener = null;
    /**
     * Local track lists from the last load, used only to name receiver tracks that have no name of
     * their own.
     */
    private VOAudioTrack[] audioTracks = null;
    private VOSubtitleTrack[] subtitleTracks = null;
    /**
     * Map receiver track ids to tracks, rebuilt from MediaInfo. They are null until the first
     * rebuild after a load, and getAudioTracks and getSubtitleTracks then return null.
     */
    private HashMap<Long, VOSubtitleTrack> subtitleTrackMap = null;
    private HashMap<Long, VOAudioTrack> audioTrackMap = null;
    /**
     * Pending or remembered selections. They are set while nothing is loaded, cleared once
     * applyPendingSelection matches them, and refilled by updateTrackNames for restoring local
     * playback.
     */
    private String subtitleTrackName = null;
    private int subtitleType = 0;
    private String audioTrackName = null;
    /**
     * Write locks used only as monitor objects for synchronized blocks around the track maps;
     * lock() is never called on them.
     */
    private Lock audioLock = null;
    private Lock subtitleLock = null;

    /**
     * A single instance, so unregisterCallback removes exactly the object that registerCallback
     * added.
     */
    private final MediaStatusCallback mediaStatusCallback = new MediaStatusCallback();
    private SessionManagerListener sessionListener = null;


    /**
     * Sets up only the message channel; a Cast context has to be supplied later through
     * setCastContext before session events arrive.
     */
    protected CastPlaybackController(String castNamespace, VOPlayer player) {

        attachPlayer(player);
        initMessageChannel(castNamespace);

    }

    /**
     * Casts context to CastContext, so any other type throws ClassCastException; no message
     * channel is created here.
     */
    protected CastPlaybackController(Object context, VOPlayer player) {

        attachPlayer(player);
        setCastContext((CastContext) context);

    }

    /**
     * Runs once per instance: the initialized flag makes later calls keep the first player and the
     * first locks.
     */
    private void attachPlayer(VOPlayer player) {

        if (!initialized) {

            this.player = player;
            initialized = true;
            audioLock = (new ReentrantReadWriteLock()).writeLock();
            subtitleLock = (new ReentrantReadWriteLock()).writeLock();
            needsTrackRefresh = true;

        }

    }

    /**
     * Returns an empty array rather than null when the session, client, status or id list is
     * missing, so callers can loop without checks.
     */
    private long[] getActiveTrackIds() {

        if (CastPlaybackController.castSession != null &&
                CastPlaybackController.castSession.getRemoteMediaClient() != null &&
                CastPlaybackController.castSession.getRemoteMediaClient().getMediaStatus() != null &&
                CastPlaybackController.castSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds() != null) {
            return castSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds();
        }

        return new long[0];

    }

    /**
     * Uses the same fallback as getActiveTrackIds: an empty list when there is no session, client,
     * MediaInfo or track list.
     */
    private List<MediaTrack> getMediaTracks() {

        if (CastPlaybackController.castSession != null &&
                CastPlaybackController.castSession.getRemoteMediaClient() != null &&
                castSession.getRemoteMediaClient().getMediaInfo() != null &&
                castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks() != null) {
            return castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks();
        }

        return new ArrayList<MediaTrack>(0);

    }

    /**
     * The check is true when index is a valid position in the external subtitle array.
     */
    private boolean hasExternalSubtitle(long index) {
        if (externalSubtitles != null && index >= 0 && externalSubtitles.length > index) {
            return true;
        }
        return false;
    }

    /**
     * The content type is matched by substring anywhere in the id, checked in DASH, HLS, Smooth
     * Streaming order, so x.mpd?f=.m3u8 counts as DASH. An unknown extension gives an empty
     * content type.
     */
    private String getMimeType(String contentId) {

        if (contentId.indexOf(".mpd") != -1) {
            return "application/dash+xml";
        } else if (contentId.indexOf(".m3u8") != -1) {
            return "application/x-mpegurl";
        } else if (contentId.indexOf(".ism") != -1) {
            return "application/vnd.ms-sstr+xml";
        } else {
            return "";
        }

    }

    // maps a subtitle mime type to the player's subtitle content type
    private int getSubtitleTypeFromMime(String mimeType) {

        if (mimeType == null) {
            return 0;
        }

        if (mimeType.equals("text/vtt")) {
            return 3;
        } else if (mimeType.equals("application/ttml+xml") || mimeType.equals("application/mp4")) {
            return 6;
        } else if (mimeType.equals("text/cea-708")) {
            return 2;
        } else {
            return 0;
        }

    }

    /**
     * These helpers return the client's approximate estimates, or 0 when there is no client;
     * getPlaybackPosition treats a zero range end as no live range.
     */
    private long getStreamPosition() {
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            return castSession.getRemoteMediaClient().getApproximateStreamPosition();
        } else {
            return 0L;
        }
    }

    private long getLiveSeekableStart() {
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            return castSession.getRemoteMediaClient().getApproximateLiveSeekableRangeStart();
        } else {
            return 0L;
        }
    }

    private long getLiveSeekableEnd() {
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            return castSession.getRemoteMediaClient().getApproximateLiveSeekableRangeEnd();
        } else {
            return 0L;
        }


    }

    private boolean isLiveStream() {
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            return castSession.getRemoteMediaClient().isLiveStream();
        } else {
            return false;
        }


    }

    /**
     * Builds the MediaInfo and the load options and sends one load request; startTime is truncated
     * to a long.
     */
    private void loadMedia(String contentId, String licenseUrl, String protectionSystem, double startTime, boolean live, int[] activeTrackIds) {

        int streamType = MediaInfo.STREAM_TYPE_BUFFERED;
        long position = (long) startTime;

        // For live content the receiver is given UNKNOWN_DURATION as play position. A nonzero
        // start is kept instead as a percentage of the local seekable range, for
        // MediaStatusCallback to apply. Example: position 30000 over a local range of 0 to 120000
        // gives 3000000 / 120000 = 25; the long division truncates, so 30500 also gives 25.
        if (live) {
            streamType = MediaInfo.STREAM_TYPE_LIVE;

            if (position != 0L) {
                int[] rangeArray = player.getHttpStreamingSeekableRange();
                long range = rangeArray[1] - rangeArray[0];

                // A zero or negative local range leaves no seek pending.
                if (range > 0L) {
                    seekPercent = (100L * position) / range;
                    seekPending = true;
                }

            }

            position = MediaInfo.UNKNOWN_DURATION;
        }

        try {

            // Custom data carries the license details to the receiver. Putting a null value drops
            // that key, and isCurrentMedia later reads a dropped key as missing.
            JSONObject loadRequestCustomData = new JSONObject();
            loadRequestCustomData.put("licenseUrl", licenseUrl);
            loadRequestCustomData.put("protectionSystem", protectionSystem);
            loadRequestCustomData.put("licenseCustomData", licenseCustomData == null ? defaultCustomData : licenseCustomData);

            if (cookies != null || defaultCookies != null) {
                // Configured cookies take priority over the defaults. Below KitKat the array
                // constructor of JSONArray is not available, so null is put and no cookies key is
                // sent.
                JSONArray jsonCookies = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? null : new JSONArray(cookies == null ? defaultCookies : cookies));
                loadRequestCustomData.put("cookies", jsonCookies);
            }
            if (customHeaders != null || defaultCustomHeaders != null) {
                JSONArray headers = new JSONArray(customHeaders == null ? defaultCustomHeaders : customHeaders);
                loadRequestCustomData.put("customHeaders", headers);
            }

            // External subtitles become text tracks (type 1 is MediaTrack.TYPE_TEXT) with ids 0 to
            // n-1, so updateSubtitleTracks can map a receiver track id straight back to its array
            // index.
            ArrayList<MediaTrack> mediaTracks = new ArrayList();

            if (this.externalSubtitles != null && this.externalSubtitles.length > 0) {
                for (int i = 0; i < this.externalSubtitles.length; i++) {

                    mediaTracks.add(new MediaTrack.Builder(i, 1)
                            .setName(this.externalSubtitles[i].getName())
                            .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                            .setContentId(this.externalSubtitles[i].getUrl())
                            .setLanguage(this.externalSubtitles[i].getLanguage()).build());

                }
            }

            // castSession must be non-null here; only the client is checked.
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

            if (remoteMediaClient != null) {

                // No track is active at load time; tracks are chosen later through
                // applyPendingSelection, once the receiver plays.
                remoteMediaClient.load(new MediaInfo.Builder(contentId)
                        .setStreamType(streamType)
                        .setContentType(getMimeType(contentId))
                        .setMetadata(mediaMetadata)
                        .setMediaTracks(mediaTracks)
                        .setCustomData(loadRequestCustomData).build(),
                        new MediaLoadOptions.Builder().setAutoplay(autoplay).setPlayPosition(position).setActiveTrackIds(null).build());

            }
        } catch (JSONException e) {
        }

    }

    /**
     * Decides whether the receiver already holds this content, so load can skip a reload. It
     * matches when the content ids are equal and either both license URLs are absent, or both the
     * license URLs and the protection systems are equal. Example: same id and both license URLs
     * null gives true whatever the systems; same id with only the local license URL set gives
     * false.
     */
    private boolean isCurrentMedia(String contentId, String licurl, String system) {
        RemoteMediaClient client = castSession.getRemoteMediaClient();
        String remoteContentId = client.getMediaInfo().getContentId();

        String remoteProtectionSystem = null;
        String remoteLicurl = null;


        try {
            JSONObject customData = null;
            customData = client.getMediaInfo().getCustomData();

            // getString throws for a missing key, and the catch leaves any value not yet read as
            // null. A remote license URL without a protection system therefore never matches.
            if (customData != null) {
                remoteLicurl = customData.getString("licenseUrl");
                remoteProtectionSystem = customData.getString("protectionSystem");
            }
        } catch (JSONException e) {

        }

        if (remoteContentId != null && remoteContentId.equals(contentId)) {
            if (remoteLicurl == null && licurl == null) {
                return true;
            } else if (remoteLicurl != null && remoteLicurl.equals(licurl)) {
                if (remoteProtectionSystem != null && remoteProtectionSystem.equals(system)) {
                    return true;
                }

            }
        }
        return false;
    }

    // track type 1 is subtitle, 2 is audio
    private long findTrackIdByName(String trackName, int trackType) {
        // Returns -1 when the map is not built, no track has that name, or the type is neither 1
        // nor 2. With duplicate names, whichever track the HashMap yields first wins.
        long trackId = -1L;

        if (trackType == 1) {
            synchronized (subtitleLock) {
                if (subtitleTrackMap != null) {

                    for (Long key : subtitleTrackMap.keySet()) {

                        if (trackName.equals(subtitleTrackMap.get(key).getName())) {
                            trackId = key;
                            break;
                        }
                    }

                }
            }
        } else if (trackType == 2) {
            synchronized (audioLock) {
                if (audioTrackMap != null) {

                    for (Long key : audioTrackMap.keySet()) {

                        if (trackName.equals(audioTrackMap.get(key).getName())) {
                            trackId = key;
                            break;
                        }
                    }
                }
            }
        }

        return trackId;

    }

    /**
     * Returns the first active receiver id found in the subtitle map (type 1) or the audio map
     * (type 2), or -1 when there is none; active ids of other kinds are skipped.
     */
    private long findActiveTrackId(int trackType) {

        long trackId = -1L;
        long[] trackIds = getActiveTrackIds();

        for (long id : trackIds) {
            if (trackType == 1 && getSubtitleTrack(id) != null) {
                trackId = id;
            } else if (trackType == 2 && getAudioTrack(id) != null) {
                trackId = id;
            }
            if (-1L != trackId) {
                break;
            }
        }

        return trackId;
    }

    /**
     * Both lookups return null for an unknown id or a map that has not been built yet.
     */
    private VOAudioTrack getAudioTrack(long trackId) {

        synchronized (audioLock) {

            if (audioTrackMap != null && audioTrackMap.containsKey(Long.valueOf(trackId))) {
                return audioTrackMap.get(Long.valueOf(trackId));
            }

        }

        return null;
    }

    private VOSubtitleTrack getSubtitleTrack(long trackId) {

        synchronized (subtitleLock) {

            if (subtitleTrackMap != null && subtitleTrackMap.containsKey(Long.valueOf(trackId))) {
                return subtitleTrackMap.get(Long.valueOf(trackId));
            }

        }

        return null;
    }

    /**
     * Reports the shared static session. A session object alone is not enough: sessionActive must
     * also be set, by attachCurrentSession or initMessageChannel, and not yet cleared by
     * onSessionEnded.
     */
    protected static boolean isCastConnected() {
        return castSession != null && sessionActive;
    }

    /**
     * Sends the current active list without trackId. Example: active [2, 5] and trackId 5 send
     * [2]. If that track was the only active one, the list is empty and applyActiveTracks returns
     * -1 without sending anything.
     */
    private int removeActiveTrack(long trackId) {

        ArrayList tracks = new ArrayList();
        long[] activeTrackIds = getActiveTrackIds();
        if (-1L == trackId) {
            return -1;
        } else {
            for (long id : activeTrackIds) {
                if (id != trackId) {
                    tracks.add(Long.valueOf(id));
                }
            }

            return this.applyActiveTrackList(tracks);
        }
    }

    /**
     * Posts a Message to the player's event handler, so it is handled on that handler's thread.
     * Event 2 carries zero arguments and event 200 carries two fixed codes.
     */
    private void notifyPlayer(int vo_event) {

        if (player != null) {
            Message msg = player.eventHandler.obtainMessage();

            switch (vo_event) {
                // end of stream
                case 2:
                    msg.what = 2;
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                    break;
                // playback error
                case 200:
                    msg.what = 200;
                    msg.arg1 = 19000;
                    msg.arg2 = 19001;
                    break;
                default:
                    break;
            }

            player.eventHandler.sendMessage(msg);
        }
    }

    /**
     * Builds a new active list with newTrackId first, followed by every current active id except
     * the active track of the same type. Example: active [3, 7] with 3 as the audio track and new
     * audio 5 sends [5, 7]. With no active track of that type, all current ids are kept and the
     * new id is added.
     */
    private int replaceActiveTrack(long newTrackId, int trackType) {

        ArrayList activeTracks = new ArrayList();
        long[] trackIds = getActiveTrackIds();
        long oldTrackId = findActiveTrackId(trackType);

        if (-1L == newTrackId) {
            return -1;
        } else {
            activeTracks.add(Long.valueOf(newTrackId));

            for (long id : trackIds) {
                if (id != oldTrackId) {
                    activeTracks.add(Long.valueOf(id));
                }
            }

            return this.applyActiveTrackList(activeTracks);
        }
    }

    /**
     * Converts the list of Long values into the array form that setActiveMediaTracks takes.
     */
    private int applyActiveTrackList(ArrayList trackList) {

        if (trackList == null) {
            return -1;
        } else {
            long[] trackIds = new long[trackList.size()];

            for (int i = 0; i < trackIds.length; ++i) {
                trackIds[i] = ((Long) trackList.get(i)).longValue();
            }

            return this.applyActiveTracks(trackIds);
        }
    }

    /**
     * Returns -1 when there is no session, no client or no ids. Otherwise it sends the whole
     * active set, which replaces the receiver's current set, and returns 0 at once without waiting
     * for the result.
     */
    private int applyActiveTracks(long[] trackIds) {

        if (CastPlaybackController.castSession != null &&
                CastPlaybackController.castSession.getRemoteMediaClient() != null
        ) {
            if (trackIds == null) {
                return -1;
            } else if (trackIds.length == 0) {
                return -1;
            } else {
                for (long id : trackIds) {
                }

                castSession.getRemoteMediaClient().setActiveMediaTracks(trackIds).setResultCallback(new ResultCallback() {
                    @Override
                    public void onResult(Result result) {
                        if (result instanceof RemoteMediaClient.MediaChannelResult) {
                            boolean success = ((RemoteMediaClient.MediaChannelResult) result).getStatus().isSuccess();
                        }

                    }
                });
                // Local track objects are updated right away to mirror the request: each mapped
                // track is selected exactly when its id is in the list. Calling getAudioTrack
                // inside the same synchronized block works because Java monitors are reentrant.
                ArrayList tracks = new ArrayList();

                for (long id : trackIds) {
                    tracks.add(Long.valueOf(id));
                }

                VOAudioTrack audioTrack;
                synchronized (audioLock) {

                    if (audioTrackMap != null) {

                        for (Long key : audioTrackMap.keySet()) {
                            long id = key;
                            boolean selected = tracks.contains(id);
                            audioTrack = this.getAudioTrack(id);
                            audioTrack.setSelected(selected);
                        }

                    }

                }

                VOSubtitleTrack subtitleTrack;

                synchronized (subtitleLock) {

                    if (subtitleTrackMap != null) {

                        for (Long key : subtitleTrackMap.keySet()) {
                            long id = key;
                            boolean selected = tracks.contains(id);
                            subtitleTrack = this.getSubtitleTrack(id);
                            subtitleTrack.setSelected(selected);
                        }


                    }
                }


                return 0;
            }
        } else {
            return -1;
        }
    }

    /**
     * Stores the names of the active receiver tracks for later local use. Scanning stops once both
     * an audio and a text track are found; until then, a later id of a kind replaces an earlier
     * one. Without media status the stored names stay as they were; with status but no active
     * track of a kind, that name becomes null.
     */
    private void updateTrackNames() {

        long[] activeTrackIds = getActiveTrackIds();

        if (CastPlaybackController.castSession != null &&
                CastPlaybackController.castSession.getRemoteMediaClient() != null &&
                CastPlaybackController.castSession.getRemoteMediaClient().getMediaStatus() != null) {
            VOAudioTrack audioTrack = null;
            VOSubtitleTrack textTrack = null;

            for (long trackId : activeTrackIds) {

                VOAudioTrack currentAudioTrack = getAudioTrack(trackId);
                VOSubtitleTrack currentTextTrack = getSubtitleTrack(trackId);

                if (currentTextTrack != null) {
                    textTrack = currentTextTrack;
                }
                if (currentAudioTrack != null) {
                    audioTrack = currentAudioTrack;
                }

                if (audioTrack != null && textTrack != null) {
                    break;
                }
            }

            audioTrackName = null;

            if (audioTrack != null) {
                audioTrackName = audioTrack.getName();
            }

            subtitleType = 0;
            subtitleTrackName = null;

            if (textTrack != null) {
                subtitleTrackName = textTrack.getName();
                subtitleType = textTrack.getSubtitleType();
            }


        }

    }

    /**
     * Builds each map only while it is still null, so the first successful build is kept until
     * load or reset clears it. The build runs inside the monitor, so map lookups on other threads
     * wait for it.
     */
    private void ensureTracksLoaded() {

        synchronized (subtitleLock) {
            if (subtitleTrackMap == null) {
                updateSubtitleTracks();
            }
        }

        synchronized (audioLock) {
            if (audioTrackMap == null) {
                updateAudioTracks();
            }
        }


    }

    /**
     * With media loaded, the name is resolved and sent now, and an unknown name gives -1.
     * Otherwise the name is stored for applyPendingSelection and 0 is returned even though nothing
     * was sent.
     */
    protected int selectAudioTrack(String trackName) {

        if (loaded) {

            long id = findTrackIdByName(trackName, 2);

            return replaceActiveTrack(id, 2);

        } else {
            audioTrackName = trackName;
            return 0;
        }


    }

    /**
     * contentType is stored with the name so onSessionEnded can pass it to the local player.
     */
    protected int selectSubtitleTrack(String trackName, int contentType) {

        if (loaded) {
            long id = findTrackIdByName(trackName, 1);
            return replaceActiveTrack(id, 1);
        } else {
            subtitleTrackName = trackName;
            subtitleType = contentType;
            return 0;
        }


    }


    /**
     * Resolves stored names to receiver ids, clearing each name once it is found, and sends only
     * those ids, which replaces every other active track. A name with no match stays stored, and
     * nothing of that kind is sent.
     */
    protected void applyPendingSelection() {
        long subID = -1L;
        long audID = -1L;

        if (subtitleTrackName != null && subtitleTrackMap != null) {
            for (Long key : subtitleTrackMap.keySet()) {

                long id = key;
                VOSubtitleTrack subTrack = getSubtitleTrack(id);

                if (subtitleTrackName.equals(subTrack.getName())) {
                    subID = id;
                    subtitleTrackName = null;
                    break;
                }

            }


        }


        if (audioTrackName != null && audioTrackMap != null) {
            for (Long key : audioTrackMap.keySet()) {
                long id = key;
                VOAudioTrack audTrack = getAudioTrack(id);

                if (audioTrackName.equals(audTrack.getName())) {
                    audID = id;
                    audioTrackName = null;
                    break;
                }

            }


        }

        // The array is filled from its end. With both ids found, size is 2, audio goes to index 1
        // and subtitle to index 0, giving [subtitle, audio].
        int size = 0;
        if (audID != -1L) {
            size++;
        }
        if (subID != -1L) {
            size++;
        }
        long[] ids = new long[size];
        if (audID != -1L) {
            size--;
            ids[size] = audID;
        }
        if (subID != -1L) {
            size--;
            ids[size] = subID;
        }
        if (ids.length > 0) {
            applyActiveTracks(ids);
        }

    }


    /**
     * Resolves the content id, license URL and protection system from configured values first,
     * then defaults, with drmType's string form as the last fallback for the system. Both maps are
     * cleared and needsTrackRefresh is set, so the next playing status rebuilds them for this
     * content. castSession is used without a check, so a session must exist.
     */
    protected void load(double startPosition, VOAudioTrack[] audioTracks, String selectedAudioTrack, VOSubtitleTrack[] subtitleTracks, String selectedSubtitleTrack, boolean isLive, int[] subtitleMediaTrackIndices) {

        String mediaId = (this.contentId == null ? this.defaultContentId : this.contentId);
        String licurl = (this.licenseUrl == null ? this.defaultLicenseUrl : this.licenseUrl);
        String system = (this.protectionSystem == null ? drmType.toString() : protectionSystem);
        RemoteMediaClient client = castSession.getRemoteMediaClient();


        if (client != null) {

            this.audioTracks = audioTracks;
            this.subtitleTracks = subtitleTracks;
            this.audioTrackName = selectedAudioTrack;

            // Without an explicit audio choice, the first local track marked selected supplies the
            // name.
            if(this.audioTrackName==null){

                if(this.audioTracks!=null){
                    for( VOAudioTrack track: this.audioTracks){
                        if(track.IsSelected()){
                            this.audioTrackName = track.getName();
                            break;
                        }
                    }
                }
            }

            this.subtitleTrackName = selectedSubtitleTrack;
            this.subtitleType = 0;
            audioTrackMap = null;
            subtitleTrackMap = null;
            needsTrackRefresh = true;

            // Content the receiver already holds is resumed instead of reloaded. loaded is tested
            // before it is set, so a paused receiver is played only when this controller had
            // already loaded it. The maps are built right away, since the media is already
            // present.
            if (client.hasMediaSession() && client.getMediaInfo() != null) {

                if (isCurrentMedia(mediaId, licurl, system)) {
                    if (client.isPaused() && loaded) {
                        client.play();
                    }

                    loaded = true;

                    ensureTracksLoaded();
                    return;

                } else {
                    // Different content is stopped before the new load request.
                    client.stop();
                }

            }
            loadMedia(mediaId, licurl, system, startPosition, isLive, subtitleMediaTrackIndices);

        }

    }

    /**
     * The position is passed straight to the receiver; castSession must exist.
     */
    protected void seek(int targetPosition) {

        RemoteMediaClient client = castSession.getRemoteMediaClient();

        if (client != null) {

            client.seek(targetPosition);

        }

    }

    protected void setDrmType(DrmAgent.EDrmType drmType) {
        this.drmType = drmType;
    }

    /**
     * A non-null context attaches to its session manager and to any session already running. Null
     * detaches and clears the shared session, the message listener and loaded. The session
     * listener is created once per instance and reused.
     */
    protected void setCastContext(Object castContext) {

        if (castContext != null) {
            this.castContext = (CastContext) castContext;

            if (sessionListener == null) {
                this.sessionListener = new CastSessionListener();
            }

            this.sessionManager = this.castContext.getSessionManager();
            this.sessionManager.addSessionManagerListener(sessionListener);
            this.castSession = this.sessionManager.getCurrentCastSession();
            if (messageListener != null && this.castSession != null) {
                try {
                    this.castSession.setMessageReceivedCallbacks(messageListener.getNamespace(), messageListener);
                } catch (IOException e) {
                }
            }
            if (this.castSession != null && this.castSession.getRemoteMediaClient() != null) {
                // This covers a session that was already running before the controller attached,
                // which no started event will report.
                this.castSession.getRemoteMediaClient().registerCallback(mediaStatusCallback);
            }
        } else {
            this.castContext = null;
            if (this.sessionManager != null) {
                this.sessionManager.removeSessionManagerListener(sessionListener);
            }
            if (this.castSession != null && castSession.getRemoteMediaClient() != null) {
                this.castSession.getRemoteMediaClient().unregisterCallback(mediaStatusCallback);
            }
            this.sessionManager = null;
            this.castSession = null;
            // Clearing the listener lets a later initMessageChannel create one again.
            messageListener = null;
            loaded = false;

        }


    }

    /**
     * Only non-null, non-empty arguments overwrite, so a value from an earlier call stays when
     * null or empty is passed, and none of these fields can be cleared here. Cookie and header
     * arrays are copied, while external subtitles are kept by reference.
     */
    protected void configure(String contentId, String licenseUrl, DrmAgent.EDrmType drmType, String[] cookies, String[] customHeaders, String licenseCustomData, VOCCastExternalSubtitle[] externalSubtitles) {

        if (contentId != null) {
            this.contentId = contentId;
        }
        if (licenseUrl != null && !licenseUrl.isEmpty()) {
            this.licenseUrl = licenseUrl;
        }
        // A drm type whose string form is UNKNOWN leaves protectionSystem as it was.
        if (drmType != null && !drmType.toString().equals("UNKNOWN")) {
            this.protectionSystem = drmType.toString();
        }
        if (cookies != null && cookies.length != 0) {
            this.cookies = new String[cookies.length];
            System.arraycopy(cookies, 0, this.cookies, 0, cookies.length);
        }
        if (customHeaders != null && customHeaders.length != 0) {
            this.customHeaders = new String[customHeaders.length];
            System.arraycopy(customHeaders, 0, this.customHeaders, 0, customHeaders.length);
        }
        if (licenseCustomData != null && !licenseCustomData.isEmpty()) {
            this.licenseCustomData = licenseCustomData;
        }
        if (externalSubtitles != null && externalSubtitles.length > 0) {
            this.externalSubtitles = externalSubtitles;
        }
    }

    protected void setPendingLoad(boolean pendingLoad) {
        this.pendingLoad = pendingLoad;
    }

    /**
     * Only the first element is used, split on ';' into separate cookies. An empty array leaves
     * the defaults unchanged, and null clears them.
     */
    protected void setCookies(String[] cookies) {
        if (cookies != null) {
            for (String cookie : cookies) {
                this.defaultCookies = cookies[0].split(";");
            }
        } else {
            this.defaultCookies = null;
        }

    }

    protected void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Casts to MediaMetadata, so any other type throws ClassCastException; null clears the
     * metadata.
     */
    protected void setMediaMetadata(Object metaData) {

        this.mediaMetadata = metaData != null ? (MediaMetadata) metaData : null;

    }

    /**
     * Creates the listener only once, so a later call with another namespace is ignored until
     * setCastContext(null) clears it. If a session already exists, the listener is registered at
     * once and the session is marked active.
     */
    protected void initMessageChannel(String namespace) {

        if (messageListener == null) {
            messageListener = new CastMessageListener(namespace);
            if (castSession != null) {
                sessionActive = true;
                try {
                    castSession.setMessageReceivedCallbacks(messageListener.getNamespace(), messageListener);
                } catch (IOException e) {
                }
            }
        }

    }

    protected void setDefaultCustomHeaders(String[] headers) {
        defaultCustomHeaders = headers;
    }

    /**
     * Returns a new array built from the map values in HashMap order, or null before the first
     * rebuild.
     */
    protected VOAudioTrack[] getAudioTracks() {

        if (audioTrackMap == null) {
            return null;
        } else {
            return audioTrackMap.values().toArray(new VOAudioTrack[audioTrackMap.size()]);
        }
    }

    /**
     * For live content with a known receiver range, the offset from the range start is scaled into
     * the local seekable range. Example: receiver range 1000 to 61000 and position 31000 give
     * offset 30000; a local range of 0 to 120000 doubles it to 60000. Otherwise the approximate
     * receiver position is returned unchanged, narrowed to int.
     */
    protected int getPlaybackPosition() {

        long streamPosition = getStreamPosition();
        long liveStart = getLiveSeekableStart();
        long liveEnd = getLiveSeekableEnd();
        long liveRange = liveEnd - liveStart;

        if (isLiveStream() && 0L != liveEnd && 0L < liveRange) {

            int[] range = player.getHttpStreamingSeekableRange();
            // Rescales the receiver's live position into the local player's seekable range. The
            // ratio of the two ranges is computed in floating point, so a smaller local range
            // still scales correctly.
            streamPosition = (long) ((streamPosition - liveStart) * ((double) (range[1] - range[0]) / liveRange));
        }

        int output = (int) streamPosition;
        return output;
    }

    protected void setDefaultCustomData(String customData) { this.defaultCustomData = customData; }

    // last position the player reported while casting
    protected void updatePosition(int position) { this.lastPosition = position; }

    protected int getStreamType() { return streamType; }

    protected void setDefaultLicenseUrl(String licenseUrl) { this.defaultLicenseUrl = licenseUrl; }

    protected void setDefaultContentId(String contentId) { this.defaultContentId = contentId; }

    protected VOSubtitleTrack[] getSubtitleTracks() {

        if (subtitleTrackMap == null) {
            return null;
        } else {
            return subtitleTrackMap.values().toArray(new VOSubtitleTrack[subtitleTrackMap.size()]);
        }
    }

    protected boolean getPendingLoad() { return pendingLoad; }

    /**
     * Returns false when there is no session, no client or no media session.
     */
    protected boolean isPlaying() {
        if (castSession != null) {
            RemoteMediaClient client = castSession.getRemoteMediaClient();
            if (client != null && client.hasMediaSession()) {
                return client.isPlaying();
            }
        }
        return false;
    }

    protected boolean getWasPlaying() { return wasPlaying; }

    /**
     * Rebuilds the audio map only when the receiver's tracks and active ids are both available;
     * otherwise the old map, possibly null, stays. A track's name falls back first to the next
     * local track name, then to its language. Example: unnamed receiver tracks 2 and 3 with local
     * names English and French become 2 to English and 3 to French.
     */
    protected void updateAudioTracks() {

        if (castSession != null &&
                castSession.getRemoteMediaClient() != null &&
                castSession.getRemoteMediaClient().getMediaInfo() != null &&
                castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks() != null &&
                castSession.getRemoteMediaClient().getMediaStatus() != null &&
                castSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds() != null) {

            List mediaTracks = getMediaTracks();
            long[] activeTrackIds = getActiveTrackIds();
            HashMap<Long, VOAudioTrack> audioSet = new HashMap();
            int count = 0;

            for (int j = 0; j < mediaTracks.size(); ++j) {

                MediaTrack mediaTrack = (MediaTrack) mediaTracks.get(j);

                if (mediaTrack.getType() == MediaTrack.TYPE_AUDIO) {

                    long id = mediaTrack.getId();
                    String name = mediaTrack.getName();
                    String lang = mediaTrack.getLanguage();
                    String contentType = mediaTrack.getContentType();

                    // count advances only when a local name is used, so named receiver tracks do
                    // not consume local names.
                    if (name == null && audioTracks != null && count < audioTracks.length && audioTracks[count] != null) {
                        name = audioTracks[count].getName();
                        ++count;
                    }

                    if (name == null) {

                        name = lang;
                    }

                    boolean selected = false;

                    for (long cur : activeTrackIds) {

                        if (cur == id) {

                            selected = true;
                            break;
                        }

                    }

                    VOAudioTrack track = new VOAudioTrack(name, lang, contentType, selected, false);
                    audioSet.put(id, track);

                }


            }

            // The map is built aside and swapped in with a single assignment.
            audioTrackMap = audioSet;
        }


    }

    /**
     * Follows the same rebuild rules as updateAudioTracks for text tracks, with one addition for
     * external subtitles. Their name, language and type 1 come from the external list, and they
     * never use a local name, so count follows only stream text tracks.
     */
    protected void updateSubtitleTracks() {

        if (castSession != null &&
                castSession.getRemoteMediaClient() != null &&
                castSession.getRemoteMediaClient().getMediaInfo() != null &&
                castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks() != null &&
                castSession.getRemoteMediaClient().getMediaStatus() != null &&
                castSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds() != null) {

            List mediaTracks = getMediaTracks();
            long[] activeTrackIds = getActiveTrackIds();
            HashMap<Long, VOSubtitleTrack> subtitleSet = new HashMap();
            int count = 0;

            for (int j = 0; j < mediaTracks.size(); ++j) {

                MediaTrack mediaTrack = (MediaTrack) mediaTracks.get(j);

                if (mediaTrack.getType() == MediaTrack.TYPE_TEXT) {

                    long id = mediaTrack.getId();
                    String name = mediaTrack.getName();
                    String lang = mediaTrack.getLanguage();
                    int subtype = mediaTrack.getSubtype();
                    int subtitleType;

                    boolean selected = false;
                    for (long cur : activeTrackIds) {
                        if (cur == id) {
                            selected = true;
                            break;
                        }
                    }

                    // The check and the lookup both use the track id, which external subtitles
                    // keep from loadMedia.
                    if (this.hasExternalSubtitle(id)) {

                        name = externalSubtitles[(int) id].getName();
                        lang = this.externalSubtitles[(int) id].getLanguage();
                        // external text subtitle
                        subtitleType = 1;

                    } else {

                        // Stream text tracks get their type from their MIME type, or 0 when it is
                        // unknown.
                        subtitleType = this.getSubtitleTypeFromMime(mediaTrack.getContentType());

                        if (name == null && subtitleTracks != null && count < subtitleTracks.length && subtitleTracks[count] != null) {
                            name = subtitleTracks[count].getName();
                            ++count;
                        }

                        if (name == null) {

                            name = lang;

                        }
                    }

                    VOSubtitleTrack track = new VOSubtitleTrack(name, lang, subtitleType, selected, subtype);
                    subtitleSet.put(id, track);

                }

            }

            subtitleTrackMap = subtitleSet;

        }

    }

    /**
     * castSession must exist; an IllegalStateException from the client's pause is ignored.
     */
    protected void pause() {

        RemoteMediaClient client = castSession.getRemoteMediaClient();

        if (client != null) {

            try {
                client.pause();
            } catch (IllegalStateException e) {

            }

        }

    }

    /**
     * Detaches only the session listener; the media status and message callbacks stay on the
     * current session.
     */
    protected void removeListener() {
        if (sessionManager != null) {
            sessionManager.removeSessionManagerListener(sessionListener);
        }
    }

    /**
     * Stops receiver playback and drops all per-content track state and any pending live seek.
     * Content id, license and cookie settings are kept for the next load. castSession must be
     * non-null.
     */
    protected void reset() {
        RemoteMediaClient client = castSession.getRemoteMediaClient();
        if (client != null) { client.stop(); }
        this.externalSubtitles = null;
        this.audioTracks = null;
        this.subtitleTracks = null;
        this.audioTrackMap = null;
        this.subtitleTrackMap = null;
        this.audioTrackName = null;
        this.subtitleTrackName = null;
        this.subtitleType = 0;
        this.seekPercent = 100F;
        this.seekPending = false;
    }

    /**
     * Removes the active text track and forgets the stored name, so neither applyPendingSelection
     * nor onSessionEnded brings it back. With no active subtitle the id is -1 and nothing is sent.
     */
    protected void disableSubtitles() {

        long trackId = findActiveTrackId(1);
        removeActiveTrack(trackId);
        subtitleTrackName = null;
        subtitleType = 0;

    }

}
