/*
 * Loads scrubbing thumbnails from one of two sources: a WebVTT file whose cues map time ranges to
 * regions of sprite images, or a server sprite URL that serves numbered pages of fixed grids.
 * configure picks the source; then startLoading, run from StartThread on full buffering, eager
 * load or the VTT loader, builds the list of sprite URLs. It starts a RedirectChecker and a
 * DownloadScheduler that runs ThumbnailTasks in batches sized by a bandwidth-based profile. Tasks
 * wait on stateCondition until the redirect check leaves STARTING, then cut each sheet into
 * bitmaps keyed by start time in milliseconds, which getThumbnail looks up and scales. State moves
 * CONFIGURED, STARTING, CHECKED, AVAILABLE, COMPLETE; failed downloads start a ReloadThread,
 * refreshLive adds pages for live streams, and release resets everything.
 */
package com.telvanex.voplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Message;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class used for showing thumbnails during Scrubbing.
 */
@SuppressWarnings({"unused"})
class ScrubbingManager implements VOPlayer.OnBufferingUpdateListener {

    // Registered as buffering listener in the constructor; also supplies the event handler,
    // current position, current bitrate and pixel aspect ratio.
    private final VOPlayer player;
    private VOPlayer.ScrubbingConfiguration configuration;
    // Only created for SERVER sources, so it is null for WEBVTT and must be null-checked wherever
    // the source type is not known.
    private SpriteTimeline timeline;

    // Last connections opened by the redirect check, VTT download and sprite download;
    // DisconnectThread copies these references when release runs.
    HttpURLConnection redirectConnection;
    HttpURLConnection vttConnection;
    HttpURLConnection spriteConnection;

    // Key of the last thumbnail returned by getThumbnail; takeLastPosition reads it and clears it
    // to 0.
    private int lastPosition = 0;
    // Base URL taken from a kept redirect, without its last parameter; when set, tasks build their
    // page URL from it instead of the one they were given.
    private String redirectUrl;
    // Shared counter incremented each time a loader, scheduler, task, redirect checker or reload
    // thread is constructed.
    private static int threadCounter;
    private String sourceUrl;
    private Thread schedulerThread;
    private Thread startThread;
    private ExecutorService executor;
    // Chosen once per startLoading from the current bitrate; its threadPriority is used as the
    // number of downloads per batch and its processPriority as the Android thread priority of each
    // task.
    private ThreadProfile threadProfile;
    private SourceType sourceType = SourceType.UNDEFINED;
    private Thread loaderThread;
    private Thread redirectThread;
    // Filled in file order by parseCues and read by startLoading, getThumbnail and ThumbnailTask.
    private ArrayList<VttCue> cues;
    // True while every parsed cue has the same duration as the first one, which lets getThumbnail
    // compute keys instead of searching.
    private boolean uniformCues;
    // Thumbnails keyed by start time in milliseconds; for SERVER sources every key is a multiple
    // of mInterval.
    private Hashtable<Integer, Bitmap> bitmaps;
    // Keyed by the scheduler's running segment counter; holds each submitted task with its Future
    // so both can be cancelled.
    private Hashtable<Integer, Pair<CancellableTask, Future<?>>> inFlight;
    private ManagerState state = ManagerState.INIT;
    // Guards stateCondition and cuesCondition; waiters check state under this lock so a signal
    // cannot slip in between the check and the await.
    private final Lock lock = new ReentrantLock();
    // Signalled by RedirectChecker once state becomes CHECKED, and by resetState so waiting tasks
    // can see INIT and exit.
    private Condition stateCondition;
    // Signalled when the VTT loader finishes, fails or is reset; only one waiter is woken per
    // signal.
    private Condition cuesCondition;
    // Sprite URLs with a downloaded flag; ThumbnailTask sets the flag and ReloadThread reschedules
    // only unflagged entries.
    private ArrayList<Pair<String, Boolean>> segments;
    private VOPlayer.ScrubbingSpriteInfo spriteInfo;
    // Number of successful downloads still needed; reaching 0 in ThumbnailTask posts COMPLETE.
    private int pendingSegments;
    // When true loading starts right after configuration instead of waiting for buffering to reach
    // 100.
    private boolean eagerLoad;
    private int errorCount = 0;
    // Static values written by configure and read by ThreadProfile; the enum copies the four
    // priorities once when it is first initialized, so later changes to them do not reach the
    // constants.
    private static int lowPriority, mediumLowPriority, mediumPriority, highPriority;
    private static int lowBandwidthLimit, mediumBandwidthLimit, highBandwidthLimit;

    // A null configuration is replaced by a default one that does not treat redirects as permanent
    // and has no live start position.
    ScrubbingManager(VOPlayer player, VOPlayer.ScrubbingConfiguration config, boolean eagerLoad) {
        this.player = player;
        this.player.setOnBufferingUpdateListener(this);
        this.configuration = new VOPlayer.ScrubbingConfiguration();
        if (config != null) {
            configuration = config;
        } else {
            configuration.isRedirectAsPermanent = false;
            configuration.liveStartPosition = 0;
        }
        this.eagerLoad = eagerLoad;
        this.timeline = null;
    }

    // Returns the milliseconds elapsed from a stream start to now. With a start= parameter it
    // parses the value up to the next "&" using the ISO pattern, whose X accepts a Z or numeric
    // offset; for example a start 90,000 ms before now returns 90000. Without start= it uses
    // configuration.liveStartPosition as epoch milliseconds. A start= with no following "&", an
    // unparsable time or a zero liveStartPosition gives 0.
    private synchronized long computeLiveDelay(String url) {
        String datePattern1 = "yyyy-MM-dd'T'HH:mm:ssX";
        Long startDate;
        Long endDate;
        int s = url.indexOf("start=");
        if (s != -1) {
            url = url.substring(s + "start=".length());
            int e = url.indexOf("&");
            if (e == -1) {
                return 0;
            }
            String startTime = url.substring(0, e);
            SimpleDateFormat sdf1 = new SimpleDateFormat(datePattern1, Locale.ENGLISH);
            Date date1 = null;

            try {
                date1 = sdf1.parse(startTime);
            } catch (ParseException e1) {
                e1.printStackTrace();
                return 0;
            }
            startDate = date1.getTime();
            endDate = System.currentTimeMillis();
        }
        else {
            if (configuration.liveStartPosition == 0)
                return 0;
            startDate = configuration.liveStartPosition;
            endDate = System.currentTimeMillis();
        }
        return endDate - startDate;
    }

    // Appends the page parameter, so page 2 yields url + "&page=2". Without sprite info or with a
    // null URL it reports NOT_AVAILABLE and returns null, which callers store or open as the URL.
    private String buildPageUrl(String url, int page) {
        if ((spriteInfo != null) && (url != null))
            return url + "&page=" + page;
        else {
            setState(ManagerState.NOT_AVAILABLE);
            return null;
        }
    }

    // Rewrites the end= timestamp to one minute before now, formatted in UTC without a zone
    // suffix, when isInit is set or the parsed end is in the future. The tail kept in strAfter
    // starts at "Z&", so the new time regains its Z and the parameters after it. A URL without
    // end= or without an "&" after it is returned unchanged.
    private synchronized String clampEndTime(String url, Boolean isInit) {
        String datePattern1 = "yyyy-MM-dd'T'HH:mm:ssX";
        int s = url.indexOf("end=");
        if (s != -1) {
            // Split into 2 parts
            String strBefore = url.substring(0, s);
            String endPart = url.substring(s + "end=".length());
            // Mapping : end=2016-11-14T13:00:00Z&sprite
            int end = endPart.indexOf("Z&");
            String strAfter = (end != -1) ? endPart.substring(end) : endPart;

            int e = endPart.indexOf("&");
            if (e != -1) {
                String endTime = endPart.substring(0, e);
                SimpleDateFormat sdf1 = new SimpleDateFormat(datePattern1, Locale.ENGLISH);
                Date date1 = null;
                try {
                    date1 = sdf1.parse(endTime);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                Long endDate = date1.getTime();
                Long now = System.currentTimeMillis();
                // Move the end time to one minute before now
                if (isInit || endDate > now) {
                    Long clamped = now - 60000L;
                    Date date2 = new Date(clamped);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String endParam = "end=" + sdf2.format(date2);
                    return strBefore + endParam + strAfter;
                }
            }
        }
        return url;
    }

    // Posts a player event with what 200 and arg1 17000, arg2 telling COMPLETE, AVAILABLE or
    // NOT_AVAILABLE; other states are posted with arg2 left as obtained. Nothing is posted when
    // the state is unchanged, and INIT to NOT_AVAILABLE is dropped so a reset manager stays
    // silent. Direct assignments to state elsewhere change it without any message.
    private void setState(ManagerState newState) {
        if (state != newState) {
            if (ManagerState.INIT == state && ManagerState.NOT_AVAILABLE == newState) {
                return;
            }
            state = newState;
            Message message = player.eventHandler.obtainMessage();
            message.what = 200;
            message.arg1 = 17000;
            switch (newState) {
                case COMPLETE:
                    message.arg2 = 17002;
                    break;
                case AVAILABLE:
                    message.arg2 = 17001;
                    break;
                case NOT_AVAILABLE:
                    message.arg2 = 17003;
                    break;
            }
            player.eventHandler.sendMessage(message);
        }
    }

    // Parses cues into the cues list; must run in CONFIGURED or it throws. The first line must be
    // exactly "WEBVTT". A timing line such as "00:00:05.000 --> 00:00:10.000" gives startTime 5000
    // and duration 5000; the next non-blank line, such as "img.jpg#xywh=0,0,160,90", gives the
    // image URL and area. Any malformed line stops parsing and reports NOT_AVAILABLE, keeping the
    // cues already added.
    private synchronized void parseCues(InputStream iStream) throws IOException {
        uniformCues = true;
        BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
        int uniformCuesDuration = -1;
        String line;
        VttCue cue = null;
        String[] temp;
        int timeCode;
        boolean initState = true;
        boolean validState = false;

        if (state != ManagerState.CONFIGURED) {
            throw new IllegalStateException("ScrubbingManager state invalid");
        }
        while ((line = br.readLine()) != null) {
            // Only the very first line is checked against the header; anything else there ends
            // parsing with the line still set.
            if (initState) {
                if (line.equals("WEBVTT"))
                    initState = false;
                else
                    break;
            }
            if (line.isEmpty())
                continue;
            if (line.contains(" --> ")) {
                cue = new VttCue();
                temp = line.split(" --> ");
                if (temp.length != 2)
                    break;
                String[] startParts = temp[0].split("\\.");
                String[] ts = startParts[0].split(":");
                if (2 != startParts.length || 3 != ts.length)
                    break;
                timeCode = Integer.parseInt(ts[0]) * 3600 * 1000;
                timeCode += Integer.parseInt(ts[1]) * 60 * 1000;
                timeCode += Integer.parseInt(ts[2]) * 1000;
                // The fraction is added as a plain integer, so it is read as milliseconds only
                // when written with three digits.
                timeCode += Integer.parseInt(startParts[1]);
                // Trims and keeps the first whitespace-separated token, dropping any cue settings
                // after the end time.
                String[] endParts = temp[1].trim().split("\\s+")[0].split("\\.");
                ts = endParts[0].split(":");
                int timeCode2 = Integer.parseInt(ts[0]) * 3600 * 1000;
                timeCode2 += Integer.parseInt(ts[1]) * 60 * 1000;
                timeCode2 += Integer.parseInt(ts[2]) * 1000;
                timeCode2 += Integer.parseInt(endParts[1]);
                timeCode2 -= timeCode;
                if (uniformCuesDuration == -1) {
                    uniformCuesDuration = timeCode2;
                } else if (uniformCuesDuration != timeCode2) {
                    uniformCues = false;
                }
                cue.duration = timeCode2;
                cue.startTime = timeCode;
                validState = true;
            } else if (!validState) {
                continue;
            } else {
                temp = line.split("#xywh=");
                if (temp.length != 2) {
                    break;
                }
                String[] split = sourceUrl.split("/");
                StringBuilder url = new StringBuilder(split[0]);
                url.append("/");
                int i;
                for (i = 1; i < split.length - 1; i++) {
                    url.append(split[i]).append("/");
                }
                url.append(temp[0]);
                cue.url = url.toString();
                temp = temp[1].split(",");
                if (temp.length != 4)
                    break;

                // The four xywh numbers go into left, top, right and bottom as given, so right and
                // bottom hold width and height; ThumbnailTask passes them to createBitmap in that
                // sense.
                cue.area = new Rect();
                cue.area.set(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]),
                        Integer.parseInt(temp[2]), Integer.parseInt(temp[3]));
                cues.add(cue);
                validState = false;
            }
        }
        // End of file reached without a format error
        if (line == null) {
            return;
        }
        setState(ManagerState.NOT_AVAILABLE);
    }

    private void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception ignore) {
            }
        }
    }

    // Turns a configured source into a list of sprite URLs and starts the scheduler. It needs
    // CONFIGURED; it moves to STARTING without posting, so tasks block until the redirect check
    // ends. A reset to INIT during the wait for cues stops it before anything is scheduled.
    private synchronized void startLoading() {
        if (state != ManagerState.CONFIGURED) {
            setState(ManagerState.NOT_AVAILABLE);
            return;
        }
        state = ManagerState.STARTING;
        try {
            // A failing bitrate query ends loading as NOT_AVAILABLE.
            threadProfile = ThreadProfile.getProfile(player.getHttpStreamingCurrentBitrate());
        } catch (IllegalStateException exception) {
            setState(ManagerState.NOT_AVAILABLE);
            return;
        }
        segments = new ArrayList<>();

        if (sourceType == SourceType.SERVER) {
            redirectThread = new RedirectChecker(buildPageUrl(sourceUrl, 0));
            redirectThread.start();
            timeline.position = player.getCurrentPosition();
            int p;
            float q;
            if (0 != timeline.position) {
                q = (float) timeline.position / timeline.segmentDuration;
                p = (int) q;
            } else {
                // At position 0 only live streams go on, taking the position from the time elapsed
                // since the stream start.
                if (timeline.type != PlaybackType.LIVE) {
                    setState(ManagerState.NOT_AVAILABLE);
                    return;
                }
                timeline.position = (int) computeLiveDelay(sourceUrl);
                q = (float) timeline.position / timeline.segmentDuration;
                p = (int) q;
            }
            // For live and startover the next page to fetch is p and nextUpdate is the time left
            // in the current page: 50000 - (120000 - 100000) = 30000. VOD instead rounds 2.4 up to
            // 3, so the partly played page is loaded too.
            if (timeline.type != PlaybackType.VOD) {
                timeline.segmentIndex = p;
                timeline.nextUpdate = timeline.segmentDuration - (timeline.position - timeline.segmentDuration * p);
            } else {
                float x = q % 1;
                if (x > 0) {
                    p++;
                }
            }
            q = p;
            pendingSegments = (int) q;
            String pageUrl;
            for (int i = 0; i < p; i++) {
                pageUrl = buildPageUrl(sourceUrl, i);
                segments.add(new Pair<>(pageUrl, false));
            }

        } else if (sourceType == SourceType.WEBVTT) {
            // Waits for the VTT loader to deliver cues; a reset to INIT breaks out, and the check
            // below then returns.
            lock.lock();
            try {
                while (cues.size() == 0) {
                    if (cuesCondition != null) {
                        if (state == ManagerState.INIT) {
                            break;
                        }
                        cuesCondition.await();
                    }
                }
            } catch (InterruptedException ignore) {
            } finally {
                lock.unlock();
            }
            if (ManagerState.INIT == state) {
                return;
            }
            redirectThread = new RedirectChecker(sourceUrl);
            redirectThread.start();
            // Collapses runs of the same sprite URL, so cues on a, a, b, a give segments a, b, a.
            String lastUrl = "";
            for (VttCue vttCue : cues) {
                String url = vttCue.url;
                if ((null != url) && (!url.equals(lastUrl))) {
                    segments.add(new Pair<>(url, false));
                    lastUrl = url;
                }
            }
            pendingSegments = segments.size();
        }
        if (ManagerState.INIT == state) {
            return;
        }
        schedulerThread = new DownloadScheduler(pendingSegments, segments);
        schedulerThread.start();
    }

    private void stopStartThread () {
        if (null != startThread) {
            startThread.interrupt();
            startThread = null;
        }
    }

    // Puts the manager back to INIT and frees its work. State is set first so the waiters woken
    // below see INIT and exit. Conditions are nulled after signalling so later code skips waiting.
    // Futures are cancelled with interruption and tasks flagged, bitmaps are recycled, and cues
    // are cleared but the list is kept.
    private synchronized void resetState() {
        state = ManagerState.INIT;
        errorCount = 0;
        if (loaderThread != null) {
            loaderThread.interrupt();
            if (cuesCondition != null) {
                lock.lock();
                try {
                    cuesCondition.signal();
                } finally {
                    lock.unlock();
                }
                cuesCondition = null;
            }
            loaderThread = null;
        }
        if (redirectThread != null) {
            redirectThread.interrupt();
            if (stateCondition != null) {
                lock.lock();
                try {
                    stateCondition.signalAll();
                } finally {
                    lock.unlock();
                }
                stateCondition = null;
            }
            redirectThread = null;
        }
        if (null != inFlight) {
            for (Integer integer: inFlight.keySet()) {
                inFlight.get(integer).second.cancel(true);
                inFlight.get(integer).first.cancel();
            }
            inFlight.clear();
            inFlight = null;
        }
        if (null != schedulerThread) {
            schedulerThread.interrupt();
            schedulerThread = null;
        }
        if (null != segments) {
            segments.clear();
            segments = null;
        }
        stopStartThread();
        if (null != bitmaps) {
            for (Integer integer: bitmaps.keySet()) {
                Bitmap bitmap = bitmaps.get(integer);
                if (null != bitmap) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
        if (null != cues) {
            cues.clear();
        }
        pendingSegments = 0;
    }

    // Read-and-clear: a second call without a new thumbnail returns 0.
    int takeLastPosition() {
        int result = lastPosition;
        lastPosition = 0;
        return result;
    }

    // Maps a playback position to a thumbnail key and returns a copy scaled for the pixel aspect
    // ratio, or null when there is none.
    Bitmap getThumbnail(int position) {
        Bitmap bitmap = null;
        int keyPosition;

        // Find position according to interval size
        if (sourceType == SourceType.SERVER) {
            // Rounds up to the next multiple of the interval: interval 2000 and position 4500 give
            // ceil(2.25) = 3, key 6000.
            keyPosition = (int) Math.ceil((double) position / (double) spriteInfo.mInterval);
            keyPosition *= spriteInfo.mInterval;
        } else if (uniformCues && (sourceType == SourceType.WEBVTT)) {
            if (cues.isEmpty()) {
                return null;
            }
            // Integer division runs before ceil, so the key rounds down: duration 5000 and
            // position 12000 give 2, key 10000.
            keyPosition = (int) Math.ceil(position / cues.get(0).duration);
            keyPosition *= cues.get(0).duration;
        } else if (sourceType == SourceType.WEBVTT) {
            // Picks the largest key strictly below the position: keys 0, 4000 and 9000 with
            // position 9000 give 4000; with no smaller key it stays 0.
            keyPosition = 0;
            for (Integer integer : bitmaps.keySet()) {
                if ((position > integer) && (integer > keyPosition)) {
                    keyPosition = integer;
                }
            }
        } else {
            return null;
        }

        if (null != bitmaps) {
            bitmap = bitmaps.get(keyPosition);
        }

        if (bitmap == null) {
            // Once loading is complete, positions at or before the current playback position fall
            // back to the last cue's thumbnail.
            if ((sourceType == SourceType.WEBVTT) && (state == ManagerState.COMPLETE)) {
                if (position <= player.getCurrentPosition()){
                    keyPosition = cues.get(cues.size() - 1).startTime;
                    bitmap = bitmaps.get(keyPosition);
                }
            }
        }

        if (bitmap != null) {
            float pixelAspectRatio = player.getPixelAspectRatio();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Only one side is divided: a 160x90 tile with ratio 1.5 becomes 160x60, while a ratio
            // below 1 widens the width and a ratio of 1 leaves both unchanged.
            if (pixelAspectRatio > 1.) {
                height /= pixelAspectRatio;
            } else {
                width /= pixelAspectRatio;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            lastPosition = keyPosition;
        }
        return bitmap;
    }

    // Sets the source and limits and moves to CONFIGURED. Batch sizes default to 1, 3, 5 and 15
    // and are replaced only by configured values below 30. A URL containing ".vtt" starts the VTT
    // loader; any other URL with sprite info becomes a SERVER source whose type comes from its
    // sprite= parameter. Anything else reports NOT_AVAILABLE, which is posted because the state is
    // already CONFIGURED.
    synchronized void configure(String url, VOPlayer.ScrubbingSpriteInfo info) {
        sourceUrl = url;
        errorCount = 0;
        lowPriority = 1;
        mediumLowPriority = 3;
        mediumPriority = 5;
        highPriority = 15;
        if(null != configuration.threadPriority) {
            for (VOPlayer.ThreadPriority p: configuration.threadPriority.keySet()) {
                if(p == VOPlayer.ThreadPriority.SCRUBBING_THREAD_LOW)
                    lowPriority = (configuration.threadPriority.get(p) < 30)
                            ?configuration.threadPriority.get(p):lowPriority;
                else if (p == VOPlayer.ThreadPriority.SCRUBBING_THREAD_MEDIUM_LOW)
                    mediumLowPriority = (configuration.threadPriority.get(p) < 30)
                            ? configuration.threadPriority.get(p) : mediumLowPriority;
                else if (p == VOPlayer.ThreadPriority.SCRUBBING_THREAD_MEDIUM)
                    mediumPriority = (configuration.threadPriority.get(p) < 30)
                            ? configuration.threadPriority.get(p) : mediumPriority;
                else if (p == VOPlayer.ThreadPriority.SCRUBBING_THREAD_HIGH)
                    highPriority = (configuration.threadPriority.get(p) < 30)
                            ? configuration.threadPriority.get(p) : highPriority;
            }
        }
        // Bandwidth limits compared against the player's current bitrate in
        // ThreadProfile.getProfile, in the same units as that bitrate.
        lowBandwidthLimit = 5000000;
        mediumBandwidthLimit = 7000000;
        highBandwidthLimit = 10000000;
        if(null != configuration.bandwidthThreshold) {
            for (VOPlayer.BandwidthThreshold p: configuration.bandwidthThreshold.keySet()) {
                if(p == VOPlayer.BandwidthThreshold.SCRUBBING_BANDWIDTH_LOW)
                    lowBandwidthLimit = configuration.bandwidthThreshold.get(p);
                else if (p == VOPlayer.BandwidthThreshold.SCRUBBING_BANDWIDTH_MEDIUM)
                    mediumBandwidthLimit = configuration.bandwidthThreshold.get(p);
                else if (p == VOPlayer.BandwidthThreshold.SCRUBBING_BANDWIDTH_HIGH)
                    highBandwidthLimit = configuration.bandwidthThreshold.get(p);
            }
        }
        state = ManagerState.CONFIGURED;
        bitmaps = new Hashtable<>();
        stateCondition = lock.newCondition();
        if (url.contains(".vtt")) {
            sourceType = SourceType.WEBVTT;
            cues = new ArrayList<>();
            cuesCondition = lock.newCondition();
            loaderThread = new VttLoader(url);
            loaderThread.start();
        } else if (!url.contains(".vtt") && null != info) {
            sourceType = SourceType.SERVER;
            spriteInfo = info;
            this.timeline = new SpriteTimeline();
            if(this.sourceUrl.contains("sprite=CATCHUP"))
                this.timeline.type = PlaybackType.STARTOVER;
            else if(this.sourceUrl.contains("sprite=LIVE"))
                this.timeline.type = PlaybackType.LIVE;
            else
                this.timeline.type = PlaybackType.VOD;
            // Milliseconds covered by one sprite page: 4 lines, 5 columns and a 1000 ms interval
            // give 20000.
            this.timeline.segmentDuration = this.spriteInfo.mSpriteLines * this.spriteInfo.mSpriteColums * this.spriteInfo.mInterval;

            if (eagerLoad) {
                startThread = new StartThread();
                startThread.start();
            }
        } else {
            setState(ManagerState.NOT_AVAILABLE);
        }
    }

    // Adds new pages for live and startover sources once the previous load is complete. No
    // redirect check runs here and state stays COMPLETE, so the new tasks start at once with
    // sourceUrl pages.
    void refreshLive(boolean force) {
        if ((sourceType == SourceType.SERVER) && (timeline.type != PlaybackType.VOD) &&
            (state == ManagerState.COMPLETE) && (pendingSegments == 0)) {
            int newPosition;
            if (timeline.type == PlaybackType.LIVE) {
                newPosition = (int) computeLiveDelay(sourceUrl);
            } else //STARTOVER
                newPosition = player.getCurrentPosition();
            // A refresh happens when playback has moved past nextUpdate or when forced; a forced
            // refresh with no progress still loads one page.
            int delta = newPosition - timeline.position;
            if ((delta > 0 && delta >= timeline.nextUpdate) || (force == true))
            {
                redirectUrl = null;
                if(timeline.type == PlaybackType.STARTOVER)
                {
                    sourceUrl = clampEndTime(sourceUrl, true);
                }
                // One page normally, or delta divided by the page span when more has passed:
                // 120000 over 50000 gives 2 pages.
                int r = 1;
                if (delta > timeline.segmentDuration)
                {
                    r = delta / timeline.segmentDuration;
                }
                segments = new ArrayList<>();
                for (int i = timeline.segmentIndex; i < timeline.segmentIndex + r; i++) {
                    segments.add(new Pair<>(buildPageUrl(sourceUrl, i), false));
                }
                pendingSegments = segments.size();
                // The next refresh starts after these pages and waits a full page span;
                // handleDownloadError uses nextUpdate equal to segmentDuration to detect this
                // point.
                timeline.segmentIndex += pendingSegments;
                timeline.position = newPosition;
                timeline.nextUpdate = timeline.segmentDuration;
                schedulerThread = null;
                schedulerThread = new DownloadScheduler(pendingSegments, segments);
                schedulerThread.start();
            }
        }
    }

    ManagerState getState() {
        return state;
    }

    // cancel only sets a flag that the task checks between steps; interruption comes from
    // cancelling its Future.
    protected interface CancellableTask extends Runnable {
        void cancel();
    }

    // Interrupting the scheduler ends its wait on the current batch; the futures are cancelled
    // with interruption and the table is dropped under its own monitor, which the scheduler also
    // holds when adding entries.
    synchronized void cancelPending() {
        if (null != schedulerThread) {
            schedulerThread.interrupt();
            schedulerThread = null;
        }

        if (null != inFlight) {
            synchronized (inFlight) {
                for (Integer integer : inFlight.keySet()) {
                    inFlight.get(integer).second.cancel(true);
                    inFlight.get(integer).first.cancel();
                }
                inFlight.clear();
                inFlight = null;
            }
        }
    }

    // State goes to INIT before anything else so running tasks stop recording results.
    // DisconnectThread's field initializers run here on the caller's thread, capturing the current
    // connections before resetState clears the rest.
    protected void release() {
        state = ManagerState.INIT;
        new DisconnectThread().start();
        resetState();
    }

    @Override
    public void onBufferingUpdate(VOPlayer player, int percent) {
        // Check that ScrubbingManager has already been configured with a source url
        // if eagerLoad has been set to true, it operates in a transparent manner
        if (!eagerLoad && (percent == 100)) {
            // One start thread at a time: a second one would wait for cues that wake only one.
            if ((state == ManagerState.CONFIGURED)
                    && ((startThread == null) || !startThread.isAlive())) {
                startThread = new StartThread();
                startThread.start();
            }
        }
    }

    // Position and nextUpdate are in milliseconds; segmentIndex is the next page refreshLive
    // fetches for live and startover.
    private class SpriteTimeline {
        private PlaybackType type;
        private int position;
        private int segmentDuration;
        private int nextUpdate;
        private int segmentIndex;
    }

    // Downloads and parses the VTT file, then signals cuesCondition so StartThread or startLoading
    // can go on. A failed connection still signals, letting waiters see that no cues arrived. With
    // eager load it starts loading itself once parsing ends.
    private class VttLoader extends Thread {
        private final String url;

        VttLoader(String url) {
            String name = "VOScrubbingManager#" + threadCounter++;
            this.url = url;
        }

        @Override
        public void run() {
            InputStream iStream = null;
            try {
                URL u = new URL(url);
                vttConnection = (HttpURLConnection) u.openConnection();
                iStream = new BufferedInputStream(vttConnection.getInputStream(), 8192);
            } catch (Exception e) {
                setState(ManagerState.NOT_AVAILABLE);
            } finally {
                if (iStream == null) {
                    lock.lock();
                    try {
                        if (cuesCondition != null) {
                            cuesCondition.signal();
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            }
            if (iStream == null) {
                return;
            }
            try {
                parseCues(iStream);
                iStream.close();
                if (eagerLoad) {
                    startLoading();
                }
            } catch (IOException e) {
                setState(ManagerState.NOT_AVAILABLE);
            } catch (IllegalStateException ignore) {
            }
            lock.lock();
            try {
                if (cuesCondition != null) {
                    cuesCondition.signal();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    // Times are in milliseconds; area holds x, y, width and height in left, top, right and bottom.
    private class VttCue {
        private int duration;
        private int startTime;
        private String url;
        private Rect area;
    }

    enum SourceType {
        UNDEFINED, WEBVTT, SERVER
    }

    enum ManagerState {
        INIT, CONFIGURED, STARTING, CHECKED, AVAILABLE, COMPLETE, NOT_AVAILABLE, NETWORK_ERROR
    }

    // threadPriority is the number of downloads per batch and processPriority the Android thread
    // priority set on each task, where lower numbers mean higher priority.
    enum ThreadProfile {
        LOW(lowPriority, 19),
        MEDIUM_LOW(mediumLowPriority, 19),
        MEDIUM(mediumPriority, 0),
        HIGH(highPriority, -4);

        int threadPriority;
        int processPriority;

        ThreadProfile(int priority, int proc) {
            threadPriority = priority;
            processPriority = proc;
        }

        /**
         * With the default limits, 4,000,000 gives LOW, 6,000,000 gives MEDIUM_LOW, 8,000,000
         * gives MEDIUM and 12,000,000 or more gives HIGH.
         */
        public static ThreadProfile getProfile(int currentBandwidth) {
            ThreadProfile tp = HIGH;
            if (currentBandwidth < lowBandwidthLimit) tp = LOW;
            else if ((currentBandwidth < mediumBandwidthLimit) && (currentBandwidth >= lowBandwidthLimit))
                tp = MEDIUM_LOW;
            else if ((currentBandwidth < highBandwidthLimit) && (currentBandwidth >= mediumBandwidthLimit))
                tp = MEDIUM;
            return tp;
        }
    }

    enum PlaybackType {
        STARTOVER, VOD, LIVE
    }

    // Downloads the given segments in batches: each batch gets its own fixed pool of
    // min(remaining, threadPriority) threads. It waits for the batch to finish before the next one
    // starts. Seven segments with threadPriority 3 run as 3, 3 and 1, remaining going 7, 4, 1, -2.
    // k indexes the segments list across batches.
    private class DownloadScheduler extends Thread {
        private final ArrayList<Pair<String, Boolean>> segments;
        private int remaining;

        DownloadScheduler(int pendingSegments, ArrayList<Pair<String, Boolean>> segments) {
            String name = "VOScrubbingManager#" + threadCounter++;
            this.remaining = pendingSegments;
            this.segments = segments;
        }

        @Override
        public void run() {
            try {
                // A fresh table replaces any previous one for each scheduler run.
                inFlight = new Hashtable<>();
                int k = 0;
                // Stops as soon as the state leaves the active states, such as after
                // NOT_AVAILABLE, NETWORK_ERROR or a reset.
                while ((remaining > 0) && ((state == ManagerState.STARTING) || (state == ManagerState.CHECKED)
                        || (state == ManagerState.AVAILABLE) || (state == ManagerState.COMPLETE))) {
                    int remainder = (remaining >= threadProfile.threadPriority) ?
                            threadProfile.threadPriority : remaining;
                    executor = Executors.newFixedThreadPool(remainder);
                    remaining -= threadProfile.threadPriority;
                    int i = 0;
                    while (i < remainder && state != ManagerState.NETWORK_ERROR) {
                        try {

                            final CancellableTask task;
                            if (sourceType == SourceType.SERVER) {
                                // For SERVER sources the task index is the page number parsed from
                                // the URL; for WEBVTT it is the position k in the list.
                                String str = segments.get(k).first.
                                        substring(segments.get(k).first.lastIndexOf("&page=") + "&page=".length());
                                int page = Integer.parseInt(str);
                                task = new ThumbnailTask(segments.get(k).first, page, spriteInfo);
                            } else {
                                task = new ThumbnailTask(segments.get(k).first, k, spriteInfo);
                            }
                            synchronized (inFlight) {
                                inFlight.put(k, new Pair<>((CancellableTask) task, executor.submit(task)));
                                i++;
                                k++;
                            }
                        } catch (Exception e) {
                            if ((errorCount > 3)) {
                                setState(ManagerState.NOT_AVAILABLE);
                                break;
                            }
                        } catch (OutOfMemoryError e) {
                            setState(ManagerState.NOT_AVAILABLE);
                        }
                    }
                    executor.shutdown();
                    try {
                        // An interrupt from cancelPending or resetState during this wait ends
                        // scheduling.
                        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                    } catch (InterruptedException e) {
                        executor = null;
                        break;
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    // Downloads one sprite sheet, cuts it into thumbnails stored in bitmaps, and records progress
    // in segments, pendingSegments and state.
    private class ThumbnailTask implements CancellableTask {
        private final int index;
        private String url;
        private AtomicBoolean cancelled = new AtomicBoolean(false);
        private InputStream stream = null;
        private final VOPlayer.ScrubbingSpriteInfo spriteInfo;

        ThumbnailTask(String url, int index, VOPlayer.ScrubbingSpriteInfo spriteInfo) {
            String name = "VOScrubbingManager#" + threadCounter++;
            this.url = url;
            this.index = index;
            this.spriteInfo = spriteInfo;
        }

        @Override
        public void cancel () {
            cancelled.set(true);
        }

        // The first three errors trigger a full reload. After that the manager gives up: a live
        // or startover stream right after a refresh returns to COMPLETE so refreshLive can retry,
        // and anything else becomes NOT_AVAILABLE.
        private void handleDownloadError() {
            if (errorCount < 3) {
                // NETWORK_ERROR makes the scheduler stop submitting and keeps other tasks from
                // recording results until ReloadThread sets STARTING.
                state = ManagerState.NETWORK_ERROR;
                new ReloadThread(index).start();
            } else { // Give up
                cancelPending();
                if (timeline != null && (timeline.type != PlaybackType.VOD)
                        && (timeline.nextUpdate == timeline.segmentDuration)) {
                    state = ManagerState.COMPLETE;
                    // Clearing pending work and the error count lets refreshLive's conditions hold
                    // again for the next attempt.
                    pendingSegments = 0;
                    errorCount = 0;
                } else {
                    setState(ManagerState.NOT_AVAILABLE);
                }
            }
            // Counted after the branch, so the checks see counts 0, 1 and 2 before giving up on
            // the fourth failure.
            errorCount++;
        }

        @Override
        public void run() {
            // Blocks while the redirect check is running; RedirectChecker or resetState wakes it.
            lock.lock();
            try {
                while (state == ManagerState.STARTING) {
                    stateCondition.await();
                }
            } catch (InterruptedException ignore) {
            } finally {
                lock.unlock();
            }
            synchronized(ScrubbingManager.this) {
                if ((state != ManagerState.CHECKED) && (state != ManagerState.AVAILABLE) && (state != ManagerState.COMPLETE)) {
                    return;
                }
            }
            // redirectUrl is only set for SERVER sources, so WEBVTT tasks keep their own URL.
            if (redirectUrl != null)
                url = buildPageUrl(redirectUrl, index);
            // Applies to the pool thread running this task and stays on it for later tasks in the
            // same pool.
            android.os.Process.setThreadPriority(threadProfile.processPriority);
            Boolean success = false;
            Bitmap spriteBitmap = null;
            try {
                URL u = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                spriteConnection = connection;
                if (spriteConnection.getResponseCode() < 400) {
                    stream = new BufferedInputStream(connection.getInputStream(), 8192);
                    if (!cancelled.get() && (sourceType == SourceType.SERVER)) {
                        spriteBitmap =
                                BitmapFactory.decodeStream(stream);
                        if (null != spriteBitmap) {
                            // Split into mSpriteCols * mSpriteLines
                            int wi = spriteBitmap.getWidth() / spriteInfo.mSpriteColums;
                            int hi = spriteBitmap.getHeight() / spriteInfo.mSpriteLines;
                            int a = 0;
                            for (int i = 0; !cancelled.get() && i < spriteInfo.mSpriteLines; i++) {
                                for (int j = 0; !cancelled.get() && j < spriteInfo.mSpriteColums; j++) {
                                    Bitmap bitmap = Bitmap.createBitmap(spriteBitmap, wi * j, hi * i, wi, hi);
                                    int position = index * (spriteInfo.mSpriteColums * spriteInfo.mSpriteLines) + a;
                                    synchronized (ScrubbingManager.this) {
                                        if (bitmaps != null) {
                                            bitmaps.put(position * spriteInfo.mInterval, bitmap);
                                        }
                                    }
                                    a++;
                                }
                            }
                            success = true;
                        }
                    } else if (!cancelled.get() && (sourceType == SourceType.WEBVTT)) {
                        spriteBitmap = BitmapFactory.decodeStream(stream);
                        if (null != spriteBitmap) {
                            // Every cue that names this sheet gets its own crop, stored under the
                            // cue's start time.
                            for (int i = 0; !cancelled.get() && i < cues.size(); i++) {
                                VttCue vttCue = cues.get(i);
                                if (url.equals(vttCue.url)) {
                                    Bitmap bitmap = Bitmap.createBitmap(spriteBitmap,
                                            vttCue.area.left,
                                            vttCue.area.top,
                                            vttCue.area.right,
                                            vttCue.area.bottom);
                                    synchronized (ScrubbingManager.this) {
                                        if (bitmaps != null) {
                                            bitmaps.put(vttCue.startTime, bitmap);
                                        }
                                    }
                                }
                            }
                            success = true;
                        }
                    }
                } else {
                    handleDownloadError();
                    return;
                }
            } catch (InterruptedIOException ie) {
                // A failed download is handled like an error response, unless the task was
                // cancelled or the manager reset.
                if ((ie instanceof SocketTimeoutException) && !cancelled.get() && (state != ManagerState.INIT)) {
                    handleDownloadError();
                }
            } catch (IOException e1) {
                if (!cancelled.get() && (state != ManagerState.INIT)) {
                    handleDownloadError();
                }
            } catch (Exception e1) {
                // handled below
            } finally {
                // The whole sheet is recycled once its tiles are cut.
                if (null != spriteBitmap)
                    spriteBitmap.recycle();
                if (!cancelled.get()) {
                    if (null != stream) {
                        try {
                            stream.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
            // Results are recorded only while the manager is active, so tasks finishing after a
            // reset, failure or network error leave the counters alone.
            if ((state != ManagerState.INIT) && (state != ManagerState.NOT_AVAILABLE)
                    && (state != ManagerState.NETWORK_ERROR)) {
                synchronized (ScrubbingManager.this) {
                    // For SERVER the task index is the page number, so the position in segments
                    // is counted from the first page of the list.
                    int pos = index;
                    if (sourceType == SourceType.SERVER) {
                        String first = segments.get(0).first;
                        pos -= Integer.parseInt(first.substring(first.lastIndexOf("&page=") + "&page=".length()));
                    }
                    // The first success after CHECKED posts AVAILABLE and the last pending one
                    // posts COMPLETE. For example, with segments holding pages 3 and 4 after a
                    // refresh, page 4 marks position 1.
                    if (success) {
                        pendingSegments --;
                        Pair<String, Boolean> pair = segments.get(pos);
                        segments.set(pos, new Pair<>(pair.first, true));
                        if (state == ManagerState.CHECKED) {
                            setState(ManagerState.AVAILABLE);
                        }
                        if (pendingSegments == 0) {
                            setState(ManagerState.COMPLETE);
                            errorCount = 0;
                        }
                    }
                    if (inFlight != null) {
                        inFlight.remove(pos);
                    }
                }
            }
        }
    }

    // Requests the first sprite URL without following redirects and keeps the target of a
    // permanent one. It then moves to CHECKED and releases the tasks waiting on stateCondition. It
    // runs its finally block whether or not the request succeeded.
    private class RedirectChecker extends Thread {
        private final String url;
        private int responseCode = 0;
        private String location = null;

        RedirectChecker(String url) {
            String name = "VOScrubbingManager#" + threadCounter++;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                URL u = new URL(url);
                redirectConnection = (HttpURLConnection) u.openConnection();
                // normally, 3xx is redirect
                redirectConnection.setInstanceFollowRedirects(false);
                responseCode = redirectConnection.getResponseCode();
                location = redirectConnection.getHeaderField("Location");
            } catch (Exception e) {
                setState(ManagerState.NOT_AVAILABLE);
            } finally {
                if (sourceType == SourceType.SERVER) {
                    if (location != null)
                    {
                        // A Location of ".../sprite?x=1&page=0" is kept as ".../sprite?x=1", to
                        // which tasks append their own page parameter.
                        int index = location.lastIndexOf("&");
                        // Only permanent redirects are kept unless the configuration treats every
                        // redirect as permanent; a Location without a parameter to drop is not kept.
                        if ((index != -1) && (configuration.isRedirectAsPermanent ||
                                responseCode == 301 || responseCode == 308)) {
                            redirectUrl = location.substring(0, index);
                        }
                    }
                }
                lock.lock();
                try {
                    // Startover sources use the redirect or the original URL as the base and pull
                    // a future end time back to one minute before now.
                    if ((sourceType == SourceType.SERVER) && (timeline.type == PlaybackType.STARTOVER)){
                        redirectUrl = (null != redirectUrl) ? redirectUrl : sourceUrl;
                        redirectUrl = clampEndTime(redirectUrl, false);
                    }

                    // Set under the lock so a task cannot check STARTING and then miss this
                    // signal.
                    state = ManagerState.CHECKED;
                    if (stateCondition != null) {
                        stateCondition.signalAll();
                    }
                } finally {
                    lock.unlock();
                }

            }
        }

    }

    // Restarts loading after a download error: pending work is cancelled and state returns to
    // STARTING so new tasks wait for a fresh redirect check. It reschedules only segments not yet
    // flagged as downloaded. For SERVER sources the redirect check uses the page that failed.
    private class ReloadThread extends Thread {
        private final int segmentIndex;

        ReloadThread(int segment) {
            String name = "VOScrubbingManager#" + threadCounter++;
            this.segmentIndex = segment;
        }

        @Override
        public void run() {
            cancelPending();
            state = ManagerState.STARTING;
            redirectUrl = null;
            if (sourceType == SourceType.SERVER) {
                redirectThread = new RedirectChecker(buildPageUrl(sourceUrl, segmentIndex));
            } else if (sourceType == SourceType.WEBVTT) {
                redirectThread = new RedirectChecker(sourceUrl);
            }
            redirectThread.start();
            ArrayList<Pair<String, Boolean>> remainingSegments = new ArrayList<>();
            for (int i = 0; i < segments.size(); i++) {
                if (!segments.get(i).second) {
                    remainingSegments.add(new Pair<>(segments.get(i).first, false));
                }
            }
            schedulerThread = new DownloadScheduler(pendingSegments, remainingSegments);
            schedulerThread.start();
        }
    }

    // For WEBVTT it waits for cues while still CONFIGURED, then runs startLoading; a reset or a
    // nulled condition ends the wait early.
    private class StartThread extends Thread {
        @Override
        public void run() {
            try {
                if (state == ManagerState.CONFIGURED) {
                    if (sourceType == SourceType.WEBVTT) {
                        lock.lock();
                        try {
                            while ((cues.size() == 0) && (state == ManagerState.CONFIGURED)
                                    && (cuesCondition != null)) {
                                cuesCondition.await();
                            }
                        } finally {
                            lock.unlock();
                        }
                    }
                    startLoading();
                }
            } catch (Exception ignore) {}
        }
    }

    // The connection fields are copied when the thread object is built, so later changes to the
    // manager's fields do not affect which connections are closed.
    private class DisconnectThread extends Thread {
        private HttpURLConnection rc = redirectConnection;
        private HttpURLConnection vc = vttConnection;
        private HttpURLConnection sc = spriteConnection;

        @Override
        public void run() {
            disconnectQuietly(rc);
            disconnectQuietly(vc);
            disconnectQuietly(sc);
        }
    }
}
