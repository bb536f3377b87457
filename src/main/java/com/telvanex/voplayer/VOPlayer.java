/*
 * Wraps a native playback engine in an Android-style media player API, with PlayReady, Widevine,
 * Verimatrix and VoDrm agents, subtitles, ads, casting and scrubbing thumbnails. Callers set a
 * data source and a view, then call prepareAsync. It records the player in activePlayers,
 * registers the EventHandler with the shared FrameTicker and starts OpenCheckThread, which runs
 * configurePlayback off the main thread and posts message 11001. On the main looper, EventHandler
 * then calls configureDrm and either opens the source at once or first lets PlaybackCheckThread
 * wait for the view's surface and post 11002. Native code reports back through m2yugdva7tpoe4A1,
 * and EventHandler turns those messages into InternalState changes, listener calls and session
 * report values. The released flag is shared with the worker threads: stop, reset and release
 * raise it to cut an open short, and prepare blocks on bufferLock until signalPrepareDone runs.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Surface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmEventReceiver;
import com.telvanex.drm.impl.DrmSessionHandler;
import com.telvanex.drm.impl.DrmSessionMonitor;
import com.telvanex.drm.impl.VerimatrixAgent;
import com.telvanex.drm.impl.WidevineAgentImpl;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import com.telvanex.common.VOLogger;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.Buffer;
import java.util.HashMap;
import android.content.res.AssetManager;
import android.widget.RelativeLayout;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import android.graphics.Bitmap;
import java.nio.ShortBuffer;
import com.telvanex.drm.VOPlayreadyAgent;
import com.telvanex.drm.VOVerimatrixAgent;
import com.telvanex.drm.VOViaccessAgent;
import com.telvanex.drm.VOWidevineAgent;
import android.graphics.Rect;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import android.net.Uri;
import java.util.Comparator;
import android.os.HandlerThread;
import android.view.Choreographer;
import java.util.Iterator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import com.telvanex.drm.impl.VOWidevineDrmManager;

/**
 * Media player with DRM support.
 */
public class VOPlayer implements PlayerControl, PlayerInterface {

    // Media error codes
    public final static int MEDIA_ERROR_UNKNOWN = MediaPlayer.MEDIA_ERROR_UNKNOWN;
    /**
     * sendErrorMessage passes this native status through unchanged as the extra code, with what
     * set to 1, instead of mapping it to a category.
     */
    public final static int MEDIA_ERROR_BAD_LICENSE = -2113929212;
    /**
     * reportTermination labels this code, under category 1000, as "No alternate supported" in the
     * terminated_code entry of the session report.
     */
    public final static int MEDIA_ERROR_NO_ATERNATE_SUPPORTED = 1009;
    public final static int MEDIA_ERROR_MISSING_LICENSE_TIMEOUT = 8006;
    /**
     * sendErrorMessage falls back to this extra code, with what 8000, for any native status it
     * does not recognise, including 0.
     */
    public final static int MEDIA_ERROR_ILLEGAL_STATE = 8002;
    /**
     * Error category used with the 31xx DRM codes below; EventHandler renews the persistent
     * Widevine license when this category arrives with 3112.
     */
    public final static int MEDIA_ERROR_DRM = 3100;
    /**
     * Reported when a Verimatrix setup does not match the SDK flavour in configurePlayback, or
     * when Widevine starts on an API level below 18.
     */
    public final static int MEDIA_ERROR_DRM_NOT_SUPPORTED = 3101;
    /**
     * reportError uses this for any VOException status it has no specific code for, and a failed
     * Widevine manager event also reports it.
     */
    public final static int MEDIA_ERROR_DRM_FAIL = 3102;
    /**
     * reportError maps invalid format, unsupported content type, unrecognised DRM content, bad
     * arguments and file access failures to this code.
     */
    public final static int MEDIA_ERROR_DRM_BAD_ARGUMENTS = 3103;
    public final static int MEDIA_ERROR_DRM_MISSING_PERMISSION = 3104;
    /**
     * Covers the no-internet, unreachable-server and communication-failure statuses in
     * reportError, and Widevine manager event 6.
     */
    public final static int MEDIA_ERROR_DRM_NETWORK_COMMUNICATION_FAILURE = 3105;
    public final static int MEDIA_ERROR_DRM_TRUSTED_TIME_NOT_SET = 3106;
    /**
     * reportError maps not-initialized and provisioning-not-set statuses here; a 3003 DRM start
     * for any type other than Widevine also reports it.
     */
    public final static int MEDIA_ERROR_DRM_INIT_PARAMS_NOT_SET = 3107;
    public final static int MEDIA_ERROR_DRM_NOT_AUTHORIZED = 3108;
    /**
     * Reported by the Widevine manager listener when it receives event 5.
     */
    public final static int MEDIA_ERROR_DRM_SERVER_NOT_REACHABLE = 3109;
    public final static int MEDIA_ERROR_DRM_NOT_INITIALIZED = 3110;
    public final static int MEDIA_ERROR_DRM_LICENSE_EXPIRED = 3111;
    /**
     * With category 3100 and drmType Widevine, EventHandler calls renewPersistentLicense before
     * handing the error to the listeners.
     */
    public final static int MEDIA_ERROR_DRM_LICENSE_NOT_FOUND = 3112;
    
    /**
     * sendErrorMessage produces this extra code, under category 4000, for one specific native open
     * status.
     */
    public final static int MEDIA_ERROR_NETWORK_BAD_URL = 4004;
    public final static int MEDIA_ERROR_NETWORK_HTTP_UNAUTHORIZED = 4005;
    public final static int MEDIA_ERROR_NETWORK_HTTP_FORBIDDEN = 4006;
    public final static int MEDIA_ERROR_NETWORK_HTTP_REQUEST_TIMEOUT = 4007;
    public final static int MEDIA_ERROR_NETWORK_HTTP_CONFLICT = 4008;
    public final static int MEDIA_ERROR_NETWORK_HTTP_GONE = 4009;
    public final static int MEDIA_ERROR_NETWORK_HTTP_INTERNAL_SERVER_ERROR = 4010;
    public final static int MEDIA_ERROR_NETWORK_HTTP_NOT_IMPLEMENTED = 4011;
    public final static int MEDIA_ERROR_NETWORK_HTTP_BAD_GATEWAY = 4012;
    public final static int MEDIA_ERROR_NETWORK_HTTP_SERVICE_UNAVAILABLE = 4013;
    public final static int MEDIA_ERROR_NETWORK_HTTP_GATEWAY_TIMEOUT = 4014;
    public final static int MEDIA_ERROR_NETWORK_HTTP_VERSION_NOT_SUPPORTED = 4015;    
    
    public final static int MEDIA_ERROR_SECURITY = 13000;
    public final static int MEDIA_ERROR_SECURITY_RECORDING = 13001;
    public final static int MEDIA_ERROR_SECURITY_CASTING = 13002;

    // Media information codes
    public final static int MEDIA_INFO_UNKNOWN = 1;
    /**
     * Category used with 1001, 1002, 1004 and 1006 by reportEvent, which copies those events into
     * the playback session report.
     */
    public final static int MEDIA_INFO_HTTP_STREAMING = 1000;
    /**
     * In the 200 message path this makes EventHandler recount bufferEvents against the new
     * alternate bitrate while the player info overlay is running.
     */
    public final static int MEDIA_INFO_ALTERNATE_CHANGE = 1002;
    /**
     * EventHandler answers this code with a native call and, at most once every 500 ms, refreshes
     * the player info overlay text.
     */
    public final static int MEDIA_INFO_CURRENT_BITRATE = 1001;
    public final static int MEDIA_INFO_NEW_CHUNK_DOWNLOADED = 1100;
    /**
     * Messages whose arg1 is 1200 carry an object and go only to OnInformationListener;
     * EventHandler never passes them to OnInfoListener.
     */
    public final static int MEDIA_INFO_NEW_HEADER_AVAILABLE = 1200; 
    public final static int MEDIA_INFO_HD_DECODING_NOT_SUPPORTED = 1008;
    /**
     * reportEvent marks the session as EVENT when this code arrives.
     */
    public final static int MEDIA_INFO_EVENT_PLAYLIST_START = 1004;
    /**
     * EventHandler asks the scrubbing manager, when one exists, to refresh its live window with
     * true on this code.
     */
    public final static int MEDIA_INFO_EVENT_PLAYLIST_STOP = 1005;    
    public final static int MEDIA_INFO_NEW_METADATA_ID3 = 1007;
    public final static int MEDIA_INFO_DASH_EVENT = 1018;    
    /**
     * EventHandler reports native codes 1006 and 1010 to both listener kinds under this code
     * instead of their own.
     */
    public final static int MEDIA_INFO_SEEKABLE_RANGE_CHANGED = 1013; 
    public final static int MEDIA_INFO_AES_KEYS_NOT_VALID = 1011;
    public final static int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public final static int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public final static int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public final static int MEDIA_INFO_DRM = 3000;
    public final static int MEDIA_INFO_DRM_RIGHTS_ACQUISITION_BEGIN = 3001;
    public final static int MEDIA_INFO_DRM_RIGHTS_ACQUISITION_END = 3002;
    public final static int MEDIA_INFO_DRM_PERSONALIZATION_BEGIN = 3004;
    public final static int MEDIA_INFO_DRM_PERSONALIZATION_END = 3005;
    public final static int MEDIA_INFO_NEW_SUBTITLE_TRACK = 2003;
    /**
     * With a view attached and subtitlesOsdEnabled set, begin and end events are moved to the
     * internal PlayerHandler, which draws them in processMessage.
     */
    public final static int MEDIA_INFO_SUBTITLE_BEGIN = 2100;
    public final static int MEDIA_INFO_SUBTITLE_END = 2200;
    public final static int MEDIA_INFO_SUBTITLE = 2000;
    public final static int MEDIA_INFO_OPEN_SUBTITLE_FILE_FAILURE = 2006; // open subtitle file failed
    public final static int MEDIA_INFO_PERIOD_SWITCH_DETECTED = 1016;
    public final static int MEDIA_INFO_PERIOD_SWITCH_CHANGED = 1017;    
    // Watermarking codes
    public final static int MEDIA_INFO_WATERMARKING = 21000;
    public final static int MEDIA_INFO_WATERMARKING_SERVICE_ERROR = 21001;
    public final static int MEDIA_INFO_WATERMARKING_SECURITY_ERROR = 21002;
    
    // Network codes
    public final static int MEDIA_INFO_NETWORK = 4000;
    /**
     * reportTermination labels 4001 as network down and 4002 as network no file; sendErrorMessage
     * maps one native status to 4002.
     */
    public final static int MEDIA_INFO_NETWORK_DOWN = 4001;
    public final static int MEDIA_INFO_NETWORK_NO_FILE = 4002;
    public final static int MEDIA_INFO_NETWORK_UP = 4003;
    
    // ChromeCast codes
    public final static int MEDIA_INFO_CHROMECAST = 19000;
    public final static int MEDIA_INFO_CHROMECAST_ERROR_PLAYBACK = 19001;
    
    // WAO codes
    public final static int MEDIA_INFO_WAO = 20000;
    
    // Generic codes
    public final static int MEDIA_INFO_GENERIC = 8000;
    public final static int MEDIA_INFO_GENERIC_HACKING_DETECTED = 8001;
    /**
     * Like 10001, 10002, 11001 and 11002, this code makes EventHandler re-read the codec type and
     * pass it to the video view, skipping its other branches.
     */
    public final static int MEDIA_INFO_FIRST_FRAME_DISPLAYED = 8003;
    /**
     * When no scrubbing manager exists, EventHandler rewrites this code to 17000/17001 before the
     * listeners see it.
     */
    public final static int MEDIA_INFO_SCRUBBING_LEGACY_AVAILABLE = 8004;
    
    // VAST ads codes
    public final static int MEDIA_INFO_VAST = 11000;
    /**
     * These two share their values with the EventHandler message ids 11001 and 11002, but as info
     * codes they travel only as arg2 of message 200.
     */
    public final static int MEDIA_INFO_VAST_ADVERTISEMENT = 11001;
    public final static int MEDIA_INFO_VAST_NOT_ADVERTISEMENT = 11002;    
    public final static int MEDIA_INFO_VAST_SKIPPABLE_IN_SEC = 11003;
    public final static int MEDIA_INFO_VAST_SERVER_COOKIES = 11006;
    /**
     * Non-linear begin and end stop the view's player; begin passes the AdInformation in msg.obj
     * to the view, and end passes its adId as a player position.
     */
    public final static int MEDIA_INFO_VAST_NON_LINEAR_BEGIN = 11007;
    public final static int MEDIA_INFO_VAST_NON_LINEAR_END = 11008;    
    public final static int MEDIA_INFO_AD_SEEK_FORBIDDEN = 8007;
    public final static int MEDIA_INFO_AD_SWITCH_POINT_DETECTED = 11004;
    public final static int MEDIA_INFO_AD_SWITCH_POINT_TRIGGERED = 11005;

    public final static int MEDIA_INFO_CONTENT_INSERTION = 10000;
    public final static int MEDIA_INFO_PRIMARY_CONTENT_STARTED = 10001;
    public final static int MEDIA_INFO_SECONDARY_CONTENT_STARTED = 10002;
    public final static int MEDIA_INFO_SECONDARY_CONTENT_FINISHED = 10003;

    /**
     * The scrubbing codes; 17001 is also produced from 8004 when no ScrubbingManager has been
     * created.
     */
    public static final int MEDIA_INFO_SCRUBBING = 17000;
    public static final int MEDIA_INFO_SCRUBBING_AVAILABLE = 17001;
    public static final int MEDIA_INFO_SCRUBBING_COMPLETE = 17002;
    public static final int MEDIA_INFO_SCRUBBING_NOT_AVAILABLE = 17003;
    
    
    public final static int MEDIA_INFO_FRAGMENT_TYPE_UNKNOWN = -1;
    public final static int MEDIA_INFO_FRAGMENT_TYPE_VIDEO = 0;
    public final static int MEDIA_INFO_FRAGMENT_TYPE_AUDIO = 1;
    public final static int MEDIA_INFO_FRAGMENT_TYPE_TEXT = 2;
    public final static int MEDIA_INFO_FRAGMENT_TYPE_DATA = 3;


    // Video experience HD codes
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD = 7000;
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD_ENABLE = 7001;
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD_DISABLE = 7002;    
    
    
    /**
     * configurePlayback sends 6000 with 6001 before a platform benchmark and then 6002 on success
     * or 6003 on failure.
     */
    public static final int MEDIA_INFO_BENCHMARK = 6000;
    public static final int MEDIA_INFO_BENCHMARK_STARTED = 6001;
    public static final int MEDIA_INFO_BENCHMARK_DONE = 6002;
    public static final int MEDIA_INFO_BENCHMARK_FAIL = 6003;
    /**
     * The native side attaches an int pair of old and new PlayerState ordinals, which EventHandler
     * wraps in a StateInfo for the information listeners.
     */
    public static final int MEDIA_PLAYER_STATE_CHANGE = 8008; 
    public final static int MEDIA_SEEK_POSITION_READY = 8009;
    public final static int MEDIA_PLAYBACK_READY = 8010;
    /**
     * onSurfaceCheckState passes the ordinal of this single value, 0, to the native side once
     * checkVideoLayout accepts the view layout.
     */
    private enum SurfaceCheck {
    	WMK_SURFACE_CHECKED
    }    
    // Codec/H/W capability constants
    public final static int CODECS_TYPE_UNKNOWN = -1;
    public final static int CODECS_TYPE_DEFAULT = 0;
    public final static int CODECS_TYPE_HW_MC_TU = 1;
    public final static int CODECS_TYPE_HW_MC_NT = 2;
    public final static int CODECS_TYPE_HW_SF_TU = 3;
    public final static int CODECS_TYPE_HW_SF_NT = 4;
    public final static int CODECS_TYPE_SW = 5;
    public final static int CODECS_TYPE_AML = 6;
    public final static int CODECS_TYPE_HW_MC_TU_TV= 7;
    public final static int CODECS_TYPE_HW_MC_TU_GL= 8;
    
    // DRM agent constants
    public final static int CERTIFICATE_TYPE_PEM = 0;
    public final static int CERTIFICATE_TYPE_DER = 1;
    public final static int CERTIFICATE_TYPE_ENG = 2;



    //Scrubbing mode constants
    public static final int SEEKTO_CHUNK_ACCURATE = 0;
    public static final int SEEKTO_IFRAME_ACCURATE = 1;


    //Display mode constants
    public final static int DISPLAY_MODE_FIT = 0;
    public final static int DISPLAY_MODE_STRETCH = 1;
    public final static int DISPLAY_MODE_CROP = 2;

    // Audio booster constants
    public final static int AUDIO_BOOSTER_OFF = -1;
    public final static int AUDIO_BOOSTER_GENTLE = 0;
    public final static int AUDIO_BOOSTER_MEDIUM = 1;
    public final static int AUDIO_BOOSTER_EXTREME = 2;

    // Video experience constants
    public final static int VIDEO_EXPERIENCE_OFF = 0;
    public final static int VIDEO_EXPERIENCE_HD = 1;
    public final static int VIDEO_EXPERIENCE_SIDE_BY_SIDE = 2;

    /**
     * Current {@link VOPlayer} instance count.
     */
    private static int instanceCounter = 0;
    
    /**
     * Stores reference to all running instances of {@link VOPlayer}.
     */
    private static Vector<VOPlayer> activePlayers = new Vector<VOPlayer>();

    /**
     *  Reference to platform audio manager.
     */
    private static AudioManager audioManager = null;
    
    /**
     * Path of the license file copied out of the assets; it stays null until copyLicenseFromAssets
     * succeeds and is then shared by all players.
     */
    private static String cachedSessionId = null;
 
    /**
     * Set once resolveAssetPath has extracted the dc= files, after which it returns the tmpforqp
     * directory without copying again.
     */
    private static boolean assetsExtracted = false;

    /**
     * Resolved on the first getDRMAgentVersion call and cached for the life of the class.
     */
    private static DRMAgentVersion drmAgentVersion = DRMAgentVersion.UNKNOWN;

    /**
     * True once the native library has been loaded.
     */
    private static boolean libraryLoaded = false;
    
    /**
     * Read by loadDebugLevel from the debug configuration file: -1 means not read yet, -2 means
     * read without a match, and 0 to 5 index DebugLevel.
     */
    private static int codecsType 	= CODECS_TYPE_UNKNOWN;
    
    /**
     * Set by the constructor to voplayer_debuglogs.cfg under the external files directory; it
     * keeps its earlier value when that directory is unavailable.
     */
    private static String cachedPath = null;
    /**
     * Filled by the native call in initMediaState and returned by getLicenseOption; once non-null,
     * initMediaState skips the native call.
     */
    private static String mediaUrl = null;
    private static String mediaToken = null;
    /**
     * Returned by getSDKExpirationTime after initMediaState has run; -1 until a value is set.
     */
    private static int mediaFlags = -1;
    private static boolean mediaEnabled = false;
    private static boolean mediaReady = false;
    /**
     * Passed to the native check in getDefaultHeight; a true result there keeps the playable
     * height at videoWidth.
     */
    private static int maxRetries = 2;
    /**
     * Passed to the same native check in the constructor, loadDebugLevel, getSdkVersion,
     * prepareAsync and reset; a true result selects the release behaviour, with no player info
     * overlay and a _Release suffix.
     */
    private static int logLevelSetting = 3;
    /**
     * Passed to the native check in getDRMAgentVersion and getDrmDescription; a true result
     * selects DRM agent VERSION_1.
     */
    private static int minPlayreadySdk = 5;

    /**
     * openSubtitleFile refuses an eleventh file with IllegalStateException until closeSubtitleFile
     * empties the list.
     */
    private static int maxSubtitleFiles = 10;

    /**
     * GUID for Widevine DRM.
     */
    private static final UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L); 

    static {
        // The guard keeps the libraries from being loaded twice, and the native class initialiser
        // runs only when loading succeeded.
        if (!libraryLoaded) {
            libraryLoaded = VOLibraryLoader.loadLibraries();
            if (true == libraryLoaded) {
                NDYwNDFFQkEzOEQzNDY1NEIxMTI0NjlFNTc0NjNFQUE();
            }
        }
    }

    /**
     * Evaluated at class load; the constructor logs and flushes pending crash reports only when
     * this is true.
     */
    static Boolean crashReporterInitialized = VOCrashReporter.init();

    /**
     * While true, setSurfaceView skips the OpenGL path for a view; the plain-surface fallback
     * resets it to false.
     */
    private static boolean debugEnabled = false;
    
    /**
     * Default 8-bit charset.
     */
    private static String defaultCharset = "Cp1252";
    
    /**
     * setSubtitleTrack picks this charset for track type 2; types 3 and 6 use the two UTF-8 labels
     * below.
     */
    private static String secondSubtitleLabel = "UTF-16LE";
    
    private static String thirdSubtitleLabel = "UTF-8";
    
    private static String sixthSubtitleLabel = "UTF-8";
    
    /**
     * Current default charset label.
     */
    private static String currentSubtitleCharset = defaultCharset;

    /**
     * Supported language codes, indexed like {@link #languageCharsets}.
     */
    private static final String[] languageCodes = new String[] {
            "Default - Unknown",                // 00
            "cs-CZ",                            // 01
            "da-DK",                            // 02
            "de-AT",                            // 03
            "de-BE",                            // 04
            "de-CH",                            // 05
            "de-DE",                            // 06
            "de-LI",                            // 07
            "de-LU",                            // 08
            "el-GR",                            // 09
            "en-AU",                            // 10
            "en-BE",                            // 11
            "en-BW",                            // 12
            "en-BZ",                            // 13
            "en-CA",                            // 14
            "en-GB",                            // 15
            "en-HK",                            // 16
            "en-IE",                            // 17
            "en-IN",                            // 18
            "en-JM",                            // 19
            "en-MH",                            // 20
            "en-MT",                            // 21
            "en-NA",                            // 22
            "en-NZ",                            // 23
            "en-PH",                            // 24
            "en-PK",                            // 25
            "en-SG",                            // 26
            "en-TT",                            // 27
            "en-US",                            // 28
            "en-US2",                           // 29
            "en-VI",                            // 30
            "en-ZA",                            // 31
            "en-ZW",                            // 32
            "es-ES",                            // 33
            "es-US",                            // 34
            "fr-BE",                            // 35
            "fr-CA",                            // 36
            "fr-CH",                            // 37
            "fr-FR",                            // 38
            "fr-LU",                            // 39
            "fr-MC",                            // 40
            "it-CH",                            // 41
            "it-IT",                            // 42
            "ja-JP",                            // 43
            "ko-KR",                            // 44
            "nb-NO",                            // 45
            "nl-BE",                            // 46
            "nl-NL",                            // 47
            "pl-PL",                            // 48
            "pt-BR",                            // 49
            "pt-PT",                            // 50
            "ru-RU",                            // 51
            "sv-SE",                            // 52
            "tr-TR",                            // 53
            "zh-CN",                            // 54
            "zh-HANS",                          // 55
            "zh-HANT",                          // 56
            "zh-TW"                             // 57
                                                // languageCodes.length = 58         
        };

    
    /**
     * Character set for each entry of {@link #languageCodes}.
     */
    private static final String[] languageCharsets = new String[] {                
            "UTF-8",                 // 00 Default - Unknown
            "Cp1252",                // 01 cs-CZ            
            "Cp1252",                // 02 da-DK            
            "Cp1252",                // 03 de-AT            
            "Cp1252",                // 04 de-BE            
            "Cp1252",                // 05 de-CH            
            "Cp1252",                // 06 de-DE            
            "Cp1252",                // 07 de-LI            
            "Cp1252",                // 08 de-LU            
            "Cp1252",                // 09 el-GR            
            "Cp1252",                // 10 en-AU            
            "Cp1252",                // 11 en-BE            
            "Cp1252",                // 12 en-BW            
            "Cp1252",                // 13 en-BZ            
            "Cp1252",                // 14 en-CA            
            "Cp1252",                // 15 en-GB            
            "Cp1252",                // 16 en-HK            
            "Cp1252",                // 17 en-IE            
            "Cp1252",                // 18 en-IN            
            "Cp1252",                // 19 en-JM            
            "Cp1252",                // 20 en-MH            
            "Cp1252",                // 21 en-MT            
            "Cp1252",                // 22 en-NA            
            "Cp1252",                // 23 en-NZ            
            "Cp1252",                // 24 en-PH            
            "Cp1252",                // 25 en-PK            
            "Cp1252",                // 26 en-SG            
            "Cp1252",                // 27 en-TT            
            "Cp1252",                // 28 en-US            
            "Cp1252",                // 29 en-US2           
            "Cp1252",                // 30 en-VI            
            "Cp1252",                // 31 en-ZA            
            "Cp1252",                // 32 en-ZW            
            "Cp1252",                // 33 es-ES            
            "Cp1252",                // 34 es-US            
            "Cp1252",                // 35 fr-BE            
            "Cp1252",                // 36 fr-CA            
            "Cp1252",                // 37 fr-CH            
            "Cp1252",                // 38 fr-FR            
            "Cp1252",                // 39 fr-LU            
            "Cp1252",                // 40 fr-MC            
            "Cp1252",                // 41 it-CH            
            "Cp1252",                // 42 it-IT            
            "MS932",                 // 43 ja-JP 
            "MS949",                 // 44 ko-KR                                
            "Cp1252",                // 45 nb-NO            
            "Cp1252",                // 46 nl-BE            
            "Cp1252",                // 47 nl-NL            
            "Cp1252",                // 48 pl-PL            
            "Cp1252",                // 49 pt-BR            
            "Cp1252",                // 50 pt-PT            
            "Cp1252",                // 51 ru-RU            
            "Cp1252",                // 52 sv-SE            
            "Cp1252",                // 53 tr-TR            
            "gb2312",                // 54 zh-CN
            "gb2312",          		 // 55 zh-HANS  
            "big5",             	 // 56 zh-HANT  
            "big5",             	 // 57 zh-TW         
                                               // languageCharsets.length = languageCodes.length = 58          
          };

    // Media player objects
    private String sourceUrl;
    /**
     * EventHandler drops every message while this is 0, so it must be non-zero before any listener
     * callback or open step can run.
     */
    private long lastPosition;

    /**
     * The Surface the native decoder renders to, built by setSurfaceView from the chosen view or
     * set directly by setTIFVideoSurface; cleared when the view is removed.
     */
    private Surface renderSurface;

    /**
     * updateKeepScreenOn keeps the screen on only when keepScreenOn (from setScreenOnWhilePlaying)
     * and foreground (from stayAwake or the lifecycle) are both true.
     */
    private boolean keepScreenOn;
    private boolean foreground;    
    
    /**
     * getDefaultHeight returns this unchanged as the playable height when its native check or
     * adsEnabled is set; it starts at -1.
     */
    private int videoWidth = -1;

    /**
     * reportExperience loads the last reported fail count from FAIL_BUFFER into this field,
     * defaulting to -2.
     */
    private int failBuffer = -1;

    /**
     * reportExperience loads the last reported success count from SUCCESS_BUFFER into this field,
     * defaulting to -2.
     */
    private int audioTrack = -1;

    /**
     * Used only by setVolume, which keeps its volume at 1.0; playback itself goes through the
     * native engine.
     */
    private MediaPlayer mediaPlayer = null;

	/**
	 * Main video view; setSurfaceView derives renderSurface from it, and most view updates try it
	 * before overlayView.
	 */
	private VOSurfaceView surfaceView = null;

	/**
	 * TIF overlay view set by setTIFVideoOverlayView; it receives subtitles, fingerprints and size
	 * updates alongside surfaceView.
	 */
	private VOTIFVideoOverlayView overlayView = null;

	/**
	 * Last view for which setSurfaceView produced a valid surface; it is reset when another view
	 * takes over and reattached by prepareAsync after stop.
	 */
	private VOSurfaceView backupSurfaceView = null;

	/**
	 * OpenGL child of surfaceView, kept while the GL path is in use; deletion of its renderer
	 * triggers a native callback.
	 */
	private VOSurfaceViewOpenGL glSurfaceView = null;

	/**
	 * Holds the SurfaceTexture that renderSurface wraps on the texture and GL paths; the
	 * SurfaceView path clears it.
	 */
	private Object renderLock = null;

	/**
	 * When true, openSource and reset hide the view's layouts.
	 */
	private boolean clearVideoViewAtReset = true;

    /**
     * Set by setTIFVideoSurface; configurePlayback then forces codec type 7 and openSource leaves
     * the view alone.
     */
    private boolean fallbackEnabled = false;
    
    private long startTime = 0L;

    private long bufferedTime = 0L;

    private long duration = 0L;
    
    /**
     * The FrameTicker singleton while eventHandler is registered with it; prepareAsync registers
     * once, and reset, release and finalize unregister.
     */
    private FrameTicker engine = null;

    /**
     * Passed with the ticker's latest frame time to the native side on each 11003 tick.
     */
    private long lastFrameTime = 0L;
    
    /**
     * Created by setWakeMode; stayAwake acquires and releases it, and with reference counting off
     * one release undoes any number of acquires.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Format of the last subtitle read by getSubtitle; openSubtitleFile resets it to -1.
     */
    private int cachedStatus = -1;

    /**
     * Device description from VOSystemInfoRetriever; configurePlayback reloads it and fills
     * codecTypeForce before passing it to the native side.
     */
    private VOSystemInfo systemInfo = null;
    
	/**
	 * Set by reset; together with clearVideoViewAtReset it makes the next openSource hide the
	 * view's layouts.
	 */
	private boolean castActive = false;
	
	/**
	 * Holds the codec type read in the 200 handler and is passed to the view through
	 * setPlayerSpeed; reset sets it back to -1.
	 */
	private int bitrate = -1;

	private boolean startRequested = false;

	/**
	 * Last display mode applied by changeDisplayMode, after any CROP-to-STRETCH mapping; reused
	 * when a new view is attached.
	 */
	private int displayMode = DISPLAY_MODE_FIT;
	
	/**
	 * Set at the end of configurePlayback and cleared by reset; until then setSurfaceView only
	 * remembers the view.
	 */
	private boolean benchmarkDone = false;
	
	/**
	 * Stored bitrate limits; the setters keep typical within minimum and maximum when both are
	 * non-negative, and prepareAsync replays them after stop.
	 */
	private int typicalBitrate = -1;

	private int maximumBitrate = -1;

	private int minimumBitrate = -1;

    /**
     * Recommended software and hardware bitrate caps, queried by loadBitrateLimits only while
     * negative and shown in the player info overlay.
     */
    private int maxSwBitrate = -1;

    private int lastSeekTarget = -1;

    /**
     * Recomputed by loadBitrateLimits through getDefaultHeight and sent to the native side with
     * the two bitrate caps.
     */
    private int maxPlayableHeight = -1;

    /**
     * Returned by getStreamURL after its native call has run.
     */
    private String contentId = null;

    /**
     * Returned by getCodecName after the native call that selects audio (1) or video (0).
     */
    private String codecName = null;

    /**
     * Passed to VerimatrixAgent.create and sent to the native side again by stop and reset.
     */
    private String dataSource = null;

	/**
	 * Remembered so stop can pass it to the native side again.
	 */
	private boolean platformAudioDecodingEnabled = false;

	/**
	 * Passed as the last argument of prepareBenchmark when configurePlayback runs a platform
	 * benchmark.
	 */
	private boolean videoExperienceBenchmarkEnabled = false;
	
	/**
	 * Fallback values for reportExperience, captured from the native success and fail counts in
	 * stop and reset; -1 means none yet.
	 */
	private int frameCount = -1;

    private int currentVariantIndex = -1;
    
    /**
     * Set through DBG_OPT_DISABLE_PROGUARD_CHECK; while true, prepareAsync skips its class-name
     * check.
     */
    private boolean fullscreen = false;
    
    private Context appContext = null;
    
	/**
	 * Written by the open threads, by EventHandler and by stop, reset and release; PREOPENING
	 * marks an open in progress that stop and reset wait on.
	 */
	private InternalState state = InternalState.CREATED;

    /**
     * True if this player has been released.
     */
    private boolean released = false;
    
    /**
     * Created in startSessionReport for each open and by reset; fillSessionReport, reportEvent and
     * the buffering and termination helpers add values to it.
     */
    private VOPlaybackSessionReport sessionReport = null;
    
    /**
     * While true, reportBuffering records neither new_buffering nor end_buffering; set after
     * configurePlayback and by seeks, cleared at 100 percent, on seek completion and by
     * clearPlaybackState.
     */
    private boolean bufferingReported = false;
    
    /**
     * PlayerHandler created by setVideoView or setTIFVideoOverlayView; it carries subtitle events
     * to processMessage.
     */
    private PlayerHandler handler = null;

    private boolean adPaused = false;

    /**
     * Set by openSubtitleFile and by a successful setSubtitleTrack; applyVideoSize and postRefresh
     * do nothing until it is true.
     */
    private boolean muted = false;
    
    /**
     * Files opened with openSubtitleFile, indexed by their file id; closeSubtitleFile and non-file
     * setSubtitleTrack calls drop the whole list.
     */
    private VOSubtitleFile[] subtitleFiles = null;
    
    /**
     * Stored so prepareAsync can pass it to the native side again; reset sets it back to true.
     */
    private boolean audioEnabled = true;
    
    /**
     * Reused holder for fingerprint frames fetched on event 2004; release and reset empty it.
     */
    private VOFingerprintData fingerprintData = null;

    /**
     * Label set by getCodecsType, such as HW/MC_TU; null for an unknown type or after player info
     * is turned off.
     */
    private String debugSessionTag = null;

    /**
     * 0 disables the player info overlay; otherwise it is the time after which a 1001 event may
     * refresh the overlay text.
     */
    private long debugStartTimeMillis = 0;

    /**
     * Position of the current alternate, counted as 1 plus the alternates with a lower bitrate;
     * with alternates at 500, 1000 and 2000 kbps and 1000 current it is 2.
     */
    private int bufferEvents = 0;

    /**
     * Number of alternates found while the overlay is on, refreshed when preparation ends; reset
     * to 0 when player info is turned off.
     */
    private int alternateCount = 0;
    
    VOAlternateInfo[] alternateInfos = null;
    
    /**
     * Codec type forced by the CodecType custom mode; configurePlayback uses it when it is
     * positive and isCodecSupported accepts it.
     */
    private int codecOverride = CODECS_TYPE_DEFAULT;    
    
    /**
     * Set by the DisableMaxPlayableHeight custom mode; when true getDefaultHeight skips the
     * screen-height cap.
     */
    private boolean adsEnabled = false;
    
    /**
     * Set by prepareAsync when the internal SDK version contains demo_; it makes the view's player
     * visible and is added to the session report.
     */
    private boolean demoLicenseDetected = false;

    /**
     * True when the constructor's native check chose the debug behaviour; added to the session
     * report.
     */
    private boolean debugNativeSdk = false;
    
    private String adTagUrl = null;
    
    /**
     * Created once by getVRManager; configurePlayback forces codec type 2 when it is enabled and
     * the device exception type is 1 or 7.
     */
    private VOVRManager vrManager = null;
    
    /**
     * Created lazily by getDrmDescription or getDRMAgentCapabilities so the MediaDrm inside it is
     * reused.
     */
    private VOPlayer.WidevineCapabilities widevineInfo = null;
    
    /**
     * Guards prepareSignalled; prepare waits on it and signalPrepareDone notifies it.
     */
    private final Object bufferLock = new Object();

    /**
     * Set under bufferLock when preparation ends, whether prepared or failed.
     */
    private boolean prepareSignalled = false;
    
    /**
     * Monitor for waitForSurface's texture and render-target waits; message 12001 notifies it
     * while hdcpChecked is set.
     */
    private final Object stateLock = new Object();
    
    /**
     * Monitor for waitForSurface's SurfaceView wait; message 12002 notifies it while keysLoaded is
     * set.
     */
    private final Object adLock = new Object();
    
    /**
     * handleCryptoSession notifies this after handing MediaCrypto to the native side, and
     * cancelDrmSetup waits on it for up to two seconds.
     */
    private final Object cryptoLock = new Object();

	/**
	 * True while handleCryptoSession is inside its native call, which is when cancelDrmSetup
	 * waits.
	 */
	private boolean drmReady = false;
    
    /**
     * True while waitForSurface waits for a SurfaceView, so message 12002 wakes that wait instead
     * of reapplying the view.
     */
    private boolean keysLoaded = false;
    
    /**
     * True while waitForSurface waits for the GL render target, so message 12001 wakes that wait
     * instead of reapplying the view.
     */
    private boolean hdcpChecked = false;
    
    /**
     * Returned by vastClickThrough after its native call has run.
     */
    private String clickThroughUrl = null;
    
    /**
     * Last MediaCrypto taken from the Widevine agent, either by the setup thread's listener or on
     * a later 3003 event.
     */
    private MediaCrypto mediaCrypto = null;
    
    private String customData = null;

    private String cookies[] = null;

    private String audioTrackNames[] = null;

    /**
     * Set by the getAgent methods and setDrmType; releaseDrm returns it to DRM_TYPE_UNKNOWN, which
     * getDrmDescription shows as clear content.
     */
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    
    /**
     * PlayReady agent for DRMAgentVersion.VERSION_2, created by getAgentPlayready; only this agent
     * feeds cookie and header strings to the native side.
     */
    private DrmSessionHandler drmAgent = null;
    
    private DrmSessionMonitor drmSessionMonitor = null;

    private DrmEventReceiver drmEventReceiver = null;
    
    private WidevineAgentImpl widevineAgent = null;
    
    private VerimatrixAgent verimatrixAgent = null;
    
    private int pendingDrmError = 0;
    
    private boolean dolbyAudio = false;

    private DrmSetupThread drmSetupThread = null;
    
    private boolean drmSessionActive = false;
    
    private boolean pendingConfigApply = false;
    
    private int audioStreamType = 0;
    
    private boolean looping = false;
    
    private String httpStreamingKey = null;

    private boolean eventPlaylistEnabled = false;
    
    private String proxyHost = null;
    
    private int proxyPort = 0;
    
    private int proxyType = 0;
    
    private String proxyUsername = null;

    private String proxyPassword = null;
    
    private String cookie = null;
    
    private String userAgent = null;
    
    private String adUrl = null;
    
    private String adContentType = null;
    
    private VOAdBannerManager adBannerManager = null;
    
    private Object castingSession = null;
    
    private String audioTrackName = null;
    
    private String currentSubtitleUri = null;

    private AdRequestOptions adRequestOptions = null;

    ScrubbingManager alternateController = null;
    
    private HdmiAudioReceiver hdmiAudioReceiver = null;
    
    private VOPlayer.VOLifecycleObserver lifecycleObserver = null;
    
    private Lifecycle lifecycle = null;
    
    private boolean applicationInBackground = false;

    private String logTag;

    protected EventHandler eventHandler;

    private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;

    private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;

    private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;

    private CopyOnWriteArraySet<OnCompletionListener> completionListeners;

    private CopyOnWriteArraySet<OnSeekCompleteListener> seekCompleteListeners;

    private CopyOnWriteArraySet<OnErrorListener> errorListeners;

    private CopyOnWriteArraySet<OnInfoListener> infoListeners;

    private CopyOnWriteArraySet<OnInformationListener> informationListeners;

    private CopyOnWriteArraySet<OnVideoSizeChangedListener> videoSizeListeners;

    /**
     * Listener interface for prepared event.
     *
     */
    public interface OnPreparedListener {

        /**
         * Method invoked by the VOPlayer when player is prepared for playback.
         * 
         * @param player the VOPlayer object being used for playback.
         */
        public void onPrepared(VOPlayer player);
        
    }
    
    /**
     * Listener interface for completion event.
     *
     */
    public interface OnCompletionListener {

        /**
         * Method invoked by the VOPlayer when content has finished playback.
         * 
         * @param player the VOPlayer object being used for playback.
         */
        public void onCompletion(VOPlayer player);
        
    }

    /**
     * Listener interface used to receive notification about buffering updates.
     *
     */
    public interface OnBufferingUpdateListener {

        /**
         * Method invoked by the VOPlayer to indicate buffering progress.
         * 
         * @param player the VOPlayer object being used for playback.
         * @param percentage the buffered percentage.
         */
        public void onBufferingUpdate(VOPlayer player, int percentage);
        
    }    
    /**
     * Listener interface used to receive notification about download updates.
     *
     */
    public interface OnDownloadUpdateListener {

        /**
         * Method invoked by the VOPlayer to indicate download progress.
         * 
         * @param player the VOPlayer object being used for playback.
         * @param percentage the downloaded percentage.
         */
        public void onDownloadUpdate(VOPlayer player, int percentage);
        
    }

    /**
     * Listener interface used to receive notification of completion of seeking operation.
     *
     */
    public interface OnSeekCompleteListener {

        /**
         * Method invoked by the VOPlayer to indicate seek complete.
         * 
         * @param player the VOPlayer object being used for playback.
         */
        public void onSeekComplete(VOPlayer player);
        
    }

    /**
     * Listener interface used to receive notification of change in video size.
     *
     */
    public interface OnVideoSizeChangedListener {

        /**
         * Method invoked by the VOPlayer to indicate change in video size.
         * 
         * @param mp the VOPlayer object being used for playback.
         * @param width the width of the content video stream.
         * @param height the height of the content video stream.
         */
        public void onVideoSizeChanged(VOPlayer mp, int width, int height);
        
    }

    /**
     * Listener interface used to receive error notifications.
     *
     */
    public interface OnErrorListener {

        /**
         * Method invoked by the VOPlayer to indicate errors.
         * 
         * @param mp the VOPlayer object being used for playback.
         * @param what the type of error that has occurred.
         * @param extra an error-specific code for detailed information.
         * 
         * @return true if the method handled the error, false if it didn't.
         */
        public boolean onError(VOPlayer mp, int what, int extra);
        
    }

    /**
     * Listener interface used to receive informational notifications. 
     *
     */
    public interface OnInfoListener {

        /**
         * Method invoked by the VOPlayer to indicate informational event(s).
         * 
         * @param mp the VOPlayer object being used for playback.
         * @param what the type of information available. 
         * @param extra an information-specific code for detailed information.
         * 
         * @return whether the information was handled.
         */
        public boolean onInfo(VOPlayer mp, int what, int extra);

    }

    /**
     * Listener interface used to receive informational notifications carrying an object. 
     *
     */
    public interface OnInformationListener {

        /**
         * Method invoked by the VOPlayer to indicate informational event(s).
         * 
         * @param mp the VOPlayer object being used for playback.
         * @param what the type of information available. 
         * @param extra an information-specific code for detailed information.
         * @param object Reference to information-specific object.
         * 
         * @return whether the information was handled.
         */
        public boolean onInformation(VOPlayer mp, int what, int extra, Object object);

    }

    /**
     * Tracks the host lifecycle: stopped means the application went to background.
     */
    private class VOLifecycleObserver implements LifecycleEventObserver {
        @Override
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            VOPlayer player;
            boolean inBackground;
            if (Lifecycle.Event.ON_STOP == event) {
                player = VOPlayer.this;
                inBackground = true;
            } else {
                if (Lifecycle.Event.ON_START != event) {
                    return;
                }
                player = VOPlayer.this;
                inBackground = false;
            }
            player.setApplicationInBackground(inBackground);
        }
    }

    private static final class PlayerHandler extends Handler {
	
    	WeakReference<VOPlayer> playerRef;

        public PlayerHandler(WeakReference<VOPlayer> playerRef) {
			this.playerRef = playerRef;
		}

		@Override
		public void handleMessage(Message msg) {
			if (playerRef.get() != null) {
				playerRef.get().processMessage(msg);
			}
		}
    }

    /**
     * Options for ad requests.
     */
    public static class AdRequestOptions {

        /*
         * Non-linear ad duration override. -1 means not set.
         */
        public int nonLinearDurationOverride = -1;

        /*
         * Whether non-linear ads can be closed.
         */
        public boolean nonLinearClosable = false;

        /**
         * Enable auto-refresh of VMAP file.
         */
        public boolean vmapAutoRefresh = false;

        /**
         * VMAP auto-refresh period.
         */
        public int vmapAutoRefreshPeriod = -1;
    }
    
    /**
     * Enum containing DRM agent version types.
     *
     */
    public static enum DRMAgentVersion {
        UNKNOWN,
        VERSION_1,
        VERSION_2,
    }

    private class WidevineCapabilities {
        
        private MediaDrm mediaDrm = null;
        
    	public WidevineCapabilities() {}
    	
		public String getWidevineDRMAgentCapabilities() {
            
    		String capability = "none";

    		if (VOUtils.SDK_INT >= 18) {
                try {
                    if (null == mediaDrm) {
                        mediaDrm = new MediaDrm(widevineUuid);
                    }

                    return mediaDrm.getPropertyString("securityLevel");
                }
                catch (Exception ex) {
                }
			}

            return capability;
        }
    }
	private boolean autoStart = false;

	public enum DebugOption {
		DBG_OPT_FORCE_MIN_INFO,
		DBG_OPT_OUTPUT_TO_FILE,
		DBG_OPT_SHOW_PLAYER_INFO,
		DBG_OPT_DISABLE_PROGUARD_CHECK
	}

	public enum DebugLevel {
		DBG_LVL_NO,
		DBG_LVL_ERROR,
		DBG_LVL_WARNING,
		DBG_LVL_INFO,
		DBG_LVL_ENTRY,
		DBG_LVL_DEV
	}

	private enum LiveSeekMode {
		LIVESEEK_MODE_POSITION_VARIABLE,
		LIVESEEK_MODE_POSITION_FIXED
	}

	private VOPlayer() {
		//forbid usage of this constructor
	}

	/**
	 * Initialize a new media player.
	 * This constructor requires a valid Context in order to function properly.
	 *
	 * @param context A valid Android context.
	 * @throws SecurityException
	 * @see android.content.Context
	 */
	public VOPlayer(Context context) throws SecurityException {
		logTag = new String("VOPlayer#" + (instanceCounter++));

		if (true == VOPlayer.crashReporterInitialized) {
            VOCrashReporter.logEvent(logTag, "java5");
            VOCrashReporter.sendPendingCrashReport();
        }

		Looper looper = Looper.getMainLooper();
		if (null != looper) {
			this.eventHandler = new EventHandler(this, looper, logTag + "$EventHandler");
		} else {
			this.eventHandler = null;
		}
		if (null == this.eventHandler) {
			throw new IllegalStateException();
		}

		String reportFile = context.getFilesDir().getPath() + "/" + VOCrashReporter.getCrashReportFilename();
		ODI1MEMzNDZDN0JBNDBERUJFRkUyNjM4QUFGN0I2OUI(new WeakReference<>(this), context.getApplicationInfo().dataDir, reportFile);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setVolume(1.0f, 1.0f);

		File cachedLocation = context.getExternalFilesDir(null);
		if (null != cachedLocation) {
			VOPlayer.cachedPath = cachedLocation.getAbsolutePath() + "/voplayer_debuglogs.cfg";
		}

		this.preparedListeners = new CopyOnWriteArraySet<>();
		this.bufferingListeners = new CopyOnWriteArraySet<>();
		this.downloadListeners = new CopyOnWriteArraySet<>();
		this.completionListeners = new CopyOnWriteArraySet<>();
		this.seekCompleteListeners = new CopyOnWriteArraySet<>();
		this.errorListeners = new CopyOnWriteArraySet<>();
		this.infoListeners = new CopyOnWriteArraySet<>();
		this.informationListeners = new CopyOnWriteArraySet<>();
		this.videoSizeListeners = new CopyOnWriteArraySet<>();

		fingerprintData = new VOFingerprintData();

		systemInfo = VOSystemInfoRetriever.getSystemInfo(context);
		systemInfo.codecTypeException = -1;

		adRequestOptions = new AdRequestOptions();
		if (false == VOPlatformAnalyzer.isMultithreadDecodingSupported()) {
			this.forceMultithreadDecoding(false);
		}

		this.appContext = context;

		if (null != this.appContext) {
			copyLicenseFromAssets(this.appContext);
			initDataDir(this.appContext);

			this.MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(VOPlayer.cachedSessionId);

			loadBitrateLimits(context);

			QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(context, VOPlayer.cachedSessionId, DrmAgent.useAndroidXDependency());

			this.RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(this.appContext.getPackageName());
		}

		VOLogger.setForceMinPriority(false);
		Boolean debugFlag = false;
		if (true == Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(VOPlayer.logLevelSetting)) {
			debugNativeSdk = false;
			debugFlag = false;
		} else {
			debugNativeSdk = true;
			debugFlag = true;
		}

		setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, debugFlag);

		String nativeLibName = "lib" + VOLibraryLoader.getLibraryName() + ".so";
		QjNBRDRGMTEwMTZCNDg2NDhDQTU1RTE4MTFCQ0U4QTM(nativeLibName);

		try {
			DrmAgent.initialize(context);
		} catch (VOException ex) {
			if (VOStatusCode.ERROR_SECURITY_MISSING_PERMISSION == ex.getStatus()
				|| VOStatusCode.ERROR_OPERATION_ABORTED == ex.getStatus()) {
				reportError(ex);
			}
		}

		hdmiAudioReceiver = new HdmiAudioReceiver(this);
	}

	private boolean configurePlayback() {
		if (true == this.released) {
			return false;
		}

		startSessionReport();

		if (true == this.released) {
			return false;
		}

		loadDebugLevel();

		if (true == this.released) {
			return false;
		}

		if (false == isPlatformBenchmarkUpToDate(this.appContext)) {
			// report the benchmark start (6001) and its result (6002 on success, 6003 otherwise)
			this.eventHandler.sendMessage(this.eventHandler.obtainMessage(200, 6000, 6001));

			int retVal = 6003;

			if(true == prepareBenchmark(this.appContext, false, true, this.videoExperienceBenchmarkEnabled)) {
				retVal = 6002;
			}

			this.eventHandler.sendMessage(this.eventHandler.obtainMessage(200, 6000, retVal));
		}

		if (true == this.released) {
			return false;
		}

		copyProvisioningFromAssets();

		if (true == this.released) {
			return false;
		}

		//get device codec type exception
		VOFragmentationManager.getCodecTypeException(this.appContext, true);
		if (true == this.released) {
			return false;
		}
		this.systemInfo.codecTypeException = -1;
		this.systemInfo.codecTypeForce = -1;

		this.systemInfo = VOSystemInfoRetriever.getSystemInfo(appContext);

		// choose the codec type to force for this playback
		if (!fallbackEnabled) {
			if ((codecOverride > 0) && (isCodecSupported(codecOverride))) {
				systemInfo.codecTypeForce = codecOverride;
			} else if (DrmAgent.EDrmType.DRM_TYPE_WIDEVINE == drmType) {
				systemInfo.codecTypeForce = CODECS_TYPE_HW_MC_TU_TV;
			} else {
				if (true == systemInfo.isEmulator && VOUtils.SDK_INT < Build.VERSION_CODES.M) {
					systemInfo.codecTypeForce = CODECS_TYPE_SW;
				} else if (true == systemInfo.isTV && isCodecSupported(CODECS_TYPE_HW_MC_TU_TV)
					&& (0 == systemInfo.codecTypeException
					|| !isCodecSupported(systemInfo.codecTypeException))) {
					systemInfo.codecTypeForce = CODECS_TYPE_HW_MC_TU_TV;
				} else if ((null != vrManager) && (true == vrManager.isEnabled()) && (isCodecSupported(CODECS_TYPE_HW_MC_NT))
					&& ((CODECS_TYPE_HW_MC_TU_TV == systemInfo.codecTypeException) || (CODECS_TYPE_HW_MC_TU == systemInfo.codecTypeException))) {
					systemInfo.codecTypeForce = CODECS_TYPE_HW_MC_NT;
				}
			}
		} else {
			systemInfo.codecTypeException = CODECS_TYPE_HW_MC_TU_TV;
			systemInfo.codecTypeForce = CODECS_TYPE_HW_MC_TU_TV;
		}

		if (true == QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()
			&& (1 == systemInfo.codecTypeException
			|| 1 == systemInfo.codecTypeForce)) {
			systemInfo.codecTypeForce = 7;
		}

		String vrmSignature = retrieveSdkInternalVersion(this.appContext);
		if ((null != verimatrixAgent && !vrmSignature.contains("vmx_"))
			|| (DRMAgentVersion.VERSION_2 == getDRMAgentVersion() && drmType == DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX)) {
			reportDrmError(3101);
		}

		if (true == this.released) {
			return false;
		}

		if (null == systemInfo.effectivePerformancePointsForH264) {
			systemInfo.effectivePerformancePointsForH264 = systemInfo.performancePointsForH264;
		}

		if (null == systemInfo.effectivePerformancePointsForSecureH264) {
			systemInfo.effectivePerformancePointsForSecureH264 = systemInfo.performancePointsForSecureH264;
		}

		if (null == systemInfo.effectivePerformancePointsForHEVC) {
			systemInfo.effectivePerformancePointsForHEVC = systemInfo.performancePointsForHEVC;
		}

		if (null == systemInfo.effectivePerformancePointsForSecureHEVC) {
			systemInfo.effectivePerformancePointsForSecureHEVC = systemInfo.performancePointsForSecureHEVC;
		}

		QzdGRkY0NjFENTdBNDQ5RDk1NkRGQjRGMjAyOTYwOTc(systemInfo);
		benchmarkDone = true;
		if (true == this.released) {
			return false;
		}

		OTEzNURFQkRGMEEyNDQ2NkE3NUZENTRCREI3QjNGRjY();

		if (true == this.released) {
			return false;
		}
		reportFragmentation();

		if (true == this.released) {
			return false;
		}

		if (true == this.released) {
			return false;
		}

		this.bufferingReported = true;

		return true;
	}

	private boolean waitForSurface() {
		if (true == this.released) {
			return false;
		}

		if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT && null != surfaceView) {
			int i = 0;

			if (null != surfaceView.getPlayerOverlay()) {
				// wait until the texture is available, at most 50 times 100 ms
				synchronized(stateLock) {
					try {
						while (false == isTextureAvailable() && i < 50) {
							this.stateLock.wait(100);
							i++;
						}
					} catch (InterruptedException e) {
					}
				}
			} else if (null != surfaceView.getPlayerConfig()) {
				keysLoaded = true;
				synchronized(adLock) {
					try {
						while(false == isSurfaceValid() && i < 50) {
							adLock.wait(100);
							i++;
						}
					} catch (InterruptedException e) {
					}
				}
				keysLoaded = false;
			} else {
				if(8 == VOPlayer.this.RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, false)) {
					synchronized(stateLock) {
						hdcpChecked = true;
						try {
							while (!hasRenderSurface() && i < 50) {
								stateLock.wait(100);
								i++;
							}
						} catch (InterruptedException e) {}
						hdcpChecked = false;
					}
				}
			}
		}

		return !released;
	}

	private class PlaybackCheckThread extends Thread {
		@Override
		public void run() {
			if(VOPlayer.this.waitForSurface()) {
				if (null != VOPlayer.this.eventHandler) {
					Message trueMsg = VOPlayer.this.eventHandler.obtainMessage(11002);
					VOPlayer.this.eventHandler.sendMessage(trueMsg);
					return;
				}
			}
			if (InternalState.PREOPENING == VOPlayer.this.state) {
				VOPlayer.this.state = InternalState.CREATED;
			}
		}
	}

	private class OpenCheckThread extends Thread {
		@Override
		public void run() {
			if (configurePlayback()) {
				if (null != VOPlayer.this.eventHandler) {
					Message trueMsg = VOPlayer.this.eventHandler.obtainMessage(11001);
					VOPlayer.this.eventHandler.sendMessage(trueMsg);
					return;
				}
			}
			if (InternalState.PREOPENING == VOPlayer.this.state) {
				VOPlayer.this.state = InternalState.CREATED;
			}
		}
	}

	private void loadDebugLevel() {
		if (false == Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(VOPlayer.logLevelSetting)) {
			if (-1 == VOPlayer.codecsType) {
				if (null != VOPlayer.cachedPath) {
					int tmpIndex = DebugModule.DBG_MODULE_DRM.ordinal();
					String tmpIndexStr = "" + tmpIndex + ";";

                    try {
						BufferedReader cfgFile = new BufferedReader(new FileReader(VOPlayer.cachedPath));

						String line;
						String[] stmp;
						while ((line = cfgFile.readLine()) != null) {
							if (line.startsWith(tmpIndexStr)) {
								stmp = line.split(tmpIndexStr);
								VOPlayer.codecsType = Integer.parseInt(stmp[1]);
								break;
							}
						}
						cfgFile.close();
					} catch (Exception ignored) {
					}
                }
				if (-1 == VOPlayer.codecsType) {
					VOPlayer.codecsType = -2;
				}
			}

			if (VOPlayer.codecsType >= 0 && VOPlayer.codecsType <= 5) {
				HashMap<DebugModule, DebugLevel> levels = new HashMap<>(0);
				levels.put(DebugModule.DBG_MODULE_DRM, DebugLevel.values()[VOPlayer.codecsType]);
                setDebugLevel(levels);
			}
		}
	}

	private void onReleaseHook() {
	}

	private void applyVideoSize() {
		if(null != this.surfaceView && true == this.muted) {
			this.surfaceView.stopPlayer();

			int[] size = null;
			try {
				size = this.Q0M3QUY2MjFGQkM5NEQ3MDgzQjE1NDMzN0RBMDcxOEU();
			} catch (IllegalStateException ex) {}

			if(null != size && 2 == size.length && 0 != size[0] && 0 != size[1]) {
				this.surfaceView.setPlayerInformation(size[0], size[1]);
			}
		} else if (null != this.overlayView && true == this.muted) {
			this.overlayView.stopPlayer();

			int[] size = null;
			try {
				size = this.Q0M3QUY2MjFGQkM5NEQ3MDgzQjE1NDMzN0RBMDcxOEU();
			} catch (IllegalStateException ex) {}

			if (null != size && 2 == size.length && 0 != size[0] && 0 != size[1]) {
				this.overlayView.setPlayerInformation(size[0], size[1]);
			}
		}
	}

	/**
	 * Releases the active DRM agent and clears all agent references.
	 */
	private void releaseDrm() {
		DrmAgent localAgent = null;

		switch(this.drmType) {
			case DRM_TYPE_VODRM:
				localAgent = this.drmEventReceiver;
				break;
			case DRM_TYPE_PLAYREADY:
				localAgent = this.drmAgent;
				break;
			case DRM_TYPE_WIDEVINE:
				localAgent = this.widevineAgent;
				break;
			default:
				break;
		}

		if (null != localAgent) {
			localAgent.release();
		}

		this.drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;

		this.drmAgent = null;
		this.drmSessionMonitor = null;
		this.drmEventReceiver = null;
		this.widevineAgent = null;
	}

	private void clearSubtitles() {
		this.subtitleFiles = null;
	}

	/**
	 * Posts a refresh message to the event handler, replacing any pending one.
	 */
	private void postRefresh() {
		if((null != this.eventHandler) && (true == this.muted)) {
			this.eventHandler.removeMessages(11004);

			Message msg = this.eventHandler.obtainMessage(11004);
			this.eventHandler.sendMessage(msg);
		}
	}

	private void reportExperience() {
		int buff = -1;
		int face = -1;

		try {
			face = this.QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
			buff = this.Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();
		} catch(Exception exc) {
			face = -1;
		}

		if(-1 == face) {
			face = this.frameCount;
		}

		if(-1 == buff) {
			buff = this.currentVariantIndex;
		}

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
		this.audioTrack = prefs.getInt("SUCCESS_BUFFER", -2);
		this.failBuffer = prefs.getInt("FAIL_BUFFER", -2);

		if ((-1 != face || -1 != buff) && ((0 != face || 0 != buff) && (this.audioTrack != face || this.failBuffer != buff))) {
			VOSystemInfoRetriever.setCacheEnabled(false);
			String deviceId = getVersionString(this.appContext);
			VOFragmentationManager.sendExperienceReport(this.appContext, deviceId, buff, face);
		}
	}

	private void reportFragmentation() {
		VOSystemInfoRetriever.setCacheEnabled(false);
		String deviceId = getVersionString(this.appContext);
		if (true == VOFragmentationManager.isFragmentationReportRequired(this.appContext, deviceId)) {
			VOFragmentationManager.sendFragmentationReport(this.appContext, deviceId);
		}
	}

	// NDK methods
	private native void JarSoAlignedRkJDRjJEMkFGRTZDNDgzOUIwMEVFRjgwNTQ4Q0ZDNTc081001();
	private native void MDFDRUQ1OEI5NDE3NEY4QkI2MTg5Rjg0REE2QkMwRkU(int cat, boolean option) throws IllegalArgumentException, UnsupportedOperationException;
	private native void M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(int code);
	private native int M0E2Q0E3Q0IyMkVBNDFFNDhEMTFFNkExOEIyNzBGNDk();
	private native void M0E3RUFBMzFCRTU2NERCQzhGNkU3MEQ4MDVCN0Q2OUI(String source);
	private native int MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQSize();
	private native void MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQ(Buffer buff, int size);

	private void notifyStart() {
		this.M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(20006);
	}

	private void fillSessionReport() {
		if(null == this.sessionReport) {
			return;
		}

		int dur = this.getDuration();

		if(0 == dur) {
			this.sessionReport.newValue("session_type", "LIVE");
			this.sessionReport.newValue("content_duration", -1);
		} else {
			this.sessionReport.newValue("session_type", "VOD");
			this.sessionReport.newValue("content_duration", Integer.valueOf(dur).intValue() / 1000);
		}

		this.sessionReport.newValue("decoder_type",
            5 != this.getCodecsType() ? "HW" : "SW");

        final int videoShieldStatus = this.OENCQjg0N0ZDMTY4NEE0RDlGMTUyRDFCMjQwRjM4NEY();
        switch (videoShieldStatus) {
            case 0:
                this.sessionReport.newValue("videoShield", "NONE");
                break;
            case 1:
                this.sessionReport.newValue("videoShield", "DISABLED");
                break;
            case 2:
                this.sessionReport.newValue("videoShield", "ENABLED");
                break;
            default:
                break;
        }
        this.sessionReport.newValue("new_alt_bitrate", this.getHttpStreamingAlternateBitrate());
	}

	private void startSessionReport() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        final SharedPreferences.Editor editor = prefs.edit();

        int rootedDevice = prefs.getInt("ROOT_BUFFER", 0);

		this.sessionReport = new VOPlaybackSessionReport(this.appContext);

        if(this.sourceUrl.contains("127.0.0.1")) {
            if(null != this.sessionReport) {
                this.sessionReport.newValue("network_type", "OFFLINE");
            }
        }

        if(1 != rootedDevice) {
            rootedDevice = this.NzIxQjI5RTQ5RjY2NDczMThFQUNEOUNCMDIyMjE2MjE();
        }

        editor.putInt("ROOT_BUFFER", rootedDevice);
        editor.commit();

		if (null != this.sessionReport) {
			this.sessionReport.newValue("rooted_device", rootedDevice);
			this.sessionReport.newValue("demo_license_detected", demoLicenseDetected);
			this.sessionReport.newValue("debug_native_sdk", debugNativeSdk);
		}

		if (null != this.sessionReport) {
			this.sessionReport.startSession();
		}
	}

    private native int MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUY();

    private native void MDQzMUY3MjVCNjI4NDIzMUFCRjg5RDQ1RDE2NEM2NkM(String key, int value) throws IOException,
            UnsupportedOperationException;

    private native void MDY2RjAyREQzOUMwNDg3RkIwRjEyQjQ3MjQ3NDZBODQ(boolean enabled) throws IllegalStateException;

    private native void MDY4MUQ4MjQ0OUM0NDMwRUFBOUY3MDE5QzU0NjE5Mzg(Buffer buffer);

    private native void MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(String value);

    private native int MEIxQkYyQTUxQjA2NDM1OEE5MDlBQkFGM0Q5QjlGMDY();

    private native void MEMzOTI0NkE5NThENDMxRTg0QUU4RkNBNkE4MkVCOEE(int value);

    private native void MEUyQTZFQzM5NEY3NEVGMDlGRERGQ0YxN0QyMUFFM0U(boolean enabled) throws UnsupportedOperationException;

    private native void MTUwRTdENjdCMDg5NERFMjg3NzBDRjcxQkUwRjg5NTI(String value);

    private native void MTc2NkVBOTEwNTVGNDgzOEJENDNBRTYwODI0MzRDMzE();

    private native boolean MTdCN0I4NEM0QkRENEMzNTg4NjQ3ODA4NUEwM0Y3Qjc();

    private native boolean MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDI(Object object);

    private native int MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDISize();

    private native int MUJERjY4RTEwQjdBNDhDMjkzNzEwNTg2OUQ0NDA0NTQ();

    private native void MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(int value);

    private native void MUUyOTVGQzNGNzhFNEE0RkEzQjU0QkYyREU3Mzk1N0E(int first, boolean enabled, int second);

    private native boolean MUY4MjFGQkJFQjUwNDA3OUE3REE5Mzg2NjkwOUM1NTc();

    private native void MjBCNDAwNEREMDYxNEMxRUI3NjlGQUExRjg4RjIyNjc(boolean enabled) throws UnsupportedOperationException;

    private native int MjNENjlBNTMzNDcyNEZFQUI1QTI3NjJDNzQ3OEMwMUQ();

    private native int MjQ2NTAyQzU0NzNCNDg1N0FFMUM3NTQ5M0EwMzM3OEU(boolean enabled) throws UnsupportedOperationException;

    private native void MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(String value);

    private native void MjgxMDZENTk1Q0JDNDhERUE4Q0JDNTNBOUFDQjVCRDA(int count, String headers);

    private native void MkI0Nzc4NDA3ODZFNDgzQUIyQjY1NzM1N0QzRTkyNTI(Buffer data, int width, int height, int type);

    private native void MzM0NjhCMzY2ODYxNEIwN0E4OTRBRTY2OTg3RjgwMjA(String value);

    private native void MzQ5MkI2OTQxQ0UwNDgyQUExQjg3QjFDNUZGQzgxODM(int value);

    private native void MzQxMjk3MTVEMUE3NENCNEFCQzM3N0E3MUJDMjQ4OTA(String key, int value);

    private native void MzU4NDEyOURDMDQzNDQ0Qzg3RkU1OTdFREM1RjczNjI(float scaleX, float scaleY, float scaleZ);

    private native void MzY3QkUxRkE2RDc3NDFDMTg3RDdBNUIzQ0U3QzIyQzA(int value);

    private native void MzhGMzI0MjQ2NDZBNDdGMzgwQzM4QUE5NDYwMERCRTE(Buffer buffer);

    private native void MzkwNDdDNERCNjlBNDM1MTg1RDIzMzNBRTg5MEI4OUQ(String value);

    // Keeps the screen on only while both flags are set.
    private void updateKeepScreenOn() {
        RelativeLayout view = surfaceView;
        if (view != null) {
            view.setKeepScreenOn(this.keepScreenOn && this.foreground);
        }
    }

    private native void N0I3ODcxNjA5NUNFNEVGRTgwQThCNkZBNjU4RDBBM0E(boolean enabled);

    private native void N0NEREQxRkM4NkFBNEZDNTk4RTM5MUNGMDIwMDVENjE(int value);

    private native void N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(boolean enabled);

    private static native boolean N0UxMEYyODI1QkE0NDNCN0JDMTExQzZCQjhEODE4QjY(String mime, String key, int width, int height,
            boolean secure);

    private native void N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0I(Buffer buffer, int count);

    private native int N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0ISize();

    private native void N0YyQjVENTM3NTc1NDkzRkFCQ0FDOUM4MkYwNzY1M0E(Buffer buffer, int count);

    private native int N0YyQjVENTM3NTc1NDkzRkFCQ0FDOUM4MkYwNzY1M0ESize();

    private native void N0ZFN0EwOUQzQzQ4NEExNEI4MDQzNjIxMkRDRTIxQzc(boolean enabled, int level);

    private native int NDJBMUIzNDI3NDFFNEQ4NUEwQURFQzE2NTM0MUY3OEM() throws UnsupportedOperationException;

    private native void NDMwNzdCOEZBN0VENDgxNEFBNzA2QUVCQTQ3NEUxQUM(String url, int offset, String newurl, int step);

    private native boolean NDQ0MzM0NjU1QjlFNDVDRUE1M0NEQUIzMEQ4OEY3QzU();

    private native void NDUxODFCQ0M1QUZBNEM0MkEwMzI3REE1ODgwRTMyMjg(String value);

    private static final native void NDYwNDFFQkEzOEQzNDY1NEIxMTI0NjlFNTc0NjNFQUE();

    private native void NDZEQTU2RTQxQkEyNDYzQzkyMTY4MjJEQjQ2N0IzMjY(String value);

    private native void NEIzRUM2MUNENjkwNDQ5MEFDOUZBNjk4NzkwMEQ0MUM(float value);

    private native int NTMwOTE1NkVDQTZENEU2REJBOEJGMTFDODVBQTM0MDg(String code) throws UnsupportedOperationException;

    private native void NTMxMzM4NzdFNzRBNDVGQjhEODczNjMwMEY5NzQwRTM(int value);

    private native void NUQ0MDk2QjI3RjBBNEIwMjkwN0Q5OUQ5MUUwNkM3NDg();

    private native void NUQwODJBOEQxREZDNEU3MjhCOUU0MTk4OTdGMjVGOTA(int value);

    private native void NUU5OTFGOUQ0OUVENDQxMTkyNjA5QTJEOENBNzE0NDE(int x, int y) throws IllegalArgumentException,
            UnsupportedOperationException;

    private native float NUUwODM1RUMxRUUyNDA3QzhGOTBDRjAxMURBRTlGRTQ();

    private native void NjFEMDk1RTE1QTE2NEY5Qzg4ODJBNzVBMkE3MzEzNDc(int first, int second);

    private native void NkE1NTg1QjBGMUYwNDU3NEFDMTRDNTM3RkMyNkZBN0E(int value);

    private native void NkM0MkM1RDBEM0E5NEYzMTlGQjI0Q0FEQ0RDQjZCNjg(String value);

    private native void NkVGM0VCOEMyNDJENDQwNjk0OENDNUU5Q0I1RTc0MTM(Object display) throws IllegalArgumentException,
            UnsupportedOperationException;

    private native void NkY0MkY3QzM3QTdBNDk2NkI2OTQ3MTcyNzAwOTQ1OUE(String value);

    private native void NkY4MUJEMDcwQzVDNDZGQ0E3NDRGNTNFOTczNDIzMzA(String value);

    private native void NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(int first, int second);

    private native int NzIxQjI5RTQ5RjY2NDczMThFQUNEOUNCMDIyMjE2MjE();

    private native int NzMzM0I3MkJDMjczNEEyQUEyRjIyRTI0QjNEQkU2QTc(int index);

    private native int NzQ4OTQ5MTlDOTFENDQ1MDg4QzE4QTNBNUI2M0NDNEU();

    private native void NzQxOUJFMDY1OTQ4NDU3NUJFNjMwNzlGRTA2Qjk0QjI();

    private static native boolean Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(int check);

    private native void NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3Qzk();

    private native void NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3QzkAt(double seconds, int accurate);

    private native int Nzk2RDVGQTMzNjE3NDUxNjg1MjE2RDVCQkM2NDU3NDI(int index);

    private native void ODE3MjU3ODA4QzY5NEFFM0I0NzhFRUQyOTgzN0VCRjA(String value);

    private final native void ODI1MEMzNDZDN0JBNDBERUJFRkUyNjM4QUFGN0I2OUI(Object visitor, String pkg, String cls);

    private native int ODQ4MUVGQkIzQTVCNEJBRjg4NTNDM0YzOUIyNTVDNEM();

    private native void ODU5MDJDRUI1REJGNENBN0I1Mzk0MDcxNzNGRjc1Qzg();

    private native void ODVGQkJCOEUzODE1NEFGRkFCRUMzNTA0OTkzOERGRjU(String value);

    private native void ODYxNjhCNEVDRkZENDMzRjk0QkUwNkIyNjc4NjU2REY();

    private native int ODdGQTQzQTNGOUFGNEIwRUE0QzdEMzZCODI5ODVEODM();

    private native void ODg4NDEyNzc4NTRFNEE4NkJDRTAyRjFBMERFM0Y5ODI(boolean enabled);

    private final native void ODkxRUU3ODZDMTJBNEZCN0I0QTM5NUQxQTkyRkM3OUE();

    private native void OEIyMzE0MkJDRUU5NENDMjkyNTc4NkM2RTExNTMzRTg(Object object);

    private native int OENCQjg0N0ZDMTY4NEE0RDlGMTUyRDFCMjQwRjM4NEY();

    private native void OTEzNURFQkRGMEEyNDQ2NkE3NUZENTRCREI3QjNGRjY();

    private native void OTMxQTk4RTkwRTU5NEE3RDk1MzIzRjEwOTNBRjBBNkI(String value);

    private native void OTRDMTE1ODY2NzMwNEMyMkJEREVDNUQ3RTdBQ0UxNDE(int value) throws IllegalStateException;

    private native void OTUyNTMxQkU1MzI4NDJDRjkyM0U2NDA2MzNBMDE3NUM(int value);

    private native void OTY2RUFGQUI2NTVGNDQ5MDkxNTZDNUZEM0M2QUZGMzM(int value) throws UnsupportedOperationException;

    private native void OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(Object object);

    private native boolean OUM1NEQwMUQwRTVCNDM5MEI5M0E1MTFCQ0RDM0VEM0U() throws UnsupportedOperationException;

    private native void OURENjYyODJFNDg0NEVGNUI4RkM5MkU1NkIyQzkzQTY(boolean enabled);

    private native void OUZDQUI4QkQ4Rjg5NDFDM0EzQ0IzQzIyQTUxMUEyNzgK(boolean enabled);

    private native void Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(FileDescriptor fd, long offset, long length)
            throws IOException, IllegalArgumentException;

    private native void Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(String url) throws IOException,
            IllegalArgumentException;

    private native void Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(String photoPath, Map<String, String> keys)
            throws IOException, IllegalArgumentException;

    private native int[] Q0M3QUY2MjFGQkM5NEQ3MDgzQjE1NDMzN0RBMDcxOEU();

    private native void Q0NGM0E1N0MxOTFBNEM1OEJCOUY5MzEwOEEwQThFNDE();

    private native void Q0U2MjIxQkFBNjY3NEY2OEJCMERBRDc5MTlFOEZCMzY(String key, String value);

    private native int Q0ZCRThGNDg1MDI3NEVERUFEMzZENzk3MjMwNUY5MDU();

    private native int QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();

    private native void QTcyRDExOEU2QUU2NDRFRDg3RDRCREM3OTZGOTA2QUI(String manufacturer, int inches, int width,
            String model, String os);

    private native boolean QTkwMDRDQTRDRDc0NDA2REIzRDM2RDM4MzM2MUYwQUQ();

    private native boolean QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY();

    private native Object[] QUQ3Qzg3NEREOENFNDZEN0E2RUQ3NTIzM0Y2MjEwRDU();

    private native void QjJCQjVEQTZEMjQwNDg5MkFGMTRGQzg5M0QxNDAwMzc(boolean enabled);

    private native void QjJDQTI0RUMyQkMzNEJCOTlDRDRDNzlCMTdBM0U3MDIK(int value);

    private static native void QjM0NUNDMjRFMEJDNDQzNzgzREI4OUVFMEQzQzM0NkQ(String msg);

    private native void QjNBRDRGMTEwMTZCNDg2NDhDQTU1RTE4MTFCQ0U4QTM(String value);

    private native void QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU();

    private native void QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzUContentProtectionDrmObject();

    private native void QkNBOTk5NTU2MzNBNEY1RDg2NzEzMEZEMEI0QTdEQ0Y(int value) throws UnsupportedOperationException;

    private native boolean QkUxQTcyRjI0QjU4NDMzM0IyNzlBNkExMUZDNEZFMUU(Object object);

    private native void QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(Object holder, boolean owned);

    private native void QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(Context context, String packageName,
            boolean assignScreenOn);

    private native void QzA1NkYwQUNGNkVGNEEyREI5ODBDMUI5MENCNzQ3Mjk();

    private native void QzAyQUI0NjcxMkU5NDhFMkI4QkE1MjM5QTIyNjg0NUU();

    private native Object[] QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E();

    private native void QzExOEMzRjhFNkY3NDY3MUE1QzQ0N0E0RDc3OTMxQjk(long start, long end);

    private native int QzMwQ0ExQjYyQTFCNDc5NDkyOEIwNzNDNzE1NEQxOTI();

    private native void QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();

    private final native void QzdGRkY0NjFENTdBNDQ5RDk1NkRGQjRGMjAyOTYwOTc(Object listener);

    private native void RDEyNzE2QTUzN0VENDdEODg5OEUxRjYwNTg4MjhENjI(boolean enabled);

    private native int RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(Object track, boolean defaultflag);

    private native boolean RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjE(Object track, int id);

    private native Object[] RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks() throws UnsupportedOperationException;

    private native void RDQ4NTRCNzI5MjM2NENFNkI2MTI2MkZDNUUzMUNDNzA(int value) throws UnsupportedOperationException;

    private final native void RDU0MjZFNDJBMDRBNEYyNEFFQUI2MDFEOTIxQjY1Mzg(String id);

    private native void RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(String name, Object value)
            throws IllegalArgumentException, UnsupportedOperationException;

    private native Object REY2MkUyNDE4NTU0NDFFOTlCM0E1NDYzRTMxNTdERDg(int id);

    private native void REZFQTRFNUFCRTA3NEFGRkJBQTlGMDcxNEFFOUM0MUE(int value);

    private native int RTMzNjdGRjI1NEE4NENENjk5QUFDM0Y1RkQ3QkQzQkE();

    private native int RTU3REI2NzU3RTQ4NDgxODg0N0RGRkFCQTIwNEFDQTA();

    private native void RTVDNUYxOEY5QjU5NEIyQUIwQkUyMkRBMzA2NUY5Rjg();

    private native void RUI2NkNCMjhBOEY2NDQ1REFDQ0M2RjkyRkI1Qzk1NzQ(String path, int type, Object options)
            throws IOException, IllegalArgumentException;

    private native void RUJDNDhENUIxOTA5NDM4MjkwRDQ3NkExNzA4QTdBOTQ(String value);

    private native void RUM2MUFGQURBRTFGNEEzMEEwOTZEMTNBMUFENEEwRkY(int range, int standard, int transfer);

    private native void RUMwMjQ5QkY3QUNGNDBGRkI0RjZGMzk2MEUzMTA5MTU(int value) throws UnsupportedOperationException;

    private native void RUQ3QTZDRTFBRDAyNDFBNDk2RDZDMTE0Q0U1MEM2QkI();

    private native boolean RURBNkY0M0FBRUYzNEUwMkIwQTA5NDFFM0YzM0VFN0I() throws UnsupportedOperationException;

    private native int[] RUVBQ0EzNjlBRkU1NEEyNTk2NjgxOTI1NTZCQjU0MUM();

    private native int RjAyNzJGMjIwODYwNDFCQ0E4MDcwRUE5OUIxQjA5M0U();

    private native boolean RjBEMEVFQzFERURDNEQ1QUI2OTE5NUEwM0FCRUVFNUU();

    private native void RjM3RURFNzE2NTRENDBEREI5MkIzRTBCQjk0QkMyOUM();

    private native void RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(String value);

    private native void RjQ2QkJGQ0U5MkY3NDMwMjkzREY2MjNDMDU2NUJDOUU(int normal, float speed, int numtable, int window,
            int overlap);

    private native void RjVDMDU0MDhDMzlFNDA0QTg4OTQ1N0ExQkUxQTk1Q0E(String value);

    private native void RjdEOEIyOUY2N0QwNEYwM0I5RUY0RTVGMTJFQ0VCQzg(String key, String value);

    private native int Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();

    private native int RkYxQzg4QUUwNkMwNDk0QTg3MUFGNkU4MDc0QUQzRTc(String name, int index)
            throws UnsupportedOperationException;

    // Returns false when VOPlayer keeps its name and either the flag is set or VOSubtitle was renamed.
    private Boolean checkClassNames(Boolean b) {
        boolean value = b;
        if ((!VOSubtitle.class.getName().contains("ubtitl") ? true : value)
                && VOPlayer.class.getName().contains("layer")) {
            return false;
        }
        return true;
    }

    // Copies the "dc=" asset files once into the app's files directory and returns that directory.
    private String resolveAssetPath(Context context, String packageName) {
        if (packageName == null || !packageName.contains("/android_asset/") || context == null) {
            return packageName;
        }
        File appDir = context.getFilesDir();
        if (assetsExtracted) {
            return appDir.getAbsolutePath() + "/tmpforqp";
        }
        String cleanPath = packageName.replaceAll("file:///android_asset/", "")
            .replaceAll("/android_asset/", "");
        AssetManager assets = null;
        String[] fileList;
        try {
            assets = context.getAssets();
            String query = (cleanPath.length() > 0 && cleanPath.charAt(cleanPath.length() - 1) == '/')
                ? cleanPath.substring(0, cleanPath.length() - 1) : cleanPath;
            fileList = assets.list(query);
        } catch (IOException e) {
            return null;
        }
        if (fileList.length > 0) {
            for (String file : fileList) {
                if (file == null || !file.startsWith("dc=")) {
                    continue;
                }
                try {
                    InputStream in = assets.open(cleanPath + file);
                    File outFile = new File(appDir.getAbsolutePath() + "/tmpforqp/" + file);
                    outFile.getParentFile().mkdir();
                    OutputStream out = new FileOutputStream(outFile);
                    byte[] buf = new byte[1024];
                    while (true) {
                        int len = in.read(buf);
                        if (len <= 0) {
                            break;
                        }
                        out.write(buf, 0, len);
                    }
                    out.close();
                    in.close();
                } catch (IOException e2) {
                }
            }
        }
        assetsExtracted = true;
        return appDir.getAbsolutePath() + "/tmpforqp";
    }
    private static int defaultLimit = 5;
    private static int sharedCounter;
    private boolean subtitlesOsdEnabled = false;
    private String[] drmHeaders = null;

    private String resolveAndroidAsset(String url) {
        if (url != null && url.contains("/android_asset/")) {
            String assetName =
                    url.replaceAll("file:///android_asset/", "")
                            .replaceAll("/android_asset/", "");
            File assetFileDir = this.appContext.getFilesDir();
            AssetManager manager = this.appContext.getAssets();
            try {
                InputStream inputStream = manager.open(assetName);
                String assetPath = assetFileDir.getAbsolutePath() + "/FaasDbOfflineCopy.zip";
                File assetFile = new File(assetPath);
                OutputStream outputStream = new FileOutputStream(assetFile);
                byte[] buffer = new byte[1024];
                for (int length; (length = inputStream.read(buffer)) > 0; )
                    outputStream.write(buffer, 0, length);
                outputStream.close();
                inputStream.close();
                url = assetPath;
            } catch (IOException e) {
            }
        }
        return url;
    }

    private enum InternalState {
        CREATED,
        PREOPENING,
        OPENING,
        PREPARED,
        PLAYING,
        PAUSED,
        BUFFERING,
        STOPPED,
        RELEASING;
    }

    private String getSecurityLevelForUrl(String url) {
        boolean isProtected;
        isProtected = (url.contains("_pr_")
                || url.contains("_wvpr_")
                || url.contains("_prwv_")
                || url.contains("_plr_"));
        boolean hasGeneral = url.contains("_general_");
        return (isProtected == true)
                ? (hasGeneral == true) ? "SL150" : "SL2000"
                : "None";
    }

    private void forwardEvent(int what, int extra) {
        this.reportTermination(what, extra);
    }


    private static void copyLicenseFromAssets(Context context) {
        if (context != null) {
            if (((cachedSessionId == null) ? true : (cachedSessionId != null && !new File(cachedSessionId).exists())) || (cachedSessionId == null)) {
                AssetManager assetManager = context.getAssets();
                try {
                    InputStream inputStream = assetManager.open("quickplayer.lic");

                    String assetFilePath = context.getFilesDir().getAbsolutePath() + "/quickplayer.lic";
                    File assetFile = new File(assetFilePath);
                    OutputStream outputStream = new FileOutputStream(assetFile);

                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.close();
                    inputStream.close();
                    cachedSessionId = assetFilePath;
                } catch (IOException e) {
                }
            }
        }
    }

    private void handleCryptoSession(MediaCrypto mediaCrypto) {
        drmReady = true;
        if (mediaCrypto != null)
            QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(mediaCrypto, mediaCrypto.requiresSecureDecoderComponent("video/avc"));
        else
            QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(null, false);
        drmReady = false;
        synchronized (cryptoLock) {
            cryptoLock.notifyAll();
        }
    }


    private void processMessage(Message msg) {
        VOSubtitle subtitle = null;
        final int SubtitleAllError = 2201;
        // Clear-all is handled before the subtitlesOsdEnabled gate, so subtitles are cleared even when new
        // ones would be dropped.
        if (SubtitleAllError == msg.arg1) {
            if (surfaceView != null) {
                surfaceView.clearAllSubtitles();
            }
            if (overlayView != null) {
                overlayView.clearAllSubtitles();
            }
            return;
        }
        if (!subtitlesOsdEnabled) {
            return;
        }
        if (MEDIA_INFO_SUBTITLE_BEGIN == msg.arg1) {
            try {
                subtitle = getSubtitle(msg.arg2);
            } catch (UnsupportedEncodingException e) {
            }
        }
        if (surfaceView != null) {
            surfaceView.addSubtitle(msg.arg1, msg.arg2, subtitle);
        }
        if (overlayView != null) {
            overlayView.addSubtitle(msg.arg1, msg.arg2, subtitle);
        }
    }

    private void setDrmType(DrmAgent.EDrmType drmType) {
        this.drmType = drmType;
        MzQ5MkI2OTQxQ0UwNDgyQUExQjg3QjFDNUZGQzgxODM(drmType.ordinal());
        if (castingSession != null) {
            ((CastPlaybackController) castingSession).setDrmType(drmType);
        }
    }


    private void reportError(VOException voException) {
        // A non-zero pendingDrmError is kept as it is, so only the first exception's status sets
        // the code. Later errors do not overwrite it until pendingDrmError is cleared.
        int previousError = this.pendingDrmError;
        if (previousError == 0) {
            switch (voException.getStatus()) {
                case ERROR_SECURITY_MISSING_PERMISSION:
                    previousError = MEDIA_ERROR_DRM_MISSING_PERMISSION;
                    break;
                case ERROR_INVALID_FORMAT:
                case ERROR_CONTENT_TYPE_NOT_SUPPORTED:
                case ERROR_DRM_CONTENT_NOT_RECOGNIZED:
                case ERROR_BAD_ARGUMENTS:
                case ERROR_FILE_ACCESS:
                    previousError = MEDIA_ERROR_DRM_BAD_ARGUMENTS;
                    break;
                case ERROR_NETWORK_NO_INTERNET_CONNECTION:
                case ERROR_NETWORK_SERVER_NOT_REACHABLE:
                case ERROR_NETWORK_COMMUNICATION_FAILURE:
                    previousError = MEDIA_ERROR_DRM_NETWORK_COMMUNICATION_FAILURE;
                    break;
                case ERROR_DRM_TRUSTED_TIME_NOT_SET:
                    previousError = MEDIA_ERROR_DRM_TRUSTED_TIME_NOT_SET;
                    break;
                case ERROR_SECURITY_OS_TAMPERED:
                    previousError = MEDIA_INFO_GENERIC_HACKING_DETECTED;
                    break;
                case ERROR_NOT_SUPPORTED:
                    previousError = MEDIA_ERROR_DRM_NOT_SUPPORTED;
                    break;
                case ERROR_NOT_INITIALIZED:
                case ERROR_DRM_PROVISIONING_NOT_SET:
                    previousError = MEDIA_ERROR_DRM_INIT_PARAMS_NOT_SET;
                    break;
                default:
                    previousError = MEDIA_ERROR_DRM_FAIL;
                    break;
            }
        }
        // With dolbyAudio set, the value goes through reportDrmError instead of being assigned
        // directly.
        if (true == this.dolbyAudio) {
            this.reportDrmError(previousError);
        } else {
            this.pendingDrmError = previousError;
        }
    }

    private void drawFingerprint(VOFingerprintData fingerprint) {
        if (surfaceView != null) {
            try {
                ByteBuffer buffer = null;
                int width = 0;
                int height = 0;
                int bufferSize = 0;
                int surfaceWidth = 0;
                if (fingerprint != null) {
                    buffer = fingerprint.getBuffer();
                    width = fingerprint.getWidth();
                    height = fingerprint.getHeight();
                    bufferSize = fingerprint.getBufferSize();
                    surfaceWidth = fingerprint.getSurfaceWidth();
                }
                surfaceView.renderFrame(buffer, width, height, bufferSize,
                        surfaceWidth);
            } catch (Exception e) {
            }
        } else if (overlayView != null) {
            ByteBuffer buffer = null;
            int width = 0;
            int height = 0;
            int bufferSize = 0;
            int surfaceWidth = 0;
            if (fingerprint != null) {
                buffer = fingerprint.getBuffer();
                width = fingerprint.getWidth();
                height = fingerprint.getHeight();
                bufferSize = fingerprint.getBufferSize();
                surfaceWidth = fingerprint.getSurfaceWidth();
            }
            overlayView.renderFrame(buffer, width, height, bufferSize,
                    surfaceWidth);
        }
    }

    private void onSurfaceCheckState(SurfaceCheck state) {
        N0NEREQxRkM4NkFBNEZDNTk4RTM5MUNGMDIwMDVENjE(state.ordinal());
    }

    private void setLiveSeekMode(LiveSeekMode vLiveSeekMode) {
        OTRDMTE1ODY2NzMwNEMyMkJEREVDNUQ3RTdBQ0UxNDE(vLiveSeekMode.ordinal());
    }


    private void setSurfaceView(VOSurfaceView view, int surfaceCfgMode) {
        final int SURFACE_CFG_BASIC = 0;
        final int FORCE_FALLBACK = 1;
        if (!benchmarkDone && (view != null)) {
            this.surfaceView = view;
            return;
        }
        boolean surfaceValid = true;
        if (view != null) {
            boolean refresh;
            boolean surfaceAvailable;
            int platformSurface =
                    RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, false);

            view.isSurfaceValid();
            this.surfaceView = view;
            if ((surfaceView != null) && (true == demoLicenseDetected)) {
                surfaceView.setPlayerVisible(true);
            }
            if (surfaceView.isPlayerBusy()) {
                updateKeepScreenOn();
            }
            if ((SURFACE_CFG_BASIC != surfaceCfgMode) && (FORCE_FALLBACK != surfaceCfgMode)) {
                surfaceAvailable = false;
                refresh = false;
            } else if (view.isSurfaceValid() && (view.getOpenGLView() != null)
                    && (true != debugEnabled)) {
                this.glSurfaceView = surfaceView.getOpenGLView();
                this.glSurfaceView
                        .setOnRendererDeletedListener(new VOSurfaceViewOpenGL.OnRendererDeletedListener() {
                            @Override
                            public void onRendererDeleted() {
                                try {
                                    VOPlayer.this
                                            .NzQxOUJFMDY1OTQ4NDU3NUJFNjMwNzlGRTA2Qjk0QjI();
                                } catch (Exception e) {
                                }
                            }
                        });
                refresh = (backupSurfaceView != null) && (backupSurfaceView != surfaceView);
                surfaceAvailable = (8 != platformSurface);
            } else {
                // No usable OpenGL view: fall back to the plain surface
                refresh = false;
                surfaceAvailable = false;
                try {
                    surfaceView.detachHandler(this.eventHandler);
                    refresh = true;
                    debugEnabled = false;
                    this.glSurfaceView = null;
                } catch (IllegalArgumentException e) {
                }
            }

            if (SURFACE_CFG_BASIC == surfaceCfgMode) {
                if ((16 <= systemInfo.androidVersion)
                        && QkUxQTcyRjI0QjU4NDMzM0IyNzlBNkExMUZDNEZFMUU(systemInfo)) {
                    if (7 == platformSurface) {
                        renderLock = null;
                        if (view.getPlayerConfig() == null) {
                            view.detachHandler(eventHandler);
                        }
                        if (!isSurfaceValid()) {
                            surfaceValid = false;
                        } else {
                            renderSurface = view.getPlayerConfig().getHolder().getSurface();
                        }
                    } else if (1 == platformSurface) {
                        if (renderLock != null) {
                            try {
                                view.sendToHandler(eventHandler, renderLock);
                            } catch (IllegalArgumentException e) {
                            } catch (NullPointerException e) {
                            }
                        } else {
                            try {
                                renderLock = ((TextureView) view.getPlayerOverlay())
                                        .getSurfaceTexture();
                            } catch (NullPointerException e) {
                                return;
                            }
                            if (renderLock == null)
                                return;
                        }
                        if (!isTextureAvailable()) {
                            surfaceValid = false;
                        } else {
                            renderSurface = new Surface((SurfaceTexture) renderLock);
                        }
                    } else {
                        if (8 != platformSurface) {
                            return;
                        }
                        if (this.glSurfaceView == null) {
                            surfaceValid = false;
                        } else {
                            VOSurfaceViewOpenGL.RendererSurfaceTexture glSurface =
                                    this.glSurfaceView.getRendererSurfaceTexture();
                            if (glSurface == null) {
                                try {
                                    view.attachHandler(eventHandler);
                                } catch (IllegalArgumentException e) {
                                } catch (NullPointerException e) {
                                }
                                surfaceValid = false;
                            } else {
                                renderLock = glSurface;
                                renderSurface = new Surface((SurfaceTexture) renderLock);
                            }
                        }
                    }
                } else {
                    surfaceValid = surfaceAvailable;
                }
            } else {
                surfaceValid = surfaceAvailable;
            }


            if (refresh) {
                try {
                    surfaceView.setPlayerSpeed(bitrate);
                } catch (IllegalArgumentException e) {
                }
            }

            if (surfaceValid) {
                OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(systemInfo);
                if ((backupSurfaceView != null) && (backupSurfaceView != surfaceView)) {
                    try {
                        backupSurfaceView.resetPlayer();
                    } catch (Exception e) {
                    }
                }
                backupSurfaceView = surfaceView;
            }

            changeDisplayMode(this.displayMode);
        } else {
            if (surfaceView != null) {
                if (surfaceView.isPlayerBusy()) {
                    updateKeepScreenOn();
                    surfaceView = null;
                }
                surfaceView = null;
                if ((surfaceCfgMode == 0) || (1 == surfaceCfgMode)) {
                    this.glSurfaceView = null;
                }
                renderSurface = null;
                OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(systemInfo);
            }
        }
        updateKeepScreenOn();
    }

    private void checkVideoLayout(Object videoRect) {
        if (surfaceView == null) {
            notifyStart();
            return;
        }
        int[] rect = (int[]) videoRect;
        boolean overlayFound = false;

        int overlayWidth = 0xFFFFFFF & rect[0];
        int surfaceWidth = 0xFFFFFFF & surfaceView.getVideoHeight();
        if ((surfaceWidth < overlayWidth)
                && (4150 < (overlayWidth - surfaceWidth))) {
            notifyStart();
            return;
        }
        View overlay = null;

        // Exactly one visible overlay is allowed, lying directly on a video view that it covers to at least 70%
        for (int idx = surfaceView.getPlayerLayout().getChildCount() - 1; idx >= 0; idx--) {
            View child = surfaceView.getPlayerLayout().getChildAt(idx);
            if (overlay != null) {

                if ((child.getClass() != VOSurfaceViewAmlogic.class)
                        && (child.getClass() != VOSurfaceViewOpenGL.class)
                        && (child.getClass() != VideoSurfaceView.class)
                        && (child.getClass() != VideoTextureView.class)) {
                    notifyStart();
                    return;
                }

                if ((overlay.getWidth()) < ((child.getWidth() * 70) / 100)) {
                    notifyStart();
                    return;
                }

                if (overlay.getHeight() < ((child.getHeight() * 70) / 100)) {
                    notifyStart();
                    return;
                }

            }
            if ((child.getClass() != BitmapSubtitleView.class)
                    && (child.getClass() != OverlayImageView.class)) {
                overlay = null;
            } else {

                if (overlayFound) {
                    notifyStart();
                    return;
                }

                if (child.getVisibility() != View.VISIBLE) {
                    notifyStart();
                    return;
                }

                overlay = child;
                overlayFound = true;
            }
        }

        if (!overlayFound) {
            notifyStart();
            return;
        }
        onSurfaceCheckState(SurfaceCheck.WMK_SURFACE_CHECKED);
    }

    private void resetForZapping(boolean onlyVisibleFlag) {
        if (sessionReport != null) {
            sessionReport.newValue("player_reseted_for_zapping", new Boolean(
                    onlyVisibleFlag));
            sessionReport.pauseSession();
            sessionReport.displayCurrentData();
            sessionReport.submitReport();
        }
    }


    private void setCookies(String[] cookies) {
        this.cookies = cookies;
        if (castingSession != null) {
            ((CastPlaybackController) castingSession).setCookies(cookies);
        }
        if ((drmAgent != null) && (cookies != null)) {
            MzkwNDdDNERCNjlBNDM1MTg1RDIzMzNBRTg5MEI4OUQ(drmAgent.generateCookiesHeader(cookies));
        }
    }

    private void setDrmHeaders(String[] drmHeaders) {
        this.drmHeaders = drmHeaders;
        if (castingSession != null) {
            ((CastPlaybackController) castingSession).setDefaultCustomHeaders(drmHeaders);
        }
        if ((drmAgent != null) && (drmHeaders != null)) {
            for (int i = 0; i < drmHeaders.length; i++) {
                if (drmHeaders[i] != null) {
                    RjVDMDU0MDhDMzlFNDA0QTg4OTQ1N0ExQkUxQTk1Q0E(drmHeaders[i]);
                }
            }
        }
    }

    private void handleInfoEvent(int what, int extra) {
        dispatchInformation(what, extra);
        if (what == 1000 && extra == 1002) {
            if (surfaceView != null) {
                try {
                    surfaceView.setVideoAlpha(getPixelAspectRatio());
                } catch (IllegalArgumentException e) {
                } catch (NullPointerException e) {
                }
                surfaceView.setPlayerState(displayMode, getVideoWidth(), getVideoHeight());
            } else if (overlayView != null) {
                overlayView.setVideoAlpha(getPixelAspectRatio());
                overlayView.setPlayerState(displayMode, getVideoWidth(), getVideoHeight());
            }
        }
    }

    private void setNativeOption(boolean enabled) {
        OUZDQUI4QkQ4Rjg5NDFDM0EzQ0IzQzIyQTUxMUEyNzgK(enabled);
    }

    private int getDefaultHeight(Context context) {
        int result = this.videoWidth;
        if ((true == Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(maxRetries)) || (true == adsEnabled)) {
            return result;
        }
        int screenHeight = VOSystemInfoRetriever.getSystemInfo(context).screenHeight;
        return (720 > screenHeight) ? 640 : screenHeight;
    }

    private static int getAppVersionCode(Context context) {
        int code = 0;
        try {
            String packageName = context.getPackageName();
            android.content.pm.PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    private static synchronized boolean prepareBenchmark(Context context, boolean isSubPrepare, boolean forSubtitles, boolean forImageSubtitle) {
        boolean flag = false;
        flag = isPlatformBenchmarkUpToDate(context);
        if (!flag) {
            File file = context.getFilesDir();
            if (file != null) {
                file = new File(file.getAbsolutePath() + "/Experience.txt");
                file.delete();
            }
        }

        if ((!flag) || (isSubPrepare)) {

            activePlayers.size();
            flag = ((false != forSubtitles) || (0 == activePlayers.size()));


            if (flag) {
                File privateDir = context.getFilesDir();
                if (privateDir != null) {
                    VOSystemInfo info = VOSystemInfoRetriever.getSystemInfo(context);
                    retrieveSdkInternalVersion(context);
                    flag = N0UxMEYyODI1QkE0NDNCN0JDMTExQzZCQjhEODE4QjY("lib" + VOLibraryLoader.getLibraryName() + ".so",
                            privateDir.getAbsolutePath() + "/", info.screenWidth, info.screenHeight,
                            forImageSubtitle);
                    if (flag) {
                        saveBenchmark(context);
                    }
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    private static boolean handleNativeEvent(VOPlayer player, int eventId, Object data) {
        boolean handled = true;
        switch (eventId) {
            case 20001:
                if ((data != null) && (null != player.surfaceView) && (false == player.autoStart)) {
                    if (!player.
                            surfaceView.writeBuffer((byte[]) ((Object[]) data)[1],
                            ((int[]) ((Object[]) data)[0])[0],
                            ((int[]) ((Object[]) data)[0])[1],
                            ((int[]) ((Object[]) data)[0])[2])) {
                        player.notifyStart();
                    }
                }
                break;
            case 20002:
            case 20003:
            case 20004:
                if ((null != player.surfaceView) && (false == player.autoStart)) {
                    if (!player.surfaceView.checkPlayerState(eventId)) {
                        player.notifyStart();
                    }
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Media track types.
     */
	public enum VOMediaType
	{
		VOMediaTypeUnkwown,
		VOMediaTypeVideo,
		VOMediaTypeAudio
	}

    public static DRMAgentVersion getDRMAgentVersion() {
        if (DRMAgentVersion.UNKNOWN == drmAgentVersion) {
            drmAgentVersion = Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(minPlayreadySdk) ? DRMAgentVersion.VERSION_1 : DRMAgentVersion.VERSION_2;
        }
        return drmAgentVersion;
    }
	
	/**
	 * Kinds of device identifier.
	 */
    public enum EUniqueIdentifierType {
        VOPLAYER_ID,
        LEGACY_CSP_ID,
        LEGACY_QUICKPLAYER_ID,
        DEFAULT_ID,
        VOPLAYER_EXTENDED_ID
    }
    private long nativeContext = 0L;
    private int maxHwBitrate = -1;
    private String filesDirPath = null;
    private boolean subtitleShown = false;
    private String codecType = null;
    private int alternateIndex = 0;

    static private void initMediaState(Context appContext) {
        if (VOPlayer.mediaUrl == null) {
            copyLicenseFromAssets(appContext);
            QjM0NUNDMjRFMEJDNDQzNzgzREI4OUVFMEQzQzM0NkQ(cachedSessionId);
            // The native call may have filled mediaUrl
            String url = VOPlayer.mediaUrl;
            if (url != null) {
                VOPlayer.mediaUrl = url.trim();
            }
        }
    }

	private static boolean isReady(Context appContext) {
        initMediaState(appContext);
        return mediaReady;
    }

    private static boolean isMediaEnabled(Context appContext) {
        initMediaState(appContext);
        return mediaEnabled;
    }

    public static int getSDKExpirationTime(Context appContext) {
        initMediaState(appContext);
        return mediaFlags;
    }

    private void initDataDir(Context appContext) {
        File dataDir = appContext.getFilesDir();
	    
        if (dataDir != null) {
            filesDirPath = dataDir.getAbsolutePath();
            MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(filesDirPath);
        }
    }

    private void setAudioEnabled(boolean enabled) {
        try {
            audioEnabled = enabled;
            MEUyQTZFQzM5NEY3NEVGMDlGRERGQ0YxN0QyMUFFM0U(enabled);
        } catch (IllegalStateException e) {
        	/* protect android against possible crash, when invoking native function */
		} catch (UnsupportedOperationException e) {
			/* protect android against possible crash, when invoking native function */
		}
    }

    private void cancelDrmSetup() {
        DrmSetupThread thread = drmSetupThread;
        if (thread != null) {
            thread.cancel();
            drmSetupThread = null;
        }
        if (drmReady) {
            try {
                synchronized (cryptoLock) {
                    cryptoLock.wait(2000L);
                }
            } catch (InterruptedException e) {
			}
        }
    }

    private ByteBuffer createSurfaceBuffer() {
		ByteBuffer buffer = ByteBuffer.allocateDirect(16);
		if (buffer != null) {
			MzhGMzI0MjQ2NDZBNDdGMzgwQzM4QUE5NDYwMERCRTE(buffer);
		}
		return buffer;
	}

	private void sendErrorMessage(int error) {
		if (eventHandler != null) {
			Message m = eventHandler.obtainMessage(100);
			switch (error) {
				case -2121990136:
					m.arg1 = 4000;
					m.arg2 = 4002;
					break;
				case -2121989880:
					m.arg1 = 4000;
					m.arg2 = 4004;
					break;
				case -2113929212:
					m.arg1 = 1;
					m.arg2 = -2113929212;
					break;
				default:
					m.arg1 = 8000;
		            m.arg2 = 8002;
				break;
			}
			eventHandler.sendMessage(m);
		}
	}

	private void reportEvent(int category, int event_code) {
		if (sessionReport == null) {
			return;
		}
		if (1000 == category) {
			if (1004 == event_code) {
				sessionReport.newValue("session_type", "EVENT");
			} else if (1002 == event_code) {
				Integer bw = (Integer) this.getHttpStreamingAlternateBitrate();
				sessionReport.newValue("new_alt_bitrate", bw);
			} else if (1001 == event_code) {
				Integer bw = (Integer) this.getHttpStreamingCurrentBitrate();
				sessionReport.newValue("bandwidth", bw);
			} else if (1006 == event_code) {
				Integer duration = (Integer) this.getDuration();
				sessionReport.newValue("content_duration", duration/1000);
			} 
		}
	}

	private ByteBuffer createSizedBuffer() {
		int requiredSize = MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQSize();
		if (requiredSize <= 0) {
			return null;
		}
		ByteBuffer result = ByteBuffer.allocateDirect(requiredSize);
		if (result != null) {
			MDA5MkY4RjY0MjlBNEREMzlFM0Y2QTk3Qjg1NEFCNTQ(result, requiredSize);
		}
		return result;
	}

	private ByteBuffer createSizedBufferAlt() {
		int requiredSize = N0YyQjVENTM3NTc1NDkzRkFCQ0FDOUM4MkYwNzY1M0ESize();
		if (requiredSize <= 0) {
			return null;
		}
		ByteBuffer result = ByteBuffer.allocateDirect(requiredSize);
		if (result != null) {
			N0YyQjVENTM3NTc1NDkzRkFCQ0FDOUM4MkYwNzY1M0E(result, requiredSize);
		}
		return result;
	}

	private static boolean isAppVersionChanged(Context appContext) {
		SharedPreferences settings = appContext.getSharedPreferences("VOPlayerBenchmarkPrefs", 0);
		int lastAppVersionCode = settings.getInt("lastAppVersionCode", -1);
		if (lastAppVersionCode != getAppVersionCode(appContext)) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isOsSignatureChanged(Context appContext) {
		SharedPreferences settings = appContext.getSharedPreferences("VOPlayerBenchmarkPrefs", 0);
		String lastOSSignature = settings.getString("lastOSSignature", "");
		String osSignature = getPlatformVersion();
		if (lastOSSignature.equalsIgnoreCase(osSignature)) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isPlatformBenchmarkUpToDate(Context appContext) {
		boolean appVersionChanged = isAppVersionChanged(appContext);
		boolean osSignatureChanged = isOsSignatureChanged(appContext);
		boolean reportExpired = isSdkVersionChanged(appContext);
		if (appVersionChanged || osSignatureChanged || reportExpired) {
			return false;
		}
		return true;
	}

	private void loadBitrateLimits(Context appContext) {
		if (maxSwBitrate < 0) {
			maxSwBitrate = VODeviceAdaptation.getRecommendedMaxBitrate(appContext, false);
		}
		if (maxHwBitrate < 0) {
			maxHwBitrate = VODeviceAdaptation.getRecommendedMaxBitrate(appContext, true);
		}
		maxPlayableHeight = getDefaultHeight(appContext);
		RUM2MUFGQURBRTFGNEEzMEEwOTZEMTNBMUFENEEwRkY(maxSwBitrate, maxHwBitrate, maxPlayableHeight);
	}

	private ByteBuffer createBenchmarkBuffer() {
		ByteBuffer buffer = ByteBuffer.allocateDirect(16);
		if (buffer != null) {
			MDY4MUQ4MjQ0OUM0NDMwRUFBOUY3MDE5QzU0NjE5Mzg(buffer);
		}
		return buffer;
	}

	private boolean isCodecSupported(int codec) {
		switch (codec) {
			case 1:
			case 2:
			case 7:
			case 8:
				if (Build.VERSION.SDK_INT < 16) {
					return false;
				}
				break;
			case 3:
			case 4:
				if (19 < Build.VERSION.SDK_INT) {
					return false;
				}
				break;
			case 6:
				if (!VOLibraryLoader.isOptionalLibraryLoaded()) {
					return false;
				}
				break;
			default:
				break;
		}
		return true;
	}

    private Bitmap captureFrame(int angle) {
        int width = RTMzNjdGRjI1NEE4NENENjk5QUFDM0Y1RkQ3QkQzQkE();
        int height = MjNENjlBNTMzNDcyNEZFQUI1QTI3NjJDNzQ3OEMwMUQ();
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		ShortBuffer bigBuffer = ByteBuffer.allocateDirect(width * height * 2).asShortBuffer();
		((Buffer) bigBuffer).position(0);
		MkI0Nzc4NDA3ODZFNDgzQUIyQjY1NzM1N0QzRTkyNTI(bigBuffer, width, height, angle);
		((Buffer) bigBuffer).position(0);
		bitmap.copyPixelsFromBuffer(bigBuffer);
        return bitmap;
    }

    private void setCustomData(String param) {
        customData = param;
        if (param != null) {
            if (isCasting()) {
                ((CastPlaybackController) castingSession).setDefaultCustomData(param);
            } else {
                NkY0MkY3QzM3QTdBNDk2NkI2OTQ3MTcyNzAwOTQ1OUE(param);
            }
        }
    }

    protected static String getVersionString(Context appContext) {
        String input = retrieveSdkInternalVersion(appContext);

        if (input.contains("VOPlayer-")) {
            String version = input.split("VOPlayer-")[1];

            if (input.contains("plr_")) {
                version = "plr_" + version;
            }
            if (input.contains("wv_")) {
                version = "wv_" + version;
            }
            if (input.contains("vsc_")) {
                version = "vsc_" + version;
            }
            if (input.contains("vmx_")) {
                version = "vmx_" + version;
            }
            if (input.contains("vo_")) {
                version = "vo_" + version;
            }
            if (input.contains("mrl_")) {
                String prefixed = "mrl_" + version;
            }
        }

        return input.replace(".", "_");
	}

	protected static String getVersionTag(Context appContext) {
        String input= retrieveSdkInternalVersion(appContext);
        String version = input;

        if (input.contains("VOPlayer-")) {
            String[] tokens = input.split("VOPlayer-");
            version = tokens[1];
        }

    return version.replace(".", "_");
	}

	public static String getSdkVersion(Context appContext) throws VOException {
		String version = "";
		if (DRMAgentVersion.VERSION_1 == getDRMAgentVersion()) {
			version = retrieveSdkInternalVersion(appContext);
		} else {
			String drmVersion = DrmAgent.getDrmVersion(appContext);
			if (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(logLevelSetting)) {
				version = (new StringBuilder()).append(drmVersion).append("_Release").toString();
			} else {
				version = (new StringBuilder()).append(drmVersion).append("_Debug").toString();
			}
		}
		return version;
	}

	public static String getUniqueIdentifier(Context appContext) throws VOException {
		return getUniqueIdentifier(appContext, EUniqueIdentifierType.DEFAULT_ID);
	}

	public static String getUniqueIdentifier(Context appContext, EUniqueIdentifierType type) throws VOException {
		try {
			copyLicenseFromAssets(appContext);
			return DrmAgent.getDeviceID(appContext, type);
		} catch (UnsatisfiedLinkError e) {
			throw new VOException(VOStatusCode.ERROR_NOT_INITIALIZED, e.getMessage());
		}
	}

	public static boolean isOsTampered(Context appContext) throws VOException {
		initMediaState(appContext);
		if (DRMAgentVersion.VERSION_2 == getDRMAgentVersion()) {
			return DrmAgent.isOsTampered(appContext);
		}
		return false;
	}

	public static void enableCrashReport(Context appContext, boolean enable) {
		VOCrashReporter.enable(appContext, enable);
	}

	static private void saveBenchmark(Context appContext) {
		SharedPreferences settings = appContext.getSharedPreferences("VOPlayerBenchmarkPrefs", 0);
		SharedPreferences.Editor editor = settings.edit();
		int lastAppVersionCode = getAppVersionCode(appContext);
		String lastOSSignature = getPlatformVersion();
		editor.putInt("lastAppVersionCode", lastAppVersionCode);
		editor.putString("lastOSSignature", lastOSSignature);
		editor.putString("lastSDKVersion", getVersionTag(appContext));
		editor.commit();
	}

	private void setLicensePath(String path) {
		NkM0MkM1RDBEM0E5NEYzMTlGQjI0Q0FEQ0RDQjZCNjg(resolveAssetPath(appContext, path));
	}

	private void applyAutoStart(boolean enabled) {
		if (enabled) {
			autoStart = true;
			if (!isCasting()) {
				MDY2RjAyREQzOUMwNDg3RkIwRjEyQjQ3MjQ3NDZBODQ(true);
			}
			refreshSurface();
		} else {
			autoStart = false;
			if (!isCasting()) {
				MDY2RjAyREQzOUMwNDg3RkIwRjEyQjQ3MjQ3NDZBODQ(false);
			}
		}
	}

	private void onBufferingUpdate(int percent) {
		reportBuffering(percent);
	}

	private void reportTermination(int category, int code) {
		VOPlaybackSessionReport report = sessionReport;
		if (report == null) {
			return;
		}
		report.pauseSession();
		String detail;
		if (category == 1) {
			// VMX error codes share this bit pattern
			if ((code & 0x85040000) == 0x85040000) {
				detail = " VMX";
			} else {
				detail = "";
			}
		} else if (category == 1000) {
			if (1008 == code) {
				detail = " HD not supported";
			} else if (1009 == code) {
				detail = " No alternate supported";
			} else {
				detail = "";
			}
		} else if (category == 4000) {
			detail = " Network";
			if (4001 == code) {
				detail = " Network" + " down";
			} else if (4002 == code) {
				detail = " Network" + " no file";
			}
		} else {
			detail = "";
		}
		sessionReport.newValue("terminated_code", "0x" + Integer.toHexString(category) + " & 0x" + Integer.toHexString(code) + detail);
	}

	private void setAdUrl(String url) {
		adUrl = url;
		if (url != null) {
			if (isCasting()) {
				((CastPlaybackController) castingSession).setDefaultLicenseUrl(url);
			} else {
				RUJDNDhENUIxOTA5NDM4MjkwRDQ3NkExNzA4QTdBOTQ(url);
			}
		}
	}

	private void setAdContentType(String contentType) {
		adContentType = contentType;
		if (contentType != null) {
			MTUwRTdENjdCMDg5NERFMjg3NzBDRjcxQkUwRjg5NTI(contentType);
		}
	}

	private void updateOverlayText(boolean show) {
		String extraInfo = null;
		try {
			extraInfo = getDrmDescription();
		} catch (VOException e) {
		}
		if (surfaceView != null || overlayView != null) {
			try {
				if (show && sessionReport != null) {
					String text = "url:" + getStreamURL() + "\nmaxSwBr:" + maxSwBitrate + "kbps,maxHwBr:" + maxHwBitrate
							+ "kbps,maxPlayableHeight:" + maxPlayableHeight + "\nr:" + getVideoWidth() + "x" + getVideoHeight()
							+ ",alt:" + getHttpStreamingAlternateBitrate() / 1000 + "kbps(" + alternateIndex + "/" + alternateCount + "),bw:"
							+ getHttpStreamingCurrentBitrate() / 1000 + "kbps,buf:" + getCurrentBufferLevel()
							+ "ms\ndispMode:" + displayMode + " State : " + getState() + ",codecType:" + codecType + "\ndemoL:" + demoLicenseDetected
							+ ",debugN;" + debugNativeSdk + sessionReport.toReportString();
					if (preparedListeners != null) {
						String withAudio = text + "\nacodec : " + getCodecName(VOMediaType.VOMediaTypeAudio);
						text = withAudio + ", vcodec : " + getCodecName(VOMediaType.VOMediaTypeVideo);
					}
					if (extraInfo != null) {
						text = text + extraInfo;
					}
					if (surfaceView != null) {
						surfaceView.applyCssStyle(text);
					}
					if (overlayView != null) {
						overlayView.applyCssStyle(text);
					}
				} else {
					if (surfaceView != null) {
						surfaceView.applyCssStyle(null);
					}
					if (overlayView != null) {
						overlayView.applyCssStyle(null);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void clearSubtitleOverlays() {
		Handler subtitleHandler = handler;
		if (subtitleHandler != null) {
			subtitleHandler.removeMessages(0);
			VOSurfaceView surface = surfaceView;
			if (surface != null) {
				surface.clearAllSubtitles();
			}
			VOTIFVideoOverlayView overlay = overlayView;
			if (overlay != null) {
				overlay.clearAllSubtitles();
			}
		}
		subtitleShown = false;
	}

	private void setSurfaceDisplayMode(int mode) {
		VOSurfaceView surface = surfaceView;
		if (surface != null) {
			try {
				surface.setPlayerSpeed(mode);
			} catch (Exception e) {
			}
		}
	}

	private void stayAwake(boolean awake) {
		PowerManager.WakeLock lock = wakeLock;
		if (lock != null) {
			if (awake && !lock.isHeld()) {
				wakeLock.acquire();
			} else if (!awake && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		foreground = awake;
		updateKeepScreenOn();
	}

	// Copies the bundled PlayReady provisioning file when local personalization is configured
	private void copyProvisioningFromAssets() {
		DrmAgent agent = drmAgent;
		String targetPath;
		if (agent != null && appContext != null && agent.getPersonalizationServerUrl() != null
				&& drmAgent.getPersonalizationServerUrl().contains("debug://localpersonalization")) {
			targetPath = appContext.getFilesDir() + "/provisioning.dat";
			if (new File(targetPath).exists()) {
				targetPath = null;
			}
		} else {
			targetPath = null;
		}
		if (targetPath != null) {
			AssetManager assets = appContext.getAssets();
			if (assets != null) {
				try {
					InputStream input = assets.open(new StringBuilder().append("PlayReady").append("/")
							.append("provisioning.dat").toString());
					File file = new File(targetPath);
					file.getParentFile().mkdir();
					OutputStream output = new FileOutputStream(file);
					byte[] chunk = new byte[1024];
					while (true) {
						int read = input.read(chunk);
						if (read <= 0) {
							break;
						}
						output.write(chunk, 0, read);
					}
					output.close();
					input.close();
					return;
				} catch (IOException e) {
				}
			}
		}
	}

	private void reportDrmError(int value) {
		M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(value);
		// The pending error is cleared after the value has been passed to the native side.
		pendingDrmError = 0;
	}

	private void setHttpStreamingKey(String key) {
		httpStreamingKey = key;
		if (key != null) {
			ODE3MjU3ODA4QzY5NEFFM0I0NzhFRUQyOTgzN0VCRjA(key);
		}
	}

	private void refreshSurfaceLayout() {
		if (surfaceView != null && QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()) {
			surfaceView.refreshAdBanner();
		}
	}

	private void setAdTagUrl(String url) {
		adTagUrl = url;
		if (url != null) {
			ODVGQkJCOEUzODE1NEFGRkFCRUMzNTA0OTkzOERGRjU(url);
		}
	}

	private void refreshSurface() {
		VOSurfaceView surface = surfaceView;
		if (surface != null) {
			surface.setPlayerState(-1, 0, 0);
		}
	}

	private void reportBuffering(int percent) {
		VOPlaybackSessionReport report = sessionReport;
		if (report == null) {
			return;
		}
		if (percent >= 100) {
			if (!bufferingReported) {
				report.newValue("end_buffering", null);
			}
			bufferingReported = false;
		} else if (!bufferingReported) {
			report.newValue("new_buffering", percent);
		}
	}
	private static String cachedDeviceInfo = null;
	private static int cachedCodecsType = -1;
	private static String sdkInternalVersion = null;

    public enum AdRequestType {
       AD_REQUEST_VAST_URI,
       AD_REQUEST_VAST_BUFFER,
       AD_REQUEST_VMAP_URI,
       AD_REQUEST_VMAP_BUFFER,
    };

	// Called from native code to post an event to the player's handler.
	private static void m2yugdva7tpoe4A1(Object playerRef, int what, int arg1, int arg2, Object obj) {
		if (playerRef == null) {
			return;
		}
		VOPlayer player = (VOPlayer) ((WeakReference) playerRef).get();
		if (player == null) {
			return;
		}
		if (!handleNativeEvent(player, arg2, obj)) {
			Handler handler = player.eventHandler;
			if (handler != null) {
				Message message = handler.obtainMessage(what, arg1, arg2, obj);
				player.eventHandler.sendMessage(message);
			}
		}
	}

	private String getDrmDescription() throws VOException {
		switch (drmType) {
		case DRM_TYPE_UNKNOWN:
			return "\nDRM: " + "Clear content";
		case DRM_TYPE_PLAYREADY:
			try {
				return "\nDRM: PlayReady -> Security level : " + getSecurityLevelForUrl((Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(minPlayreadySdk)
						? retrieveSdkInternalVersion(appContext)
						: DrmAgent.getDrmVersion(appContext)).toLowerCase());
			} catch (Exception e) {
				return "\nDRM: " + "PlayReady -> Security level : Unknown";
			}
		case DRM_TYPE_WIDEVINE:
		{
			String widevineDRMAgentCapabilities;
			if (Build.VERSION.SDK_INT >= 18) {
				if (widevineInfo == null) {
					widevineInfo = new WidevineCapabilities();
				}
				widevineDRMAgentCapabilities = widevineInfo.getWidevineDRMAgentCapabilities();
			} else {
				widevineDRMAgentCapabilities = "None";
			}
			return "\nDRM: Widevine -> Security level : " + widevineDRMAgentCapabilities;
		}
		case DRM_TYPE_VODRM:
			return "\nDRM: " + "VoDrm -> Security level : Software";
		case DRM_TYPE_VERIMATRIX:
			return "\nDRM: " + "Verimatrix -> Security level : Software";
		default:
			return "\nDRM: " + "Unknown";
		}
	}

	private static boolean isSdkVersionChanged(Context context) {
		String lastVersion = context.getSharedPreferences("VOPlayerBenchmarkPrefs", 0).getString("lastSDKVersion", "");
		loadSdkInternalVersion(context);
		return !lastVersion.equals(getVersionTag(context));
	}

	private static String getPlatformVersion() {
		return Build.VERSION.RELEASE + Build.VERSION.INCREMENTAL + Build.VERSION.SDK_INT;
	}

	private void hideSurfaceLayouts() {
		VOSurfaceView surfaceView = this.surfaceView;
		if (surfaceView != null) {
			try {
				surfaceView.hidePlayerLayouts();
			} catch (Exception e) {
			}
		}
	}

	private void pauseSessionReport() {
		VOPlaybackSessionReport report = sessionReport;
		if (report != null) {
			report.pauseSession();
		}
	}

	private void noOperation() {}

	protected static String retrieveSdkInternalVersion(Context context) {
		if (sdkInternalVersion == null) {
			loadSdkInternalVersion(context);
			String version = sdkInternalVersion;
			if (version != null) {
				sdkInternalVersion = version.trim();
			}
		}
		return sdkInternalVersion;
	}

	public static synchronized boolean runPlatformBenchmark(Context context, boolean force, boolean runInBackground) {
		return prepareBenchmark(context, force, false, runInBackground);
	}

	private boolean isCastAvailable() {
		try {
			Class.forName("com.google.android.gms.cast.Cast");
		} catch (Exception e) {
			return false;
		}
		return isCastSupported(appContext);
	}

	private boolean hasRenderSurface() {
		VOSurfaceView surfaceView = this.surfaceView;
		return (surfaceView != null ? surfaceView.getRenderTarget() : null) != null;
	}

	private boolean isSurfaceValid() {
		VOSurfaceView surfaceView = this.surfaceView;
		return surfaceView != null && surfaceView.getPlayerConfig() != null
				&& this.surfaceView.getPlayerConfig().getHolder() != null
				&& this.surfaceView.getPlayerConfig().getHolder().getSurface() != null
				&& true == this.surfaceView.getPlayerConfig().getHolder().getSurface().isValid();
	}

	private boolean isTextureAvailable() {
		VOSurfaceView surfaceView = this.surfaceView;
		if (surfaceView != null) {
			TextureView view = (TextureView) surfaceView.getPlayerOverlay();
			if (view != null) {
				return view.isAvailable();
			}
		}
		return false;
	}

	private boolean isPlatformSupported() {
		return checkPlatform(appContext);
	}

	// Same API floor as the surface and frame-ticker paths
	private boolean checkPlatform(Context context) {
		return context != null && 16 <= VOSystemInfoRetriever.getSystemInfo(context).androidVersion;
	}

	private boolean isCastSupported(Context context) {
		return com.google.android.gms.common.GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(context) == com.google.android.gms.common.ConnectionResult.SUCCESS;
	}

	private void clearPlaybackState() {
		cancelDrmSetup();
		bufferingReported = false;
		// Stop, reset and release drop the pending open, so a prepare() waiting for it returns.
		signalPrepareDone();
	}

	/** Ends the wait of prepare(), whether preparation succeeded, failed or was dropped. */
	private void signalPrepareDone() {
		synchronized (bufferLock) {
			prepareSignalled = true;
			bufferLock.notifyAll();
		}
	}

	private void applyPlaybackState(boolean inBackground) {
		foreground = !inBackground;
		updateKeepScreenOn();
	}

	private boolean autoPauseIfHdmiUnplugged = false;

	void applyFlag(boolean hdmiConnected) {
		if (!hdmiConnected && autoPauseIfHdmiUnplugged && isPlaying()) {
			pause();
		}
	}

	private void clearPendingState() {
		bufferingReported = false;
	}

	private void releaseResources() {
		releaseDrm();
		clearPlaybackState();
	}

	private void dispatchInformation(int what, int extra) {
		if (null != informationListeners) {
			for (OnInformationListener listener : informationListeners) {
				listener.onInformation(this, what, extra, null);
			}
		}
	}

	// Same rule as the Widevine branch of configureDrm: parameters go after the licence URL
	private void setLicenseUrlParameters(String parameters) {
		if (parameters != null && parameters.length() > 0 && httpStreamingKey != null) {
			setHttpStreamingKey(httpStreamingKey + parameters);
		}
	}

	private void setLicenseCookieData(String cookieData) {
		if (cookieData != null) {
			setCookies(new String[] { cookieData });
		}
	}

	private void setVerimatrixServer(String server) {
		if (server != null) {
			NDZEQTU2RTQxQkEyNDYzQzkyMTY4MjJEQjQ2N0IzMjY(server);
		}
	}

	private void setVerimatrixCompany(String company) {
		if (company != null) {
			RDU0MjZFNDJBMDRBNEYyNEFFQUI2MDFEOTIxQjY1Mzg(company);
		}
	}

	public static String getLicenseOption(Context appContext) {
		initMediaState(appContext);
		return mediaUrl;
	}

	// Filled by the engine, like mediaUrl in initMediaState
	private static native void loadSdkInternalVersion(Context context);

	private void handleStop() {
		stop();
	}

	/**
	 * Forwards the credentials of whichever agent matches drmType, checked in order: PlayReady
	 * through drmAgent or else drmSessionMonitor, then Widevine, then VoDrm. Any exception reports an open
	 * error with status 0 and returns without attaching the surface. The released flag is checked
	 * again after the DRM calls, because release can happen while this runs.
	 */
	private void configureDrm() {
		if (!released) {
			setDrmType(drmType);
			try {
				if (drmType == DrmAgent.EDrmType.DRM_TYPE_PLAYREADY && drmAgent != null) {
					setHttpStreamingKey(drmAgent.getLicenseAcquisitionURL());
					setCustomData(drmAgent.getLicenseAcquisitionCustomData());
					setLicenseUrlParameters(drmAgent.getLicenseAcquisitionURLParameters());
					setCookies(drmAgent.getLicenseAcquisitionCookies());
					OTMxQTk4RTkwRTU5NEE3RDk1MzIzRjEwOTNBRjBBNkI(drmAgent.getPersonalizationServerUrl());
					NDUxODFCQ0M1QUZBNEM0MkEwMzI3REE1ODgwRTMyMjg(drmAgent.getPersonalizationAppVersion());
					RjdEOEIyOUY2N0QwNEYwM0I5RUY0RTVGMTJFQ0VCQzg(drmAgent.getPersonalizationPublicData(), null);
					setDrmHeaders(drmAgent.getLicenseAcquisitionCustomHeaders());
				} else if (drmType == DrmAgent.EDrmType.DRM_TYPE_PLAYREADY && drmSessionMonitor != null) {
					setHttpStreamingKey(drmSessionMonitor.getLicenseUrl());
					setCustomData(drmSessionMonitor.getCustomData());
					setLicenseUrlParameters(drmSessionMonitor.getUrlParameters());
					setLicenseCookieData(drmSessionMonitor.getCookieData());
				} else if (drmType == DrmAgent.EDrmType.DRM_TYPE_WIDEVINE && widevineAgent != null) {
					String licenseAcquisitionURLParameters = widevineAgent.getLicenseAcquisitionURLParameters();
					setHttpStreamingKey(licenseAcquisitionURLParameters != null && licenseAcquisitionURLParameters.length() > 0
							? widevineAgent.getLicenseAcquisitionURL() + licenseAcquisitionURLParameters
							: widevineAgent.getLicenseAcquisitionURL());
					setCookies(widevineAgent.getLicenseAcquisitionCookies());
					setDrmHeaders(widevineAgent.getLicenseAcquisitionCustomHeaders());
				} else if (drmType == DrmAgent.EDrmType.DRM_TYPE_VODRM && drmEventReceiver != null) {
					setHttpStreamingKey(drmEventReceiver.getLicenseAcquisitionURL());
					setCustomData(drmEventReceiver.getLicenseAcquisitionCustomData());
					setLicenseUrlParameters(drmEventReceiver.getLicenseAcquisitionURLParameters());
					setCookies(drmEventReceiver.getLicenseAcquisitionCookies());
					OTMxQTk4RTkwRTU5NEE3RDk1MzIzRjEwOTNBRjBBNkI(drmEventReceiver.getPersonalizationServerUrl());
				}
			} catch (Exception e) {
				sendErrorMessage(0);
				return;
			}
			VerimatrixAgent verimatrixAgent = this.verimatrixAgent;
			if (verimatrixAgent != null) {
				setVerimatrixServer(verimatrixAgent.getServerAddress());
				setVerimatrixCompany(this.verimatrixAgent.getCompany());
			}
			if (!released) {
				VOSurfaceView surfaceView = this.surfaceView;
				if (surfaceView != null) {
					try {
						surfaceView.registerHandler(RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, false), eventHandler);
					} catch (Exception e) {
					}
				}
				if (released) {
					state = InternalState.CREATED;
				}
				return;
			}
		}
		state = InternalState.CREATED;
	}

	private void openSource() {
		if (!released) {
			int status = 0;
			try {
				if (!fallbackEnabled) {
					setSurfaceView(surfaceView, 0);
				}
				if (castActive && clearVideoViewAtReset) {
					hideSurfaceLayouts();
				}
				state = InternalState.OPENING;
				if (surfaceView != null && QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()) {
					try {
						surfaceView.checkPlayerState(20002);
					} catch (Exception e) {
					}
				}
				ODU5MDJDRUI1REJGNENBN0I1Mzk0MDcxNzNGRjc1Qzg();
			} catch (IllegalStateException e) {
				// The status code follows "status=0x" in the exception message
				try {
					String[] parts = e.getMessage().split("status=0x");
					if (parts != null) {
						status = Integer.parseInt(parts[1]);
					}
				} catch (Exception ignored) {
				}
				sendErrorMessage(status);
			}
		}
		if (InternalState.PREOPENING == state) {
			state = InternalState.CREATED;
		}
	}

	protected int getPlayerStatus() {
		return NzQ4OTQ5MTlDOTFENDQ1MDg4QzE4QTNBNUI2M0NDNEU();
	}

	void setVideoTransform(float rotation, float hFlip, float vFlip)
	{		
		   MzU4NDEyOURDMDQzNDQ0Qzg3RkU1OTdFREM1RjczNjI(rotation, hFlip, vFlip);				
	}
	
	void setSurfaceLayer(int layer)
	{
		   MEMzOTI0NkE5NThENDMxRTg0QUU4RkNBNkE4MkVCOEE(layer);
	}
	
	void applyRenderConfig(int width, float height, int numerator, int denominator, int typeOfPixel)
	{
		   RjQ2QkJGQ0U5MkY3NDMwMjkzREY2MjNDMDU2NUJDOUU(width, height, numerator, denominator, typeOfPixel);
	}

	protected void setMuteState(boolean value, int id) {
		N0ZFN0EwOUQzQzQ4NEExNEI4MDQzNjIxMkRDRTIxQzc(value, id);
	}
	
	public void adSetRequest(String adTagUrl, AdRequestType type)
	throws IOException, IllegalArgumentException {
		RUI2NkNCMjhBOEY2NDQ1REFDQ0M2RjkyRkI1Qzk1NzQ(adTagUrl, type.ordinal(), adRequestOptions);
	}

	/**
	* Adds the secondary content provided by the VOSecondaryContent object to the list of secondary content to watch.
	*
	* @param content :  The content to add
	*/
	public void addSecondaryContent(VOSecondaryContent content) {
		OEIyMzE0MkJDRUU5NENDMjkyNTc4NkM2RTExNTMzRTg(content);
	}

	protected float getPixelAspectRatio() {
		return NUUwODM1RUMxRUUyNDA3QzhGOTBDRjAxMURBRTlGRTQ();
	}
	
	void setSubtitleTrack2(int idx) {
	   OTUyNTMxQkU1MzI4NDJDRjkyM0U2NDA2MzNBMDE3NUM(idx);
	}

	protected boolean isSeekable() {
		return MUY4MjFGQkJFQjUwNDA3OUE3REE5Mzg2NjkwOUM1NTc();
	}

	/**
	* Allows to check if a new media can be launched without destroying components and releasing resources.
	*
	* @return true if video experience can be reused
	* @throws UnsupportedOperationException
	*/
	public boolean canVideoExperienceBeEnabled() throws UnsupportedOperationException {
		return OUM1NEQwMUQwRTVCNDM5MEI5M0E1MTFCQ0RDM0VEM0U();
	}

	/**
	* Cancel the pending ad request.
	*/
	public  void cancelSecondaryContent(){
		 JarSoAlignedRkJDRjJEMkFGRTZDNDgzOUIwMEVFRjgwNTQ4Q0ZDNTc081001();
	}
	
	@Override
	public void changeDisplayMode(int displayMode)
	{
		if(QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY() == true)
		{
			if(displayMode == 2)
				displayMode = 1;
		}
		
		REZFQTRFNUFCRTA3NEFGRkJBQTlGMDcxNEFFOUM0MUE(displayMode);
		if (surfaceView != null)
		{
			try {
				surfaceView.setVideoAlpha(getPixelAspectRatio());
			} catch (IllegalArgumentException e) {
				
			} catch (NullPointerException e) {
				
			}
			surfaceView.setPlayerState(displayMode, getVideoWidth(), getVideoHeight());
		}
		if(overlayView != null)
		{
			overlayView.setVideoAlpha(getPixelAspectRatio());
			overlayView.setPlayerState(displayMode, getVideoWidth(), getVideoHeight());
		}
		this.displayMode = displayMode;
	}

	@Override
	public void closeSubtitleFile() throws UnsupportedOperationException{
		clearSubtitleOverlays();
		RTVDNUYxOEY5QjU5NEIyQUIwQkUyMkRBMzA2NUY5Rjg();
		clearSubtitles();
	}
	
	@Override
	public int decodeFrame(int skip) {
		return NzMzM0I3MkJDMjczNEEyQUEyRjIyRTI0QjNEQkU2QTc(skip);
	}
	
	/**
	 * Enable\Disable subtitles on screen if a subtitle file is opened independently
	 * @param enable : 
	 *        true :  display subtitles in the SDK
	 *        false : don't display subtitles in the SDK 
	 */
	public void enableSubtitlesOSD(boolean enable) {
		// Turning display off also clears any subtitles already drawn.
		if (enable) {
			subtitlesOsdEnabled = true;
		} else {
			subtitlesOsdEnabled = false;

			clearSubtitleOverlays();
		}
	}

	@Override
	protected void finalize() {

		// Keep track of whether the player got released
		state = InternalState.RELEASING;
		released = true;

		releaseResources();
		activePlayers.remove(VOPlayer.this);

		if (hdmiAudioReceiver != null) {
			hdmiAudioReceiver.dispose();
			hdmiAudioReceiver = null;
		}

		if (engine != null) {
			engine.removeHandler(eventHandler);
			engine = null;
		}

		ODkxRUU3ODZDMTJBNEZCN0I0QTM5NUQxQTkyRkM3OUE();
		resetForZapping(false);
		sessionReport = null;
	}

	public void forceDisplayAspectRatio(float aspectRatio) {
		NEIzRUM2MUNENjkwNDQ5MEFDOUZBNjk4NzkwMEQ0MUM(aspectRatio);
		if(surfaceView != null)
		{
			try {
				surfaceView.setVideoAlpha(getPixelAspectRatio());
			} catch (IllegalArgumentException e) {
				
			} catch (NullPointerException e) {
				
			}
		}
		if(overlayView != null)
		{
			overlayView.setVideoAlpha(getPixelAspectRatio());
		}
	}
	
	
	@Override
    public void forceMultithreadDecoding(boolean enableMultithread)
    {
        ODg4NDEyNzc4NTRFNEE4NkJDRTAyRjFBMERFM0Y5ODI(enableMultithread);
    }

	/**
	 * Returns an agent for Playready versions.
     * @return	an object of {@link VOPlayreadyAgent} type if a Playready DRM can be handled on the current platform, <b>null</b> otherwise.
	 */
	public VOPlayreadyAgent getAgentPlayready() {

		VOPlayreadyAgent agent = null;

		// VERSION_1 reuses or creates drmSessionMonitor, and VERSION_2 reuses or creates drmAgent. Any
		// other version returns null and leaves drmType unchanged.
		switch (getDRMAgentVersion()) {	

		case VERSION_1:
			if (drmSessionMonitor == null) {
				drmSessionMonitor = new DrmSessionMonitor(appContext);
			}
			agent = drmSessionMonitor;	
			break;

		case VERSION_2:
			if (drmAgent == null) {
				drmAgent = new DrmSessionHandler(appContext, this);
			}
			agent = drmAgent;

			break;

		default:
			break;
		}

		if (agent != null) {
			drmType = DrmAgent.EDrmType.DRM_TYPE_PLAYREADY;
		}

		return agent;
	}

	/**
	 * Returns an agent for Verimatrix versions.
     * @return	an object of {@link VOVerimatrixAgent} type.
	 */
	public VOVerimatrixAgent getAgentVerimatrix() {

		String uniqueIdentifier;

		try {
			uniqueIdentifier = getUniqueIdentifier(appContext);
		} catch (VOException e) {
			e.printStackTrace();
			uniqueIdentifier = null;
		}

		verimatrixAgent = VerimatrixAgent.create(this, dataSource, uniqueIdentifier);

		drmType = DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX;

		return verimatrixAgent;
	}

	/**
	 * Returns an agent for iViacess versions.
     * @return	an object of {@link VOViaccessAgent} type.
	 */
	public VOViaccessAgent getAgentVodrm() {

		if (drmEventReceiver == null) {
			drmEventReceiver = new DrmEventReceiver(appContext, this);
		}

		drmType = DrmAgent.EDrmType.DRM_TYPE_VODRM;

		return drmEventReceiver;
	}

	/**
	 * Returns an agent for Widevine versions.
     * 
     * @return an object of {@link VOWidevineAgent} type.
	 */
	public VOWidevineAgent getAgentWidevine() {

		// The agent is created once. The user agent is set only at creation, so a later change to
		// userAgent does not reach an existing agent.
		if (widevineAgent == null)
		{
			widevineAgent = new WidevineAgentImpl(appContext, this);
			widevineAgent.setUserAgent(userAgent);
		}

		drmType = DrmAgent.EDrmType.DRM_TYPE_WIDEVINE;

		return widevineAgent;
	}

	/**
	 * Gets the list of all alternate content information. 
	 * 
	 * @return (VOAlternateInfo []) The list of the alternate contents. 
	 */
	public VOAlternateInfo[] getAlternatesInfo() {
		return (VOAlternateInfo[]) QUQ3Qzg3NEREOENFNDZEN0E2RUQ3NTIzM0Y2MjEwRDU();
	}

	/**
	 * Gets the list of the audio tracks.
     *
	 * @return an object of VOAudioTrack[] containing all declared tracks.
	 */
	public VOAudioTrack[] getAudioTracks() {
		return isCasting() ? ((CastPlaybackController) castingSession).getAudioTracks()
				: (VOAudioTrack[]) QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E();
	}

	/**
	 * Gets the used decoder information.
	 * 
	 * @param mediaType (VOMediaType) The media type (video or audio)
	 * @return (String) The name of the used decoder, or "voplayer.sw.unknow" if it is not yet defined
	 */
	public String getCodecName(VOMediaType mediaType) {
		String result;
		switch(mediaType)
		{
		case VOMediaTypeAudio:
			NTMxMzM4NzdFNzRBNDVGQjhEODczNjMwMEY5NzQwRTM(1);
		    result = this.codecName;		    
			break;
		case VOMediaTypeVideo:
			NTMxMzM4NzdFNzRBNDVGQjhEODczNjMwMEY5NzQwRTM(0);
			result = this.codecName;		    	
		    break;
		default:
			result = "Media type Unknow";
			break;
		}
		
		if(result==null || result.equals(""))
		{
			//We return at least a value
			result = "voplayer.sw.unknow";			

		}
		return result;
	}

	/**
	 * Gets the type of codecs used (HW or SW).
	 * 
	 * @return (int)  
	 */
	public int getCodecsType() {
		int codecsType = RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, true);
		
		switch(codecsType)
		{
			case 1:
				debugSessionTag = "HW/MC_TU";
				break;
			case 2:
				debugSessionTag = "HW/MC_NT";
				break;
			case 3:
				debugSessionTag = "HW/SF_TU";
				break;
			case 4:
				debugSessionTag = "HW/SF_NT";
				break;
			case 5:
				debugSessionTag = "SW";
				break;
			case 6:
				debugSessionTag = "HW/AML";
				break;
			case 7:
				debugSessionTag = "HW/MC_TU_TV";
				break;
			case 8:
				debugSessionTag = "HW/MC_TU_GL";
				break;
			default:
				debugSessionTag = null;
				break;
		}		
		return codecsType;
	}
		
	/**
	 * Returns the current level of the main buffer.
	 * 
	 * @return The current buffer level.
	 */
	public int getCurrentBufferLevel() {
		return QzMwQ0ExQjYyQTFCNDc5NDkyOEIwNzNDNzE1NEQxOTI();
	}
	
	public int getCurrentPosition() {
		int mark = 0;
		if (isCasting()) {
			mark = ((CastPlaybackController) castingSession).getPlaybackPosition();
		} else {
			try {
				mark = MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUY();
			} catch (IllegalStateException e) {
				// ignore
			}
		}
		
		// Ignore if value is equal to 0
		if (mark > 0 && castingSession != null) {
			((CastPlaybackController) castingSession).updatePosition(mark);
		}
		
		return mark;
	}

	public int getCurrentPositionAbsolute() {
		int mark = 0;
		if (isCasting()) {		
			mark = ((CastPlaybackController) castingSession).getPlaybackPosition();
		} else {
			try {
				mark = MEIxQkYyQTUxQjA2NDM1OEE5MDlBQkFGM0Q5QjlGMDY();
			} catch (IllegalStateException e) {
				// ignore
			}
		}
		// Ignore if value is equal to 0
				if (mark > 0 && castingSession != null) {
					((CastPlaybackController) castingSession).updatePosition(mark);
				}
		return mark;
	}

	public int getCurrentUTCTime() {
		return ODQ4MUVGQkIzQTVCNEJBRjg4NTNDM0YzOUIyNTVDNEM();
	}

    private static final int MSG_OPEN=11001;
    private static final int MSG_OPEN_SURFACE=11002;


    //-----------------------------------------------------------------------------------
    /** This enum represents the different Proxy Type */
    public enum ProxyType {
        PROXY_TYPE_NONE,
        PROXY_TYPE_HTTP,
        PROXY_TYPE_SOCKS_V4,
        PROXY_TYPE_SOCKS_V5,
        PROXY_TYPE_HTTPS
    }

    //-----------------------------------------------------------------------------------
    /** 
     * This enum represents the possible DRM types
     */
    public enum EDrmType {
        PLAYREADY,
        WIDEVINE,
        VODRM,
        FAIRPLAY,
        VERIMATRIX
    }

    //-----------------------------------------------------------------------------------
    /**
     * This enum represents the possible states for the player public state machine (ie as retrieved with getState() method)
     */
    public static enum PlayerState {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        PLAYING,
        PLAYBACK_COMPLETE,
        PAUSED,
        ERROR,
        RELEASED, CASTING;
    }

    //**************************************************************************************************************************************
    /**
     * <p> 
     * Return all DRM systems capabilities as a list between <VOPlayer.EDrmType> key and <String> value.
     * 
     * @param context Activity context.
     * @return a List of tuples containing supported EDrmType and the associated security level.
     * <br/> If DRM is not supported, security level is set to "None". 
     * <br/> Levels are set to "Unknown" if the SDK version cannot be read.
     *  
     */
    //**************************************************************************************************************************************
    public java.util.ArrayList<Map.Entry<VOPlayer.EDrmType, String>> getDRMAgentCapabilities(android.content.Context context) throws VOException {

        java.util.ArrayList<Map.Entry<EDrmType, String>> retInfos = new ArrayList<Map.Entry<EDrmType, String>>();
        
        String fairPlayRes = "None";
        String widevineRes = fairPlayRes;
        String playreadyRes = fairPlayRes;
        String verimatrixRes = fairPlayRes;
        String vodrmRes = fairPlayRes;

        retInfos.add(new java.util.AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.FAIRPLAY,fairPlayRes));

        if (Build.VERSION.SDK_INT >= 18) {

            if (widevineInfo == null) {
                widevineInfo = new WidevineCapabilities();
            }
            widevineRes = widevineInfo.getWidevineDRMAgentCapabilities();
        }        
        retInfos.add(new java.util.AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.WIDEVINE,widevineRes));

        try
        {
            String sdkVersion = getSdkVersion(appContext).toLowerCase();
            if (sdkVersion.contains("vodrm"))
            {
                vodrmRes = "LV1";
            }
            retInfos.add(new java.util.AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.VODRM,vodrmRes));
            playreadyRes = getSecurityLevelForUrl(sdkVersion);
            retInfos.add(new java.util.AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.PLAYREADY,playreadyRes));

            int vmxIdx = sdkVersion.indexOf("_vmx");
            if(vmxIdx >= 0)
            {
               verimatrixRes = "Software";
            }
            retInfos.add(new java.util.AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.VERIMATRIX,verimatrixRes));

        }
        catch (Exception ex) {

            vodrmRes = "Unknown";
            playreadyRes = "Unknown";
            verimatrixRes = "Unknown";
            retInfos.add(new java.util.AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.VODRM,vodrmRes));
            retInfos.add(new java.util.AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.PLAYREADY,playreadyRes));
            retInfos.add(new java.util.AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.VERIMATRIX,verimatrixRes));
        }

        return retInfos;
    }    
    
    
    //**************************************************************************************************************************************
    /**
     * @hide
     * Collect the default information of at the specified type
     *
     * @param mimeType The MIME type of the codec
     * @param secure   It is a secure play
     * @return The VOPerformancePoint[] information, could be null if it does not exists
     */
    //**************************************************************************************************************************************
   public VOPerformancePoint[] getDefaultPerformancePoints(String mimeType, boolean secure) {
       VOPerformancePoint[] pp = null;
       if ("video/avc".equalsIgnoreCase(mimeType)) {
           if (secure) {
               pp = systemInfo.performancePointsForSecureH264;
           } else {
               pp = systemInfo.performancePointsForH264;
           }
       } else if ("video/hevc".equalsIgnoreCase(mimeType)) {
           if (secure) {
               pp = systemInfo.performancePointsForSecureHEVC;
           } else {
               pp = systemInfo.performancePointsForHEVC;
           }
       } else {
           throw new IllegalArgumentException();
       }
       return pp;
   }
    public VODownloadedFragment getDownloadedFragment(int index) {


        VODownloadedFragment fragment = (VODownloadedFragment) REY2MkUyNDE4NTU0NDFFOTlCM0E1NDYzRTMxNTdERDg(index);


        if (fragment == null) return null;

        return fragment;


    }
    public int getDuration(){
        return M0E2Q0E3Q0IyMkVBNDFFNDhEMTFFNkExOEIyNzBGNDk();
    }
    public int getExperienceMetricsFail() throws UnsupportedOperationException {
        return Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();
    }
    public int getExperienceMetricsSuccess() throws UnsupportedOperationException{

        return QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
    }

    @Override
   public Bitmap getFrameAt(int position ) {

        if(null !=alternateController) {
            return alternateController.getThumbnail(position);
        }
        return captureFrame(position);


   }
   public int getHttpStreamingAlternateBitrate() {
        return MUJERjY4RTEwQjdBNDhDMjkzNzEwNTg2OUQ0NDA0NTQ();
    }
    public int getHttpStreamingCurrentBitrate() {
        return RTU3REI2NzU3RTQ4NDgxODg0N0RGRkFCQTIwNEFDQTA();
    }
    public int getHttpStreamingEdgePosition() {

        int[] position = getHttpStreamingSeekableRangeExtended();
        if (null != position && 3 <= position.length) {
            return position[2];
        }
        return 0;
    }

    public ByteBuffer getHttpStreamingMetadataId3()
    {

        int requiredbufsize = N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0ISize();


        if(requiredbufsize<=0) return null; // No id3 information avaible
        ByteBuffer buffer=ByteBuffer.allocateDirect(requiredbufsize);

        if(null!=buffer)
        {
            N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0I(buffer,requiredbufsize);

        }
        return buffer;


    }
    public int[] getHttpStreamingSeekableRange() {
        int[] seekableRange = getHttpStreamingSeekableRangeExtended();
        return Arrays.copyOfRange(seekableRange,0,2);
    }


    protected int[] getHttpStreamingSeekableRangeExtended() {

        int[] seekableRange = RUVBQ0EzNjlBRkU1NEEyNTk2NjgxOTI1NTZCQjU0MUM();

        if (null != seekableRange && -1 != seekableRange[0]) {
            return seekableRange;
        }
        int duration = getDuration();
        return new int[] {0, duration, duration};
    }

    VOPlaybackSessionReport getNonFilteredPlaybackSessionReport() {
        if (!QTkwMDRDQTRDRDc0NDA2REIzRDM2RDM4MzM2MUYwQUQ()) {
            return null;
        }
        return sessionReport;
    }

    public VOPerformancePoint[] getPerformancePoints(String mimeType, boolean secure) {
        VOPerformancePoint[] pp = null;
        if ("video/avc".equalsIgnoreCase(mimeType)) {
            if (secure) {
                pp = systemInfo.configuredPerformancePointsForSecureH264;
            } else {
                pp = systemInfo.configuredPerformancePointsForH264;
            }
        } else if ("video/hevc".equalsIgnoreCase(mimeType)) {
            if (secure) {
                pp = systemInfo.configuredPerformancePointsForSecureHEVC;
            } else {
                pp = systemInfo.configuredPerformancePointsForHEVC;
            }
        } else {
            throw new IllegalArgumentException();
        }
        // Fall back to the defaults when nothing is configured
        return pp == null ? getDefaultPerformancePoints(mimeType, secure) : pp;
    }

    public VOPlaybackSessionReport getPlaybackSessionReport() {
        if (!QTkwMDRDQTRDRDc0NDA2REIzRDM2RDM4MzM2MUYwQUQ()) {
            return null;
        }
        if (sessionReport == null) {
            return null;
        }
        if (((String) sessionReport.getInfoValues().get("terminated_code")).length() > 0) {
            return null;
        }
        if (((Integer) sessionReport.getValue("average_bitrate")).intValue() < 0) {
            return null;
        }
        if (((Integer) sessionReport.getValue("average_bandwidth")).intValue() < 0) {
            return null;
        }
        if (((Integer) sessionReport.getValue("average_time_in_rebuffering")).intValue() < 0) {
            return null;
        }
        if (((Integer) sessionReport.getValue("nb_alternate_switch_dn")).intValue() < 0) {
            return null;
        }
        if (((Integer) sessionReport.getValue("nb_alternate_switch_up")).intValue() < 0) {
            return null;
        }
        if (((Integer) sessionReport.getValue("session_duration")).intValue() < 0) {
            return null;
        }
        if (((Integer) sessionReport.getValue("rebuffering_count")).intValue() < 0) {
            return null;
        }
        return sessionReport;
    }

    public PlayerState getState() {
        if (isCasting()) {
            return PlayerState.CASTING;
        }
        return PlayerState.values()[ODdGQTQzQTNGOUFGNEIwRUE0QzdEMzZCODI5ODVEODM()];
    }

    public String getStreamURL() {
        QzA1NkYwQUNGNkVGNEEyREI5ODBDMUI5MENCNzQ3Mjk();
        return contentId;
    }

    public String getStreamUri() {
        return sourceUrl;
    }

    @Override
    public VOSubtitle getSubtitle(int index) throws UnsupportedEncodingException {
        VOSubtitle subtitle = new VOSubtitle("emptySub");
        if (!RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjE(subtitle, index)) {
            return null;
        }
        cachedStatus = subtitle.getFormat();
        int format = cachedStatus;
        if (format == 0 || format == 1) {
            // A UTF-8 label is only used when the text survives a UTF-8 round trip, else Cp1252
            boolean useLabel = !(currentSubtitleCharset.equals("UTF-8")
                    && new String(subtitle.getRAWText(), "UTF-8").getBytes().length != subtitle.getRAWText().length);
            byte[] rawText = subtitle.getRAWText();
            if (useLabel) {
                subtitle.setText(rawText, currentSubtitleCharset);
            } else {
                subtitle.setText(rawText, "Cp1252");
            }
        } else if (format == 2) {
            subtitle.setText(subtitle.getRAWText(), "UTF-8");
        } else if (format == 3) {
            subtitle.setText(subtitle.getRAWText(), "UTF-16LE");
        } else {
            subtitle.setText(subtitle.getRAWText(), "unicode");
        }
        return subtitle;
    }

    public VOSubtitleFile[] getSubtitleFiles() {
        return subtitleFiles;
    }

    @Override
    public VOSubtitleTrack[] getSubtitleTracks() {
        if (isCasting()) {
            return ((CastPlaybackController) castingSession).getSubtitleTracks();
        }
        return (VOSubtitleTrack[]) RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks();
    }

    public Rect getTIFLayoutSurface(int width, int height) {
        return VOUtils.getMediaCodecSurfacePosition(displayMode, getVideoWidth(), getVideoHeight(), getPixelAspectRatio(), width, height);
    }

    public VOVRManager getVRManager() {
        if (vrManager == null) {
            vrManager = new VOVRManager(this);
        }
        vrManager.setPlayer(this);
        return vrManager;
    }

    public int getVideoExperienceMode() throws UnsupportedOperationException {
        return NDJBMUIzNDI3NDFFNEQ4NUEwQURFQzE2NTM0MUY3OEM();
    }

    public int getVideoHeight() {
        return Q0ZCRThGNDg1MDI3NEVERUFEMzZENzk3MjMwNUY5MDU();
    }

    public int getVideoWidth() {
        return RjAyNzJGMjIwODYwNDFCQ0E4MDcwRUE5OUIxQjA5M0U();
    }

    public boolean isCasting() {
        // Casting is only possible when the Cast library is present
        try {
            Class.forName("com.google.android.gms.cast.Cast");
        } catch (Exception ex) {
            return false;
        }
        return CastPlaybackController.isCastConnected();
    }

    public boolean isHttpStreamingAlternateAudioOnly() {
        return MTdCN0I4NEM0QkRENEMzNTg4NjQ3ODA4NUEwM0Y3Qjc();
    }

    /**
     * Indicates whether the player is set to replay its playback
     * contents once it has reached the end.
     *
     * @return true if the player is set to replay its playback
     * contents once it has reached the end, else false
     */

    public boolean isLooping(){
        return RjBEMEVFQzFERURDNEQ1QUI2OTE5NUEwM0FCRUVFNUU();
    }

    
    /**
     * Tells you about the playing state
     * @hide
     */
    
    public boolean isPlaying() {
 
        if((null != castingSession && isCasting())){
            return ((CastPlaybackController) castingSession).isPlaying();
        }
        return isSeekable() ;
    }    

    public boolean isPrimaryContentPlaying() {
        return NDQ0MzM0NjU1QjlFNDVDRUE1M0NEQUIzMEQ4OEY3QzU();
}
    /**
     *
     * @hide
     */
    @Override
    public VOSubtitleFile openSubtitleFile(String url) throws IOException, UnsupportedOperationException {

        clearSubtitleOverlays();

        // Calculate the fileID from the position of the object

        int currentsubtitles = subtitleFiles==null?0:subtitleFiles.length<maxSubtitleFiles?subtitleFiles.length:-1;
        if ( -1 == currentsubtitles) {
            throw new IllegalStateException(" too many VOSubtitleFile are opened (max=" + maxSubtitleFiles + ") - call closeSubtitleFile()");
        }


        VOSubtitleFile file;


        file =  new com.telvanex.voplayer.VOSubtitleFile(url,currentsubtitles,new WeakReference<>(this));


        // Now open the file

        MDQzMUY3MjVCNjI4NDIzMUFCRjg5RDQ1RDE2NEM2NkM(url, file.getFileId());


        cachedStatus = -1;

        currentSubtitleCharset = defaultCharset;
        VOSubtitleTrack[] tlist = getSubtitleTracks();
        currentSubtitleCharset = defaultCharset;

        if(null != tlist && tlist.length>0) {

            for (int i = 0; i < tlist.length; i++) {
                String langname = tlist[i].getName();
                if (1 == tlist[i].getSubtitleType() && null != langname) {
                    // Check language

                    for (int j = 0; j < languageCodes.length; j++) {
                        if (languageCodes[j].toLowerCase(Locale.getDefault()).equals(langname.toLowerCase(Locale.getDefault()))) {
                            currentSubtitleCharset = languageCharsets[j];
                            break;
                        }


                    }
                    break;
                }
            }
        }

        muted=true;
        postRefresh();

        // Insert the item

        VOSubtitleFile[] newSubtitleFile = new VOSubtitleFile[currentsubtitles+1];
        for(int i=0;i<currentsubtitles;i++){

            newSubtitleFile[i]=subtitleFiles[i];

        }
        newSubtitleFile[currentsubtitles]=file;
        subtitleFiles=newSubtitleFile;

        return file;
    }
    /**
     * Pauses playback.
     */
    
    
    public void pause() {
        VOCrashReporter.logEvent(logTag,"java2");
        stayAwake(false);
        if(null !=sessionReport ){
            sessionReport.pauseSession();
        }
        if(isCasting()){
            ((CastPlaybackController) castingSession).pause();
        } else{
            RjM3RURFNzE2NTRENDBEREI5MkIzRTBCQjk0QkMyOUM();
        }




    }
    /**
     * Prepares the player and waits until the preparation is signalled.
     * Must not be called from the main thread.
     *
     * @throws IOException declared for callers of the synchronous preparation
     */

    
    
    
    public void prepare() throws IOException {
        if ( Looper.myLooper() == Looper.getMainLooper()) {
        	throw new IllegalStateException();
        }

        synchronized(bufferLock)
        {
            prepareSignalled = false;
        }

        prepareAsync();

        try
        {
        	synchronized(bufferLock)
        	{		      
                // Blocks until preparation is signalled on bufferLock, even if the signal came
                // before this wait; an InterruptedException ends the wait silently and returns as
                // if preparation were done.
                while (!prepareSignalled) {
                    bufferLock.wait();
                }
   			}
        }
        catch(InterruptedException ex)
        {
        }
    }


    
    /**
     * This method is the same than {@link #prepare()}} except that it's asynchronous.
     *
     * @throws IllegalStateException if the data source has not been specified.
     * @see #setDataSource(String)
     *
     */
    
    public void prepareAsync() 
    {

        Map<String, String> data = new HashMap<String, String>();

        try {
            data.put("p1",sourceUrl);
            data.put("p2",drmType.toString());
            data.put("p3",customData);
            data.put("p4",adUrl);
        }
        catch (Exception ex)
        {
            data.put("px","error to retreive them...");

        }
        VOCrashReporter.logEvent(logTag,"java7",data);
    onReleaseHook();



        if (this.sourceUrl == null) {
            throw new IllegalStateException("No data source set");
        }

        if (this.lifecycle == null && !this.applicationInBackground && QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY()){
            throw new IllegalStateException("LifeCycle must be set with setLifecycle method (you can also use setApplicationInBackground as an alternative)");
        }

        if(false == fullscreen &&  !checkClassNames(Boolean.valueOf(QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY() && Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(logLevelSetting)))){
            throw new IllegalStateException("Proguard mapping failed! It is mandatory for this configuration, check the configuration file and don't use the default proguard file.");
        }

        String internalSdkVersion = this.retrieveSdkInternalVersion(appContext);

        if (internalSdkVersion != null && internalSdkVersion.contains("demo_")){
            demoLicenseDetected = true;
            if (surfaceView != null && demoLicenseDetected == true)
            {
                surfaceView.setPlayerVisible(true);
            }
        }

        activePlayers.remove(this);
        activePlayers.add(this);

        if(true == pendingConfigApply){
            try {
              setDataSource(sourceUrl);
            }
            catch (IOException ex)
            {


            }

            setVideoView(backupSurfaceView);

            setScreenOnWhilePlaying(keepScreenOn);

            setAudioStreamType(audioStreamType);
            setLooping(looping);
            setHttpStreamingEventPlaylistEnabled(eventPlaylistEnabled);
            setHttpStreamingTypicalBitrate(typicalBitrate);
            setHttpStreamingMinimumBitrate(minimumBitrate);
            setHttpStreamingMaximumBitrate(maximumBitrate);
            setAudioEnabled(audioEnabled);
            // proxyType is used as an index into ProxyType, so it must stay within 0..4 or
            // values()[...] throws ArrayIndexOutOfBoundsException.
            setProxyParameters(proxyHost, proxyPort, ProxyType.values()[proxyType], proxyUsername, proxyPassword);
            setCookie(cookie);
            setUserAgent(userAgent);
            setAdTagUrl(adTagUrl);
            setHttpStreamingKey(httpStreamingKey);
            setDrmType(drmType);
            setAdContentType(adContentType);
            setCustomData(customData);
            setCookies(cookies);
            setDrmHeaders(drmHeaders);
            setAdUrl(adUrl);
            pendingConfigApply = false;

        }

        setAudioEnabled(audioEnabled);

        setProxyParameters(proxyHost, proxyPort, ProxyType.values()[proxyType], proxyUsername, proxyPassword);

        if(null!=eventHandler)
        {
            state=InternalState.PREOPENING;
            if (null == engine) {
                engine = FrameTicker.getInstance();
                engine.addHandler(eventHandler);
            }
            new VOPlayer.OpenCheckThread().start();
        }
    }

	/**
	 * Stops the playback, releases all resources Instances of this object are not reusable after this point
	 */
	public void release()
	{
		VOCrashReporter.logEvent(logTag, "java4");

		setLifecycle(null);

		isCasting();

		// stop the adapter
		if (null != hdmiAudioReceiver)
		{
			hdmiAudioReceiver.dispose();
		}

		// Reset the banner manager
		if (null != adBannerManager)
		{
			adBannerManager.reset();
		}

		if (null != engine)
		{
			engine.removeHandler(eventHandler);
			engine = null;
		}

		stayAwake(false);
		updateKeepScreenOn();

		// Clear all active listener
		preparedListeners.clear();
		bufferingListeners.clear();
		downloadListeners.clear();
		completionListeners.clear();
		seekCompleteListeners.clear();
		errorListeners.clear();
		infoListeners.clear();
		informationListeners.clear();
		videoSizeListeners.clear();

		surfaceView = null;
		glSurfaceView = null;

		released = true;

		clearPlaybackState();

		state = InternalState.RELEASING;

		// Remove from activePlayers
		activePlayers.remove(this);

		resetForZapping(false);

		sessionReport = null;

		// Reset fingerprint data
		fingerprintData.setData(null, 0);

		reportExperience();

		clearSubtitleOverlays();
		NUQ0MDk2QjI3RjBBNEIwMjkwN0Q5OUQ5MUUwNkM3NDg();
		clearSubtitles();

		clearPlaybackState();

		// Nullify the player
		mediaPlayer = null;

		if (null != widevineAgent)
		{
			widevineAgent.releaseDrmManager();
			drmSessionActive = false;
		}
		releaseDrm();

		// Render lock
		if (null != renderLock)
		{
			renderLock = null;
		}

		// release the chromecast session
		if (null != castingSession)
		{
			((CastPlaybackController) castingSession).removeListener();
			castingSession = null;
		}

		if (null != alternateController)
		{
			alternateController.release();
			alternateController = null;
		}
	}

	/**
	 * Unregisters the listener object previously registered with {@link #setOnBufferingUpdateListener(OnBufferingUpdateListener)}.
	 *
	 * @param listener The listener to unregister
	 */
	public void removeOnBufferingUpdateListener(final OnBufferingUpdateListener listener)
	{
		bufferingListeners.remove(listener);
	}

	/**
	 * Unregisters the listener object previously registered with {@link #setOnCompletionListener(OnCompletionListener)}.
	 *
	 * @param listener The listener to unregister
	 */
	public void removeOnCompletionListener(final OnCompletionListener listener)
	{
		completionListeners.remove(listener);
	}

	/**
	 * Unregisters the listener object previously registered with {@link #setOnDownloadUpdateListener(OnDownloadUpdateListener)}.
	 *
	 * @param listener The listener to unregister
	 */

	public void removeOnDownloadUpdateListener(final OnDownloadUpdateListener listener)
	{
		downloadListeners.remove(listener);
	}

	/**
	 * Unregisters the callback function previously registered with {@link #setOnErrorListener(OnErrorListener)}.
	 *
	 * @param listener The listener to unregister
	 */
	public void removeOnErrorListener(final OnErrorListener listener)
	{
		errorListeners.remove(listener);
	}

	/**
	 * Unregisters the callback function previously registered with {@link #setOnInfoListener(OnInfoListener)}.
	 *
	 * @param listener The listener to unregister
	 */
	public void removeOnInfoListener(final OnInfoListener listener)
	{
		infoListeners.remove(listener);
	}

	/**
	 * Unregisters the callback function previously registered with {@link #setOnInformationListener(OnInformationListener)}.
	 *
	 * @param listener The listener to unregister
	 */
	public void removeOnInformationListener(final OnInformationListener listener)
	{
		informationListeners.remove(listener);
	}

	/**
	 * Unregisters the listener object previously registered with {@link #setOnPreparedListener(OnPreparedListener)}.
	 *
	 * @param listener The listener to unregister
	 */
	public void removeOnPreparedListener(final OnPreparedListener listener)
	{
		preparedListeners.remove(listener);
	}

	/**
	 * Unregisters the listener object previously registered with {@link #setOnSeekCompleteListener(OnSeekCompleteListener)}.
	 *
	 * @param listener The listener to unregister
	 */
	public void removeOnSeekCompleteListener(final OnSeekCompleteListener listener)
	{
		seekCompleteListeners.remove(listener);
	}

	/**
	 * Unregisters the listener object previously registered with {@link #setOnVideoSizeChangedListener(OnVideoSizeChangedListener)}.
	 *
	 * @param listener The listener to unregister
	 */
	public void removeOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener)
	{
		videoSizeListeners.remove(listener);
	}

	/**
	 * Resets the media player to its uninitialized state.  After calling this method, you will have to initialize it again by setting the media
	 * file URL and the display.
	 */
	public void reset()
	{
		// Reset the playback object before continuing
		released = true;

		clearPlaybackState();

		setLifecycle(null);

		if (isCasting())
			((CastPlaybackController) castingSession).reset(); //No need to trycatch

		// Reset the banner manager
		if (null != adBannerManager)
		{
			adBannerManager.reset();
			adBannerManager = null;
		}

		if (null != engine)
		{
			engine.removeHandler(eventHandler);
			engine = null;
		}

		if (null != eventHandler)
		{
			if (eventHandler.hasMessages(11001))
			{
				state = InternalState.CREATED;
			}

			if (eventHandler.hasMessages(11002))
			{
				state = InternalState.CREATED;
			}

			if (eventHandler.hasMessages(1))
			{
				state = InternalState.CREATED;
			}

			eventHandler.removeCallbacksAndMessages(null);
		}

		// wait up to one second for the preopening thread to stop
		int waited = 0;
		while (InternalState.PREOPENING == state)
		{
			if (waited < 1000)
			{
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
				}
				waited = waited + 50;
			}
			else
			{
				break;
			}
		}

		clearSubtitleOverlays();
		subtitlesOsdEnabled = false;
		released = false;
		castActive = true;

		stayAwake(false);

		alternateInfos = null;
		audioTrackName = null;
		frameCount = QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
		currentVariantIndex = Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();

		QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU();
		clearSubtitles();

		clearPlaybackState();
		if (clearVideoViewAtReset)
			hideSurfaceLayouts();

		setSurfaceView(null, 0);
		backupSurfaceView = null;
		benchmarkDone = false;
		bitrate = -1;

		eventHandler.removeCallbacksAndMessages(null);

		audioEnabled = true;
		codecOverride = 0;

		if (widevineAgent != null)
		{
			widevineAgent.cancelPendingWait();
			drmSessionActive = false;
		}

		releaseDrm();

		// Reset variables
		customData = null;
		cookies = null;
		drmHeaders = null;
		adUrl = null;
		adContentType = null;
		adTagUrl = null;
		httpStreamingKey = null;
		dolbyAudio = false;
		pendingDrmError = 0;
		adRequestOptions.nonLinearClosable = false;
		adRequestOptions.nonLinearDurationOverride = -1;
		adRequestOptions.vmapAutoRefresh = false;
		adRequestOptions.vmapAutoRefreshPeriod = -1;

		resetForZapping(true);

		// Reset the player session report
		sessionReport = new VOPlaybackSessionReport(appContext);

		if (null != dataSource)
		{
			MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(dataSource);
		}

		if (null != cachedSessionId)
		{
			MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(cachedSessionId);
		}

		QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(appContext, cachedSessionId, DrmAgent.useAndroidXDependency());
		QjNBRDRGMTEwMTZCNDg2NDhDQTU1RTE4MTFCQ0U4QTM("lib" + VOLibraryLoader.getLibraryName() + ".so");

		RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(appContext.getPackageName());

		if (!VOPlatformAnalyzer.isMultithreadDecodingSupported())
			forceMultithreadDecoding(false);

		loadBitrateLimits(appContext);

		// Set the log level
		VOLogger.setForceMinPriority(false);

		if (Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(logLevelSetting))
			setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, false);
		else
			setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, true);

		// Reset fingerprint data
		fingerprintData.setData(null, 0);

		if (alternateController != null)
		{
			alternateController.release();
		}
	}

	/**
	 * Seeks forward or backward by a time offset
	 *
	 * @param msec The offset in milliseconds to seek back or forward.
	 */
	public void seekTo(int msec)
	{
		VOCrashReporter.logEvent(logTag, "java3: " + msec);

		bufferingReported = true;
		if (isCasting())
			((CastPlaybackController) castingSession).seek(msec);
		else
			seekTo(msec, 0);
	}

	/**
	 * Seeks forward or backward by a time offset
	 *
	 * @param msec The offset in milliseconds to seek back or forward.
	 * @param seekMode The seek mode
	 */
	public void seekTo(int msec, int seekMode)
	{
		bufferingReported = true;

		if (isCasting())
			((CastPlaybackController) castingSession).seek(msec);
		else
		{
			//check if alternateController is available
			if (null != alternateController)
			{
				if (alternateController.getState() == ScrubbingManager.ManagerState.AVAILABLE || alternateController.getState() == ScrubbingManager.ManagerState.COMPLETE)
				{
					int pos = alternateController.takeLastPosition();

					if (pos != 0)
					{
						msec = pos;
					}

					seekMode = 1;
				}

			}

			NjFEMDk1RTE1QTE2NEY5Qzg4ODJBNzVBMkE3MzEzNDc(msec, seekMode);
		}
	}

	/**
	 * Used to indicate if the player enable to seek into ad
	 *
	 * @param allowed Setting the boolean to true enable ad seeking
	 */
	public void setAdSeekToAllowed(boolean allowed)
	{
		OURENjYyODJFNDg0NEVGNUI4RkM5MkU1NkIyQzkzQTY(allowed);
	}

	/**
	 * Change the current alternate using index from options
	 *
	 * @param index Specifies the alternate index to switch.
	 */
	public int setAlternateByIndex    (  int index ) throws UnsupportedOperationException
	{
		return  Nzk2RDVGQTMzNjE3NDUxNjg1MjE2RDVCQkM2NDU3NDI(index);
	}

	/**
	 * If the application is in application background
	 *
	 * @param inBackground True to assign the player to background
	 */
	public void setApplicationInBackground(boolean inBackground)
	{
		applicationInBackground = true;
		applyPlaybackState(inBackground);
	}

	/**
	 * Depending of the parameter, enable to boost or shrink  level of the audio
	 *
	 * @param audioBoosterValue This value specifies additionnal audio level, -1 disables the booster
	 */
	public void setAudioBoosterMode(int audioBoosterValue) throws UnsupportedOperationException
	{
		if (-1 == audioBoosterValue)
		{
			MUUyOTVGQzNGNzhFNEE0RkEzQjU0QkYyREU3Mzk1N0E(1, false, 0);
		}
		else
		{
			MUUyOTVGQzNGNzhFNEE0RkEzQjU0QkYyREU3Mzk1N0E(1, true, audioBoosterValue);
		}
	}

	/**
	 * Enable to choose the audio presenter type during stream playback in order to change audio implementation during stream flow if necessary. requires API min
	 * Level to 19 to use AudioTrack
	 *
	 * @param presenter the audio presenter to use.
	 */

	public void setAudioPresenter(AudioPresenter presenter) throws UnsupportedOperationException, IllegalStateException
	{

		if (Build.VERSION.SDK_INT < 19)
		{
			if (presenter == AudioPresenter.AUDIOTRACK)
				throw new UnsupportedOperationException("min sdkVersion supported:19");
		}
		QjJDQTI0RUMyQkMzNEJCOTlDRDRDNzlCMTdBM0U3MDIK(presenter.ordinal());
	}

	/**
	 * Sets the Android audio stream type used for playback.
	 *
	 * @param streamType The audio stream type.
	 */
	public void setAudioStreamType(int streamType)
	{
		audioStreamType = streamType;
		NkE1NTg1QjBGMUYwNDU3NEFDMTRDNTM3RkMyNkZBN0E(streamType);
	}

	/**
	 * Change current audio language from the initialy set options
	 *
	 * @param trackName String value contaning the selected languahe
	 */
	public int setAudioTrack(String trackName) throws UnsupportedOperationException
	{
		// Set it even if invalid to keep track/trace of the selected language
		audioTrackName = trackName;

		if (trackName != null)
		{
			if (isCasting())
			{
				return ((CastPlaybackController) castingSession).selectAudioTrack(trackName);
			}
			else
			{
				return NTMwOTE1NkVDQTZENEU2REJBOEJGMTFDODVBQTM0MDg(trackName);
			}
		}

		return -1;
	}

	/**
	 * Set the current chromecast receiver API platform to try to connect
	 *
	 * @param channelName
	 */
	public void setCastChannelName(String channelName)
	{
		if (isCastAvailable())
		{

			if (null == castingSession)
				castingSession = new CastPlaybackController(channelName, this);
			else
				((CastPlaybackController) castingSession).initMessageChannel(channelName);
		}
	}

	/**
	 * Set the new chromecastContext in Chromecast session if not didn't init.
	 *
	 * @param context Chromecast context
	 */
	public void setCastContext(Object context)
	{
		if (isCastAvailable())
		{
			if (null == castingSession)
				castingSession = new CastPlaybackController(context, this);
			else
				((CastPlaybackController) castingSession).setCastContext(context);
		}
	}

	/**
	 * Set the new mediaMetaData for chromecast
	 *
	 * @param data metadata witch will be sent
	 */
	public void setCastMetadata(Object data)
	{
		if (null != castingSession)
		{
			((CastPlaybackController) castingSession).setMediaMetadata(data);
		}
	}

	public void setChromeCastAlternateParameters(String sourceUrl, String url, DrmAgent.EDrmType drmType, String clientFileLocations[], String sessionId[], String clientId,
			VOCCastExternalSubtitle[] subtitleArray)
	{
		if (null != castingSession)
		{
			((CastPlaybackController) castingSession).configure(sourceUrl, url, drmType, clientFileLocations, sessionId, clientId, subtitleArray);
		}
	}

	/**
	 * Set/Reset VideoView on Reset state
	 *
	 * @param clearVideoViewAtReset if set to true, this enables a re-creation of output surface on reset state.
	 */
	public void setClearVideoViewAtReset(boolean clearVideoViewAtReset)
	{
		this.clearVideoViewAtReset = clearVideoViewAtReset;
	}

	/**
	 * Sets the cookie string to be used for all sources.
	 *
	 * @param cookie String listing cookie settings.
	 */
	public void setCookie(String cookie)
	{
		this.cookie = cookie;

		if (null != cookie)
		{
			M0E3RUFBMzFCRTU2NERCQzhGNkU3MEQ4MDVCN0Q2OUI(cookie);
		}
	}

	/**
	 * Applies custom options to the player.
	 *
	 */
	public void setCustomMode(Map<String, Object> options) throws IllegalArgumentException, UnsupportedOperationException
	{

		boolean previousStateAdsEnable = adsEnabled;

		// First disable adsEnabled, then reanabled just if the parameter DisableMaxPlayableHeight if found
		adsEnabled = false;

		if (null != options)
		{

			for (String key : options.keySet())
			{

				if (key.equals("AdaptiveBitrateSensitivity"))
				{
					int status = (int) options.get(key);

					if (1 == status)
					{
						this.NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(1, 0);
					}
					else if (2 == status)
					{
						this.NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(3, -1);
					}
				}
				else if (key.equals("LiveLatency"))
				{
					int latency = (int) options.get(key);
					this.NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(4, latency);
				}
				else if (key.equals("ZeroLagAlternateSwicthDemo"))
				{
					this.NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(2, 0);
				}
				else if (key.equals("APIModeForHLSLiveSeek"))
				{
					int seekMode = (int) options.get(key);
					LiveSeekMode mode = (1 == seekMode) ? LiveSeekMode.LIVESEEK_MODE_POSITION_VARIABLE : LiveSeekMode.LIVESEEK_MODE_POSITION_FIXED;
					this.setLiveSeekMode(mode);
				}
				else if (key.equals("FaasOfflineMode"))
				{
					VOFragmentationManager.setOfflineMode(resolveAndroidAsset((String) options.get(key)));
				}
				else if (key.equals("ScrubbingMode"))
				{
					this.RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(key, options.get(key));
				}
				else if (key.equals("CodecType"))
				{
					int codecType = (int) options.get(key);

					if (codecType >= 0 && codecType <= 8)
					{
						this.codecOverride = codecType;
					}
				}
				else if (key.equals("AlternativeMediaCodecTime"))
				{
					this.RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(key, options.get(key));
				}
				else if (key.equals("DisableMaxPlayableHeight"))
				{
					int status = (int) options.get(key);

					if (1 == status)
					{
						adsEnabled = true;
					}
					else
					{
						adsEnabled = false;
					}
				}
				else if (key.equals("AutoPauseIfHdmiUnplugged"))
				{
					// only forwarded on TV devices
					if (systemInfo.isTV)
					{
						autoPauseIfHdmiUnplugged = Integer.valueOf(1).equals(options.get(key));
						this.RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(key, options.get(key));
					}
				}
				else if (key.equals("SmoothStreamingUpdateManifest"))
				{
					int status = (int) options.get(key);
					if (1 == status)
					{
						NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(5, 1);
					}
					else if (0 == status)
					{
						NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(5, 0);
					}
				}
				else if (key.equals("PreferredIPResolveType"))
				{
					int status = (int) options.get(key);
					NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(6, status);
				}
				else if (key.equals("TemporaryRedirectAsPermanent"))
				{
					int status = (int) options.get(key);
					if (1 == status)
					{
						NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(7, 1);
					}
					else
					{
						NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(7, 0);
					}
				}
				else if (key.equals("DolbyAudio"))
				{
					int status = (int) options.get(key);
					int check = 0;
					if (1 == status)
					{
						/*activate dolby audio: pick the best encoding the device supports*/
						int audioChannels = systemInfo.audioChannels;
						if (audioChannels >= 6)
						{
							for (int i = 0; i < systemInfo.audioEncodings.length; i++)
							{
								if (5 == systemInfo.audioEncodings[i] && check < 1)
									check = 1;
								else if (6 == systemInfo.audioEncodings[i] && check < 2)
									check = 2;
							}
						}
						status = check;
					}
					this.RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(key, new Integer(status));
				}
				else if (key.equals("AdBanner"))
				{
					AdBannerParameters banner = (AdBannerParameters) options.get(key);
					adBannerManager = new VOAdBannerManager(banner);
					if (surfaceView != null)
						adBannerManager.setVideoView(surfaceView);
				}
				else if (key.equals("LowLatencyCMAF"))
				{
					int playerType = (int) options.get(key);
					NkZBMkVFQTgxOUY3NDNEQzgwODkwNTZBNzk4NjcxMjk(8, playerType);
				}
				else
				{
					this.RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(key, options.get(key));
				}
			}
		}

		if (previousStateAdsEnable != adsEnabled)
		{
			loadBitrateLimits(appContext);
		}
	}

	/**
	 * Sets the data source as a content Uri.
	 *
	 * @param context the Context to use when resolving the Uri
	 * @param uri the Content URI of the data you want to play
	 */

	public void setDataSource(final Context context, final Uri uri) throws IOException, IllegalArgumentException, SecurityException
	{
		final String scheme = uri.getScheme();

		// if it's a file, use the path, otherwise use the whole URI string
		final String wmkdataSource = (scheme == null || scheme.equals("file")) ? uri.getPath() : uri.toString();

		// Call the original method to apply the DataSource
		setDataSource(wmkdataSource);
	}

	/**
	 * Sets the data source (file path or http URL) to play from
	 *
	 * @param path the path of the file, or the http URL
	 *
	 * @throws IllegalArgumentException if the path is null or empty
	 */
	public void setDataSource(final String path) throws IOException, IllegalArgumentException
	{

		VOCrashReporter.logEvent(logTag, "java6: " + path);

		if (null == path)
		{
			throw new IllegalArgumentException("Invalid file path or URL: cannot be null");
		}

		if (path.isEmpty())
		{
			throw new IllegalArgumentException("Invalid file path or URL: must not be empty");
		}

		sourceUrl = path;
		Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(sourceUrl);
		if (castingSession != null)
			((CastPlaybackController) castingSession).setDefaultContentId(sourceUrl);
	}

	/**
	 * Enables the capture of all modules informational messages
	 *
	 * @param DebugMapping Map containing each module level to set
	 */
	public void setDebugLevel(Map<DebugModule, DebugLevel> DebugMapping) throws IllegalArgumentException, UnsupportedOperationException
	{
		// Iterate the map to set all up
		if (null != DebugMapping)
		{
			for (DebugModule key : DebugMapping.keySet())
			{
				NUU5OTFGOUQ0OUVENDQxMTkyNjA5QTJEOENBNzE0NDE(key.ordinal(), DebugMapping.get(key).ordinal());
			}
		}
	}

	private boolean playbackFlag;
    private static String sharedValue = null;
    private static int sharedCount;

    public enum HttpHeaderFileType {
        VOMEDIA_HTTP_HEADER_FILE_TYPE_NONE,
        VOMEDIA_INFO_HEADER_FILE_TYPE_PLAYLIST,
        VOMEDIA_INFO_HEADER_FILE_TYPE_FRAGMENT,
        VOMEDIA_INFO_HEADER_FILE_TYPE_ALL
    }

    public static class AbrControls {
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MIN = 20;
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MAX = 300;
        public int m_iMaxBufferValue = -1;
        public int m_iLatencyValue = -1;
        public boolean m_bDisableHlsv4AudioOnly = false;
    }

    public void setDebugOption(DebugOption debugOption, Boolean Boolean) throws IllegalArgumentException, UnsupportedOperationException {
        if (DebugOption.DBG_OPT_SHOW_PLAYER_INFO == debugOption) {
            if (Boolean) {
                this.debugStartTimeMillis = System.currentTimeMillis();
            } else {
                this.debugStartTimeMillis = 0;
                this.debugSessionTag = null;
                this.bufferEvents = 0;
                this.alternateCount = 0;
                this.alternateInfos = null;
                updateOverlayText(false);
            }
        } else if (DebugOption.DBG_OPT_DISABLE_PROGUARD_CHECK == debugOption) {
            this.fullscreen = Boolean;
        } else {
            if (DebugOption.DBG_OPT_FORCE_MIN_INFO == debugOption) {
                VOLogger.setForceMinPriority(Boolean);
            }

            MDFDRUQ1OEI5NDE3NEY4QkI2MTg5Rjg0REE2QkMwRkU(debugOption.ordinal(), Boolean);
        }
    }

    public void setHttpAuthentication(String username, String password) {
        Q0U2MjIxQkFBNjY3NEY2OEJCMERBRDc5MTlFOEZCMzY(username, password);
    }

    public void setHttpCustomHeader(String headerKeyValue) {
        NkY4MUJEMDcwQzVDNDZGQ0E3NDRGNTNFOTczNDIzMzA(headerKeyValue);
    }

    public void setHttpStreamingAbrControlSettings(AbrControls abrControlSettings) throws IllegalArgumentException, UnsupportedOperationException {
        if (null != abrControlSettings) {
            NkVGM0VCOEMyNDJENDQwNjk0OENDNUU5Q0I1RTc0MTM(abrControlSettings);
        }
    }

    public void setHttpStreamingEventPlaylistEnabled(boolean enabled) throws UnsupportedOperationException {
        this.eventPlaylistEnabled = enabled;
        MjBCNDAwNEREMDYxNEMxRUI3NjlGQUExRjg4RjIyNjc(enabled);
    }

    @Override
    public void setHttpStreamingMaximumBitrate(int maximumBitrate) throws UnsupportedOperationException {
        this.maximumBitrate = maximumBitrate;
        if (this.typicalBitrate > this.maximumBitrate && maximumBitrate >= 0 && this.typicalBitrate >= 0) {
            this.typicalBitrate = this.maximumBitrate;
            MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(this.typicalBitrate);
        }

        if (maximumBitrate >= 0) {
            OTY2RUFGQUI2NTVGNDQ5MDkxNTZDNUZEM0M2QUZGMzM(maximumBitrate);
        }
    }

    public void setHttpStreamingMetadataId3Enabled(boolean enableId3) {
        RDEyNzE2QTUzN0VENDdEODg5OEUxRjYwNTg4MjhENjI(enableId3);
    }

    @Override
    public void setHttpStreamingMinimumBitrate(int minimumBitrate) throws UnsupportedOperationException {
        this.minimumBitrate = minimumBitrate;
        if (this.typicalBitrate < this.minimumBitrate && minimumBitrate >= 0 && this.typicalBitrate >= 0) {
            this.typicalBitrate = this.minimumBitrate;
            MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(this.typicalBitrate);
        }

        if (minimumBitrate >= 0) {
            RUMwMjQ5QkY3QUNGNDBGRkI0RjZGMzk2MEUzMTA5MTU(minimumBitrate);
        }
    }

    public void setHttpStreamingOutputHttpHeaderFiltering(HttpHeaderFileType fileType, String headerFilter) {
        MjgxMDZENTk1Q0JDNDhERUE4Q0JDNTNBOUFDQjVCRDA(fileType.ordinal(), headerFilter);
    }

    @Override
    public void setHttpStreamingTypicalBitrate(int bitrate) {
        this.typicalBitrate = bitrate;
        MUU0OEQ3QTlEMjlCNDNCQTg3NTBENzg5NjhFMzM5NjE(this.typicalBitrate);
    }

    public void setLifecycle(Lifecycle lifecycle) {
        if (this.lifecycle != null && this.lifecycleObserver != null && lifecycle != this.lifecycle) {
            this.lifecycle.removeObserver(this.lifecycleObserver);
        }

        this.lifecycle = lifecycle;
        if (this.lifecycle != null) {
            if (this.lifecycleObserver == null) {
                this.lifecycleObserver = new VOLifecycleObserver();
            }

            this.lifecycle.addObserver(this.lifecycleObserver);
        }

    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        N0I3ODcxNjA5NUNFNEVGRTgwQThCNkZBNjU4RDBBM0E(looping);
    }

    public int setMuted(boolean muted) {
        int ret = 0;
        if (!this.isCasting()) {
            ret = MjQ2NTAyQzU0NzNCNDg1N0FFMUM3NTQ5M0EwMzM3OEU(muted);
        }
        return ret;
    }

    protected void setNetworkEmulator(int emulatedNetwork) {
        MzY3QkUxRkE2RDc3NDFDMTg3RDdBNUIzQ0U3QzIyQzA(emulatedNetwork);
    }

    public void setNonLinearClosable(boolean closable) {
        if (this.adRequestOptions != null) {
            this.adRequestOptions.nonLinearClosable = closable;
        }
    }

    public void setNonLinearDurationOverride(int duration) {
        if (this.adRequestOptions != null) {
            this.adRequestOptions.nonLinearDurationOverride = duration;
        }
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingListeners.add(listener);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListeners.add(listener);
    }

    public void setOnDownloadUpdateListener(OnDownloadUpdateListener listener) {
        this.downloadListeners.add(listener);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListeners.add(listener);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListeners.add(listener);
    }

    public void setOnInformationListener(OnInformationListener listener) {
        this.informationListeners.add(listener);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListeners.add(listener);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListeners.add(listener);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeListeners.add(listener);
    }

    public void setPerformancePoints(String mime, boolean multimediaReq, VOPerformancePoint[] perfPoints) {
        VOPerformancePoint[] newPerfPoints;
        if (null != perfPoints) {
            newPerfPoints = Arrays.copyOf(perfPoints, perfPoints.length);
            // Order by 16x16 block count times frame rate
            Arrays.sort(newPerfPoints, new Comparator<VOPerformancePoint>() {
                @Override
                public int compare(VOPerformancePoint p1, VOPerformancePoint p2) {
                    if (p1 != null && p2 != null) {
                        int cDiff = (p1.getWidth() + 16 - 1) / 16 * ((p1.getHeight() + 16 - 1) / 16) * p1.getFrameRate()
                                - (p2.getWidth() + 16 - 1) / 16 * ((p2.getHeight() + 16 - 1) / 16) * p2.getFrameRate();
                        return cDiff;
                    } else {
                        throw new NullPointerException();
                    }
                }
            });
        } else {
            newPerfPoints = null;
        }

        if ("video/avc".equalsIgnoreCase(mime)) {
            if (multimediaReq) {
                this.systemInfo.configuredPerformancePointsForSecureH264 = newPerfPoints;
            } else {
                this.systemInfo.configuredPerformancePointsForH264 = newPerfPoints;
            }
        } else {
            if (!"video/hevc".equalsIgnoreCase(mime)) {
                throw new IllegalArgumentException();
            }

            if (multimediaReq) {
                this.systemInfo.configuredPerformancePointsForSecureHEVC = newPerfPoints;
            } else {
                this.systemInfo.configuredPerformancePointsForHEVC = newPerfPoints;
            }
        }
    }

    public void setPlatformAudioDecodingEnabled(boolean enableDecoding) throws UnsupportedOperationException {
        N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(enableDecoding);
        platformAudioDecodingEnabled = enableDecoding;
    }

    public void setProxyParameters(String proxyHost, int proxyPort, ProxyType proxyType, String proxyUsername, String proxyPassword) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyType = proxyType.ordinal();
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        if (null != this.proxyHost) {
            QTcyRDExOEU2QUU2NDRFRDg3RDRCREM3OTZGOTA2QUI(this.proxyHost, this.proxyPort, this.proxyType, this.proxyUsername, this.proxyPassword);
        }
    }

    @Override
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    @Override
    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }

    @Override
    public void setProxyUrl(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setSSLCACert(String path, int type) {
        MzQxMjk3MTVEMUE3NENCNEFCQzM3N0E3MUJDMjQ4OTA(path, type);
    }

    public void setSSLClientCert(String certPath, int certType, String pkeyPath, int pkeyType) {
        NDMwNzdCOEZBN0VENDgxNEFBNzA2QUVCQTQ3NEUxQUM(certPath, certType, pkeyPath, pkeyType);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (this.keepScreenOn != screenOn) {
            this.keepScreenOn = screenOn;
            this.updateKeepScreenOn();
        }
    }

    @Override
    public int setSubtitleTrack(String isoLanguageString, int subtitleTrackType) throws UnsupportedOperationException {
        this.clearSubtitleOverlays();
        currentSubtitleUri = isoLanguageString;
        int subtitleSelectRes;
        if (this.isCasting()) {
            subtitleSelectRes = ((CastPlaybackController)this.castingSession).selectSubtitleTrack(isoLanguageString, subtitleTrackType);
        } else {
            if (1 != subtitleTrackType) {
                this.clearSubtitles();
            }

            subtitleSelectRes = RkYxQzg4QUUwNkMwNDk0QTg3MUFGNkU4MDc0QUQzRTc(isoLanguageString, subtitleTrackType);
            if (subtitleSelectRes == 0) {
                this.muted = true;
                this.postRefresh();
                if (subtitleTrackType == 1) {
                    currentSubtitleCharset = defaultCharset;
                    if (isoLanguageString != null) {
                        for(int i = 0; i < languageCodes.length; ++i) {
                            if (languageCodes[i].toLowerCase(Locale.getDefault()).equals(isoLanguageString.toLowerCase(Locale.getDefault()))) {
                                currentSubtitleCharset = languageCharsets[i];
                                break;
                            }
                        }
                    }
                } else {
                    currentSubtitleCharset = subtitleTrackType == 2 ? secondSubtitleLabel : (subtitleTrackType == 3 ? thirdSubtitleLabel : (subtitleTrackType == 6 ? sixthSubtitleLabel : defaultCharset));
                }
            }
        }

        return subtitleSelectRes;
    }

    @Override
    public void setSubtitleVisibility(boolean enabled) {
        if (!enabled) {
            if (this.isCasting()) {
                ((CastPlaybackController)this.castingSession).disableSubtitles();
            }

            this.clearSubtitleOverlays();
        }

        this.setMuteState(enabled, -1);
    }

    public void setTIFVideoOverlayView(VOTIFVideoOverlayView tgpVideoView) {
        this.handler = new PlayerHandler(new WeakReference<>(this));
        this.overlayView = tgpVideoView;
    }

    public void setTIFVideoSurface(Surface surface) {
        this.fallbackEnabled = true;
        this.renderSurface = surface;
        this.systemInfo.codecTypeForce = CODECS_TYPE_HW_MC_TU_TV;
        this.systemInfo.codecTypeException = CODECS_TYPE_HW_MC_TU_TV;
        OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(this.systemInfo);
        RUQ3QTZDRTFBRDAyNDFBNDk2RDZDMTE0Q0U1MEM2QkI();
    }

    public void setThumbnailUrl(String spriteUrl, ScrubbingSpriteInfo spriteInfo) {
        this.setThumbnailUrl(spriteUrl, spriteInfo, null);
    }

    public void setThumbnailUrl(String spriteUrl, ScrubbingSpriteInfo spriteInfo, ScrubbingConfiguration scrubbingConfig) {
        if (this.isPlatformSupported()) {
            if (this.alternateController == null) {
                this.alternateController = this.state != InternalState.PREPARED && this.state != InternalState.PLAYING && this.state != InternalState.PAUSED && this.state != InternalState.BUFFERING && this.state != InternalState.STOPPED ? new ScrubbingManager(this, scrubbingConfig, false) : new ScrubbingManager(this, scrubbingConfig, true);
            }

            this.alternateController.configure(spriteUrl, spriteInfo);
        }

    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        if (userAgent != null) {
            MzM0NjhCMzY2ODYxNEIwN0E4OTRBRTY2OTg3RjgwMjA(userAgent);
        }

        WidevineAgentImpl widevineAgent = this.widevineAgent;
        if (widevineAgent != null) {
            widevineAgent.setUserAgent(userAgent);
        }

    }

    public void setVideoExperienceBenchmarkEnabled(boolean enableBenchmark) {
        this.videoExperienceBenchmarkEnabled = enableBenchmark;
    }

    public void setVideoExperienceConfig(int lowPowerOverride, int clockSpeed) throws UnsupportedOperationException {
        if ((lowPowerOverride == 0 || lowPowerOverride == 1 || lowPowerOverride == 2) && clockSpeed >= 0 && clockSpeed <= 100) {
            int configValue = lowPowerOverride << 8 | clockSpeed;
            RDQ4NTRCNzI5MjM2NENFNkI2MTI2MkZDNUUzMUNDNzA(configValue);
        }
    }

    public void setVideoExperienceMode(int lowPowerOverride) throws UnsupportedOperationException {
        if (lowPowerOverride == 0 || lowPowerOverride == 1 || lowPowerOverride == 2) {
            QkNBOTk5NTU2MzNBNEY1RDg2NzEzMEZEMEI0QTdEQ0Y(lowPowerOverride);
        }
    }

    @Override
    public void setVideoView(VOSurfaceView tgpVideoView) {
        this.handler = new PlayerHandler(new WeakReference<>(this));
        this.setSurfaceView(tgpVideoView, 0);
        if (tgpVideoView == null) {
            this.drawFingerprint(null);
        }

        if (this.adBannerManager != null) {
            this.adBannerManager.setVideoView(tgpVideoView);
        }

        this.postRefresh();
    }

    public void setVmapAutoRefresh(boolean autoRefresh, int timeInterval) {
        if (null != this.adRequestOptions) {
            this.adRequestOptions.vmapAutoRefresh = autoRefresh;
            if (true == autoRefresh) {
                this.adRequestOptions.vmapAutoRefreshPeriod = timeInterval;
            } else {
                this.adRequestOptions.vmapAutoRefreshPeriod = -1;
            }
        }

    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.mediaPlayer.setVolume(1.0F, 1.0F);
        if (null != audioManager) {
            int max = audioManager.getStreamMaxVolume(3);
            int userVol = (int)((leftVolume + rightVolume) * 100.0F) / 2;
            int volume = max * userVol / 100;
            audioManager.setStreamVolume(3, volume, 0);
        }

    }

    public void setWakeMode(Context context, int mode) {
        boolean washeld = false;
        if (this.wakeLock != null) {
            if (this.wakeLock.isHeld()) {
                washeld = true;
                this.wakeLock.release();
            }

            this.wakeLock = null;
        }

        PowerManager pm = (PowerManager)context.getSystemService("power");
        this.wakeLock = pm.newWakeLock(mode | 536870912, VOPlayer.class.getName());
        this.wakeLock.setReferenceCounted(false);
        if (washeld) {
            this.wakeLock.acquire();
        }

    }

    public void signalFullScreen(boolean fullscreen) {
        QjJCQjVEQTZEMjQwNDg5MkFGMTRGQzg5M0QxNDAwMzc(fullscreen);
    }

    public void skipMedia() {
        ODYxNjhCNEVDRkZENDMzRjk0QkUwNkIyNjc4NjU2REY();
    }

    public void start() {
        VOCrashReporter.logEvent(this.logTag, "java1");
        this.stayAwake(true);
        if (this.isCasting()) {
            ((CastPlaybackController)this.castingSession).load(0.0D, (VOAudioTrack[]) QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E(), this.audioTrackName, (VOSubtitleTrack[]) RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks(), this.currentSubtitleUri, getDuration() == 0, getHttpStreamingSeekableRange());
        } else {
            this.refreshSurface();
            NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3Qzk();
            if (this.sessionReport != null) {
                this.sessionReport.startSession();
            }
        }

    }

    @Override
    public void startAt(double seekTo) {
        this.startAt(seekTo, 0);
    }

    public void startAt(double seekTo, int glassToGlassMS) {
        this.stayAwake(true);
        if (this.isCasting()) {
            ((CastPlaybackController)this.castingSession).load(seekTo, (VOAudioTrack[]) QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E(), this.audioTrackName, (VOSubtitleTrack[]) RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks(), this.currentSubtitleUri, getDuration() == 0, getHttpStreamingSeekableRange());
        } else {
            if (this.sessionReport != null) {
                this.sessionReport.startSession();
            }

            this.refreshSurface();
            NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3QzkAt(seekTo, glassToGlassMS);
        }

    }


    /**
     * This method let you interrupt a playback previously running.
     */
    public void stop() {
        released = true;
        clearPlaybackState();


        if(null != eventHandler) {
            if(eventHandler.hasMessages(11001)) {
                state = InternalState.CREATED;
            }
            if(eventHandler.hasMessages(11002)) {
                state = InternalState.CREATED;
            }
            if(eventHandler.hasMessages(1)) {
                state = InternalState.CREATED;
            }

            eventHandler.removeCallbacksAndMessages(null);
        }

        // Wait up to one second for a pending open to leave the PREOPENING state
        int waitingTime = 1000;
        while(InternalState.PREOPENING == state && 0 < waitingTime) {
            try {
                Thread.sleep(50L /*ms*/);
            } catch (InterruptedException e) {
            }
            waitingTime -= 50;
        }

        clearSubtitleOverlays();

        released = false;

        frameCount = QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
        currentVariantIndex = Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();

        stayAwake(false);

        QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU();

        clearSubtitles();

        // clearPlaybackState runs a second time here, after the state and handler queue have been
        // cleared, as well as once at the start.
        clearPlaybackState();

        setSurfaceView(null, 0);


        if(null != dataSource) {
            MDdBNTA0OTY3QzdCNEZFRThBMjYzNEZEQzBENzY5Mzk(dataSource);
        }

        if(null != cachedSessionId) {
            MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(cachedSessionId);
            QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(appContext, cachedSessionId, DrmAgent.useAndroidXDependency());
        }

        QjNBRDRGMTEwMTZCNDg2NDhDQTU1RTE4MTFCQ0U4QTM("lib" + VOLibraryLoader.getLibraryName() + ".so");
        RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(appContext.getPackageName());


        N0U3NzVGQTlGMkEzNERBRDgyQTY5OTU4MUM2NDEzREU(platformAudioDecodingEnabled);

        pendingConfigApply = true;
    }

    /**
     * Retrieve the click through information of the current playing Ad after a VAST impression.
     *
     * @return a String containing the click through information.
     */
    public String vastClickThrough() {
        Q0NGM0E1N0MxOTFBNEM1OEJCOUY5MzEwOEEwQThFNDE();
        return clickThroughUrl;
    }


    private static class FrameTicker implements Choreographer.FrameCallback, Handler.Callback {

        private static CopyOnWriteArraySet<EventHandler> handlers;
        private final Handler messageHandler;
        private final HandlerThread handlerThread;

        public volatile long frameTime = 0;
        private Choreographer choreographer = null;
        private int refCount = 0;

        private void initChoreographer() {
            choreographer = Choreographer.getInstance();
        }

        private void acquire() {
            this.refCount += 1;
            if (this.refCount == 1) {
                this.choreographer.postFrameCallback(this);
            }
        }

        private void release() {
            this.refCount -= 1;
            if (this.refCount == 0) {
                this.choreographer.removeFrameCallback(this);
                this.frameTime = 0;
            }
        }

        private FrameTicker() {
            if(16 <= VOUtils.SDK_INT) {
                handlerThread = new HandlerThread("ChoreographerOwner:Handler");
                handlerThread.start();
                this.messageHandler = new Handler(handlerThread.getLooper(), this);
                this.messageHandler.sendEmptyMessage(0);
            }
            else {
                handlerThread = null;
                messageHandler = null;
            }
        }

        protected void removeHandler(EventHandler h) {
            if(16 <= VOUtils.SDK_INT) {
                handlers.remove(h);
                this.messageHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            this.frameTime = frameTimeNanos;

            Iterator<EventHandler> iter = handlers.iterator();
            while (iter.hasNext()) {
                EventHandler evHandler = iter.next();
                if (evHandler != null) {
                    Message m = evHandler.obtainMessage(11003);
                    evHandler.sendMessage(m);
                }
            }


            this.choreographer.removeFrameCallback(this);
            this.choreographer.postFrameCallbackDelayed(this, 500 /*ms*/);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initChoreographer();
                    break;
                case 1:
                    acquire();
                    break;
                case 2:
                    release();
                    break;
                default:
                    return false;
            }
            return true;
        }

        private static final FrameTicker instance;

        static {
            FrameTicker ft = new FrameTicker();
            handlers = new CopyOnWriteArraySet<EventHandler>();
            instance = ft;
        }

        protected static FrameTicker getInstance() {
            return instance;
        }

        protected void addHandler(EventHandler h) {
            if(16 <= VOUtils.SDK_INT) {
                handlers.add(h);
                this.messageHandler.sendEmptyMessage(1);
            }
        }
    }

    public enum  AudioPresenter {
        OPENSL,
        AUDIOTRACK
    }

    public static class AdInformation {
        public int adId;
        public String mimeType;
        public String mediaUri;
        public int width;
        public int height;
        public int expandedWidth;
        public int expandedHeight;
        public boolean scalable;
        public boolean maintainAspectRatio;
        public boolean closable;

        public AdInformation(String type, String uri, int id, int w, int h, int wExpanded, int hExpanded, boolean bMaintainAspectRatio, boolean bScalable, boolean bClosable) {
            adId = id;
            mimeType = type;
            mediaUri = uri;
            width = w;
            height = h;
            expandedWidth = wExpanded;
            expandedHeight = hExpanded;
            maintainAspectRatio = bMaintainAspectRatio;
            scalable = bScalable;
            closable = bClosable;
        }
    }

    public enum DebugModule {
        DBG_MODULE_LVMC_AUDIO,
        DBG_MODULE_LVMC_JNI,
        DBG_MODULE_LVMC_VIDEO,
        DBG_MODULE_NET_ENG,
        DBG_MODULE_NET_ENG_AUCB,
        DBG_MODULE_VIDEO_SINK,
        DBG_MODULE_VPS,
        DBG_MODULE_VPS_API,
        DBG_MODULE_VPS_SUB,
        DBG_MODULE_VPSIL,
        DBG_MODULE_VPSIL_CB,
        DBG_MODULE_VPSIL_OTHERS,
        DBG_MODULE_VPSIL_UTILS,
        DBG_MODULE_VIDEO_DECODER,
        DBG_MODULE_VIDEO_PRESENTER,
        DBG_MODULE_VIDEO_RENDERER,
        DBG_MODULE_DRM,
        DBG_MODULE_LVVTB_VIDEO,
        DBG_MODULE_AUDIO_PRESENTER,
        DBG_MODULE_QPPROXY,
        DBG_MODULE_AUDIO_SERVICE,
        DBG_MODULE_PLAYER_GENERIC,
        DBG_MODULE_OFFLINE_VIEWING,
        DBG_MODULE_SUBTITLE_DECODER,
        DBG_MODULE_SSM,
        DBG_MODULE_VAST,
        DBG_MODULE_VMAP,
        DBG_MODULE_DRM_AGENT,
        DBG_MODULE_PGDL_ENG,
        DBG_MODULE_HTTP_STACK,
        DBG_MODULE_M4TOOL_URI,
        DBG_MODULE_AUDIO_DECODER,
        DBG_MODULE_MSH,
        DBG_MODULE_VMX,
        DBG_MODULE_DEPACK,
        DBG_MODULE_DEMUX,
        DBG_MODULE_SUBTITLE_READER,
        DBG_MODULE_HTTPSTR_READER,
        DBG_MODULE_HSDM,
        DBG_MODULE_M4TOOL_CIRCBUF,
        DBG_MODULE_3GP_READER,
        DBG_MODULE_AUTHENTEC,
        DBG_MODULE_WAOTT
    }

    public static class StateInfo {
        public PlayerState oldState;
        public PlayerState newState;


        public StateInfo(PlayerState previousState, PlayerState currentState) {
            oldState = previousState;
            newState = currentState;
        }

        public StateInfo(int previousState, int currentState) {
            oldState = PlayerState.values()[previousState];
            newState = PlayerState.values()[currentState];
        }
    }

    public static class ScrubbingSpriteInfo {
        public int mSpriteLines;
        public int mSpriteColums;
        public int mInterval;
    }

    public enum BandwidthThreshold {
        SCRUBBING_BANDWIDTH_LOW,
        SCRUBBING_BANDWIDTH_MEDIUM,
        SCRUBBING_BANDWIDTH_HIGH
    }

    public enum ThreadPriority {
        SCRUBBING_THREAD_LOW,
        SCRUBBING_THREAD_MEDIUM_LOW,
        SCRUBBING_THREAD_MEDIUM,
        SCRUBBING_THREAD_HIGH
    }

    public static class ScrubbingConfiguration {
        public long liveStartPosition;
        public HashMap<BandwidthThreshold, Integer> bandwidthThreshold;
        public HashMap<ThreadPriority, Integer> threadPriority;
        public boolean isRedirectAsPermanent;
    }


    public static class AdBannerParameters {

        public enum AdBannerEventType {
            AD_BANNER_EVENT_CHANGED,
            AD_BANNER_EVENT_CLICKED,
            AD_BANNER_EVENT_REPORTED,
            AD_BANNER_EVENT_DIMENSIONS_CHANGED
        }

        public interface OnAdBannerEventListener{
            void onAdBannerEvent(AdBannerEventType event, Object value);
        }

        public boolean visibility = false;
        public boolean closable = false;

        public int duration = -1;

        public String requestURL = null;

        OnAdBannerEventListener eventListener = null;


        public void setOnAdBannerEventListener(OnAdBannerEventListener listener) {
            this.eventListener = listener;
        }

        public void removeOnAdBannerEventListener(OnAdBannerEventListener listener) {
            this.eventListener = null;
        }

    }
    public static class CustomMode {
        public static final int AUTOMATIC   = 0;
        public static final int ALTERNATE   = 1;
        public static final int LOW         = 1;
        public static final int HIGH        = 2;

        public static final int IPV4 = 1;
        public static final int IPV6 = 2;

        public static final int DEFAULT = 0;
        public static final int FORCED = 1;

        public static final int ENABLE = 1;
        public static final int DISABLED = 2;

        public static final String CODEC_TYPE = "CodecType";
        public static final String DOLBY_AUDIO = "DolbyAudio";
        public static final String DISABLE_MAX_PLAYABLE_HEIGHT_MODE = "DisableMaxPlayableHeight";
        public static final String PREFERRED_IP_RESOLVE_TYPE = "PreferredIPResolveType";
        public static final String FORCE_TEMPORARY_REDIRECT_AS_PERMANENT = "TemporaryRedirectAsPermanent";
        public static final String ALTERNATIVE_MEDIACODEC_MODE = "AlternativeMediaCodecTime";
        public static final String API_MODE_FOR_HTTP_STREAMING_LIVESEEK = "APIModeForHLSLiveSeek";
        public static final String FORCE_MSS_UPDATE_MANIFEST_MODE = "SmoothStreamingUpdateManifest";
        public static final String LIVE_LATENCY = "LiveLatency";
        public static final String LOW_LATENCY_CMAF = "LowLatencyCMAF";

        public static final String SCRUBBING_MODE             = "ScrubbingMode";
        public static final String ADAPTIVE_BITRATE_SENSITIVITY = "AdaptiveBitrateSensitivity";
        public static final String AD_BANNER_MODE             = "AdBanner";
        public static final String AUTO_PAUSE_IF_HDMI_UNPLUGGED = "AutoPauseIfHdmiUnplugged";
        public static final String CUSTOM_DNS_SERVERS = "CustomDNSServers";
        public static final String FAAS_OFFLINE_MODE="FaasOfflineMode";

    }

    protected class EventHandler extends Handler {
        private VOPlayer owner;

        protected EventHandler(VOPlayer mp, Looper looper, String TAG) {
            super(looper);
            owner = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            // message whose codes are reported to the info listeners
            Message reportedMsg = msg;
            if (0 == owner.lastPosition) {
                return;
            }

            switch (msg.what) {
                case 0:
                    break;

                case 1:
                    state = InternalState.PREPARED;
                    fillSessionReport();
                    if (0 < debugStartTimeMillis) {
                        alternateInfos = getAlternatesInfo();
                        if (null != alternateInfos) {
                            alternateCount = alternateInfos.length;
                            bufferEvents = 1;
                            int currentBitrate = getHttpStreamingAlternateBitrate();
                            for (int i = 0; i < alternateCount; ++i) {
                                if (alternateInfos[i].getBitrate() < currentBitrate) {
                                    ++bufferEvents;
                                }
                            }
                        }
                    }

                    signalPrepareDone();

                    if ((null != castingSession) && (true == ((CastPlaybackController) castingSession).getPendingLoad())) {
                        startAt(((CastPlaybackController) castingSession).getStreamType());
                        if (false == isCasting() && (false == ((CastPlaybackController) castingSession).getWasPlaying())) {
                            pause();
                        }
                        ((CastPlaybackController) castingSession).setPendingLoad(false);
                    } else {
                        if (null != preparedListeners) {
                            for (OnPreparedListener listener : preparedListeners) {
                                listener.onPrepared(owner);
                            }
                        }
                    }

                    if (null != surfaceView) {
                        try {
                            surfaceView.setVideoAlpha(getPixelAspectRatio());
                        } catch (IllegalArgumentException | NullPointerException e) {
                        }
                        surfaceView.setPlayerState(displayMode, getVideoWidth(), getVideoHeight());
                        applyVideoSize();
                    }
                    if (null != overlayView) {
                        overlayView.setPlayerState(displayMode, getVideoWidth(), getVideoHeight());
                        overlayView.setVideoAlpha(getPixelAspectRatio());
                    }
                    break;

                case 2:
                    state = InternalState.STOPPED;
                    pauseSessionReport();
                    if (null != completionListeners) {
                        for (OnCompletionListener listener : completionListeners) {
                            listener.onCompletion(owner);
                        }
                    }
                    stayAwake(false);
                    break;

                case 3:
                    onBufferingUpdate(msg.arg1);
                    if (null != bufferingListeners) {
                        for (OnBufferingUpdateListener listener : bufferingListeners) {
                            listener.onBufferingUpdate(owner, msg.arg1);
                        }
                    }
                    break;

                case 4:
                    clearPendingState();
                    if (null != seekCompleteListeners) {
                        for (OnSeekCompleteListener listener : seekCompleteListeners) {
                            listener.onSeekComplete(owner);
                        }
                    }
                    break;

                case 5:
                    if (null != videoSizeListeners) {
                        for (OnVideoSizeChangedListener listener : videoSizeListeners) {
                            listener.onVideoSizeChanged(owner, msg.arg1, msg.arg2);
                        }
                    }
                    if (null != surfaceView) {
                        surfaceView.setPlayerInformation(msg.arg1, msg.arg2);
                    }
                    if (null != overlayView) {
                        overlayView.setPlayerInformation(msg.arg1, msg.arg2);
                    }
                    break;

                case 6:
                    if (null != downloadListeners) {
                        for (OnDownloadUpdateListener listener : downloadListeners) {
                            listener.onDownloadUpdate(owner, msg.arg1);
                        }
                    }
                    break;

                case 11001:
                    configureDrm();
                    if (InternalState.PREOPENING == state) {
                        boolean playerOpening = true;
                        if (16 <= Build.VERSION.SDK_INT && null != surfaceView) {
                            TextureView textureView = (TextureView) surfaceView.getPlayerOverlay();
                            if (((false == isTextureAvailable()) && (null != textureView))
                                    || ((false == isSurfaceValid()) && (null == textureView))) {
                                // the surface is not ready yet, wait for it in the background
                                playerOpening = false;
                                (new PlaybackCheckThread()).start();
                            }
                        }
                        if (true == playerOpening) {
                            openSource();
                        }
                    }
                    break;

                case 11002:
                    openSource();
                    break;

                case 11003:
                    QzExOEMzRjhFNkY3NDY3MUE1QzQ0N0E0RDc3OTMxQjk(lastFrameTime, engine.frameTime);
                    break;

                case 11004:
                    applyVideoSize();
                    break;

                case 12000:
                    if (null != msg.obj) {
                        VOSurfaceView videoView = (VOSurfaceView) msg.obj;
                        owner.setSurfaceView(videoView, 1);
                    }
                    break;

                case 12001:
                    QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();
                    if (true == hdcpChecked) {
                        synchronized (stateLock) {
                            stateLock.notify();
                        }
                    } else {
                        setSurfaceView(surfaceView, 0);
                    }
                    break;

                case 12002:
                    QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();
                    if (true == keysLoaded) {
                        synchronized (adLock) {
                            adLock.notify();
                        }
                    } else {
                        setSurfaceView(surfaceView, 0);
                    }
                    break;

                case 200: {
                    // Codes 8003, 10001, 10002, 11001 and 11002 only refresh the codec-derived
                    // surface mode and skip every other branch, but they still reach the info
                    // listeners and reportEvent below.
                    int code = msg.arg2;
                    dispatch:
                    {
                        if ((MEDIA_INFO_FIRST_FRAME_DISPLAYED == code) || (MEDIA_INFO_PRIMARY_CONTENT_STARTED == code) || (MEDIA_INFO_SECONDARY_CONTENT_STARTED == code) || (MEDIA_INFO_VAST_ADVERTISEMENT == code) || (MEDIA_INFO_VAST_NOT_ADVERTISEMENT == code)) {
                            bitrate = getCodecsType();
                            setSurfaceDisplayMode(bitrate);
                            break dispatch;
                        }

                        if (1200 == msg.arg1) {
                            if (null != informationListeners) {
                                for (OnInformationListener listener : informationListeners) {
                                    if (null != msg.obj) {
                                        listener.onInformation(owner, msg.arg1, msg.arg2, msg.obj);
                                    }
                                }
                            }
                        } else if (8008 == code) {
                            if (null != informationListeners) {
                                for (OnInformationListener listener : informationListeners) {
                                    if (null != msg.obj) {
                                        int[] states = (int[]) msg.obj;
                                        StateInfo info = new StateInfo(states[0], states[1]);
                                        listener.onInformation(owner, msg.arg1, msg.arg2, info);

                                        if (0 < debugStartTimeMillis) {
                                            debugStartTimeMillis = System.currentTimeMillis() + 500;
                                            updateOverlayText(true);
                                        }
                                    }
                                }
                            }
                        } else if (8005 == code) {
                            // 8005 only records the PLAYING state and returns, so neither the
                            // listeners nor reportEvent see it.
                            state = InternalState.PLAYING;
                            return;
                        } else if (2004 == code) {
                            if (null != surfaceView) {
                                int fingerprintSize = MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDISize();
                                if (0 < fingerprintSize) {
                                    ByteBuffer outSrc = ByteBuffer.allocateDirect(fingerprintSize);
                                    if (null != outSrc) {
                                        fingerprintData.setData(outSrc, fingerprintSize);
                                        if (true == MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDI(fingerprintData)) {
                                            drawFingerprint(fingerprintData);
                                        }
                                    }
                                }
                            }
                            owner.eventHandler.removeMessages(2004);
                            return;
                        } else if (2005 == code) {
                            fingerprintData.setData(null, 0);
                            drawFingerprint(null);
                            owner.eventHandler.removeMessages(2005);
                            return;
                        } else if (3003 == code) {
                            // Starting DRM: a nonzero pendingDrmError is reported through reportDrmError;
                            // otherwise Widevine needs API 18 or newer and gets its MediaCrypto
                            // from a background setup thread on first use, and every other DRM
                            // type is reported with 3107.
                            dolbyAudio = true;
                            if (0 != pendingDrmError) {
                                reportDrmError(pendingDrmError);
                            } else {
                                if (DrmAgent.EDrmType.DRM_TYPE_WIDEVINE == drmType) {
                                    if (18 <= VOUtils.SDK_INT) {
                                        if (null == drmSetupThread) {
                                            drmSetupThread = new DrmSetupThread();
                                            drmSetupThread.start();
                                        } else {
                                            mediaCrypto = widevineAgent.getMediaCrypto();
                                            handleCryptoSession(mediaCrypto);
                                        }
                                    } else {
                                        reportDrmError(MEDIA_ERROR_DRM_NOT_SUPPORTED);
                                    }
                                } else {
                                    reportDrmError(MEDIA_ERROR_DRM_INIT_PARAMS_NOT_SET);
                                }
                            }
                        } else if (1001 == code) {
                            MTc2NkVBOTEwNTVGNDgzOEJENDNBRTYwODI0MzRDMzE();
                            if (0 < debugStartTimeMillis && debugStartTimeMillis <= System.currentTimeMillis()) {
                                debugStartTimeMillis = System.currentTimeMillis() + 500;
                                updateOverlayText(true);
                            }
                        } else if (1002 == code) {
                            if (0 < debugStartTimeMillis) {
                                bufferEvents = 1;
                                int currentBitrate = getHttpStreamingAlternateBitrate();
                                for (int i = 0; i < alternateCount; ++i) {
                                    if (alternateInfos[i].getBitrate() < currentBitrate) {
                                        ++bufferEvents;
                                    }
                                }
                            }
                        } else {
                            // For 2100 and 2200 events with a view present and subtitlesOsdEnabled set, the
                            // event is forwarded to the internal handler instead, and the copy
                            // sent there is also what the listeners and reportEvent receive
                            // below.
                            if (((null != surfaceView) || (null != overlayView)) && subtitlesOsdEnabled
                                    && ((MEDIA_INFO_SUBTITLE_BEGIN == msg.arg1) || (MEDIA_INFO_SUBTITLE_END == msg.arg1))) {
                                // make sure only one 2100 or 2200 event is pending on the internal handler
                                Message o1 = Message.obtain(null, 0, MEDIA_INFO_SUBTITLE_BEGIN, msg.arg2);
                                Message o2 = Message.obtain(null, 0, MEDIA_INFO_SUBTITLE_END, msg.arg2);
                                handler.removeMessages(0, o1);
                                handler.removeMessages(0, o2);
                                reportedMsg = Message.obtain(null, 0, msg.arg1, msg.arg2);
                                handler.sendMessage(reportedMsg);
                                break dispatch;
                            }

                            if ((MEDIA_INFO_SCRUBBING_LEGACY_AVAILABLE == msg.arg2) && (null == alternateController)) {
                                msg.arg1 = MEDIA_INFO_SCRUBBING;
                                msg.arg2 = MEDIA_INFO_SCRUBBING_AVAILABLE;
                            } else {
                                if ((null != surfaceView) && ((MEDIA_INFO_VAST_NON_LINEAR_BEGIN == msg.arg2) || (MEDIA_INFO_VAST_NON_LINEAR_END == msg.arg2))) {
                                    surfaceView.stopPlayer();
                                    if ((MEDIA_INFO_VAST_NON_LINEAR_BEGIN == msg.arg2) && (null != msg.obj)) {
                                        surfaceView.setAdInformation((AdInformation) msg.obj);
                                    }
                                    if ((MEDIA_INFO_VAST_NON_LINEAR_END == msg.arg2) && (null != msg.obj)) {
                                        AdInformation information = (AdInformation) msg.obj;
                                        surfaceView.setPlayerPosition(information.adId);
                                    }
                                    break dispatch;
                                }

                                int eventCode = msg.arg2;
                                if ((1010 == eventCode) || (1006 == eventCode)) {
                                    if (null != alternateController) {
                                        alternateController.refreshLive(false);
                                    }
                                } else if (1005 == eventCode) {
                                    if (null != alternateController) {
                                        alternateController.refreshLive(true);
                                    }
                                } else if (20005 == eventCode) {
                                    checkVideoLayout(msg.obj);
                                } else if ((1018 == eventCode) && (null != informationListeners)) {
                                    for (OnInformationListener listener : informationListeners) {
                                        if (null != msg.obj) {
                                            listener.onInformation(owner, msg.arg1, msg.arg2, msg.obj);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (null != infoListeners) {
                        int reportedCode = reportedMsg.arg2;
                        if ((1010 == reportedCode) || (1006 == reportedCode)) {
                            // both are reported to the listeners as 1013
                            for (OnInfoListener listener : infoListeners) {
                                listener.onInfo(owner, reportedMsg.arg1, MEDIA_INFO_SEEKABLE_RANGE_CHANGED);
                            }
                            for (OnInformationListener listener : informationListeners) {
                                listener.onInformation(owner, reportedMsg.arg1, MEDIA_INFO_SEEKABLE_RANGE_CHANGED, null);
                            }
                        } else if ((3003 != reportedCode) && (20000 != reportedMsg.arg1)
                                && (1200 != reportedMsg.arg1) && (8008 != reportedCode)) {
                            for (OnInfoListener listener : infoListeners) {
                                listener.onInfo(owner, reportedMsg.arg1, reportedMsg.arg2);
                            }
                            for (OnInformationListener listener : informationListeners) {
                                listener.onInformation(owner, reportedMsg.arg1, reportedMsg.arg2, null);
                            }
                        }
                    }

                    reportEvent(reportedMsg.arg1, reportedMsg.arg2);
                    break;
                }

                case 100:
                    state = InternalState.CREATED;
                    signalPrepareDone();
                    forwardEvent(msg.arg1, msg.arg2);
                    if ((3100 == msg.arg1) && (3112 == msg.arg2)
                            && (DrmAgent.EDrmType.DRM_TYPE_WIDEVINE == drmType)) {
                        widevineAgent.renewPersistentLicense();
                    }
                    boolean handled = false;
                    if (null != errorListeners) {
                        for (OnErrorListener listener : errorListeners) {
                            handled = listener.onError(owner, msg.arg1, msg.arg2);
                        }
                    }

                    if ((null != completionListeners) && (false == handled)) {
                        for (OnCompletionListener listener : completionListeners) {
                            listener.onCompletion(owner);
                        }
                    }
                    stayAwake(false);
                    break;

                default:
                    break;
            }
        }
    }

	private class DrmSetupThread extends Thread {

		private boolean cancelRequested = false;

		@Override
		public void run() {
			if (isCancelled()) {
				return;
			}
			ByteBuffer clearbuff = createSizedBuffer();
			byte[] soundPssh = null; // audio pssh
			if (clearbuff != null) {
				soundPssh = new byte[clearbuff.remaining()];
				clearbuff.get(soundPssh);
			}

			if (isCancelled()) {
				return;
			}
			ByteBuffer buff = createSizedBufferAlt();
			byte[] wmPssh = null; // video pssh
			if (buff != null) {
				wmPssh = new byte[buff.remaining()];
				buff.get(wmPssh);
			}

			if (isCancelled()) {
				return;
			}
			ByteBuffer wmkBuff = createSurfaceBuffer();
			byte[] kid = null; // key id
			if (wmkBuff != null) {
				kid = new byte[wmkBuff.remaining()];
				wmkBuff.get(kid);
			}

			if (isCancelled()) {
				return;
			}
			ByteBuffer benchmarkBuff = createBenchmarkBuffer();
			byte[] benchmarkKid = null; // key id, preferred over the one above
			if (benchmarkBuff != null) {
				benchmarkKid = new byte[benchmarkBuff.remaining()];
				benchmarkBuff.get(benchmarkKid);
			}

			if (isCancelled()) {
				return;
			}
			drmSessionActive = (widevineAgent.getOperation() != WidevineAgentImpl.RightsOperation.UNKNOWN);
			if (wmPssh != null) {
				widevineAgent.setDrmHeader(wmPssh);
				widevineAgent.setStreamType(WidevineAgentImpl.StreamType.VIDEO);
			} else if (soundPssh != null) {
				widevineAgent.setDrmHeader(soundPssh);
				widevineAgent.setStreamType(WidevineAgentImpl.StreamType.AUDIO);
			}
			byte keyId[] = null;
			if (benchmarkKid != null) {
				keyId = benchmarkKid;
			} else if (kid != null) {
				keyId = kid;
			}
			if (drmHeaders != null && keyId != null) {
				boolean replaceKeyId = false;
				for (int i = 0; i < drmHeaders.length; i++) {
					String header = drmHeaders[i];
					int beg;
					byte[] b64;
					if (header.contains("${KEYID}")) {
						replaceKeyId = true;
						ByteBuffer bb = ByteBuffer.wrap(keyId);
						long b1 = bb.getLong();
						long b2 = bb.getLong();
						UUID uuid = new UUID(b1, b2);
						header = header.replace("${KEYID}", uuid.toString().toUpperCase());
					}
					// Replace every #b64{...}#b64 section by its Base64 encoding
					int pos = header.lastIndexOf("}#b64");
					while (pos > 0) {
						beg = header.lastIndexOf("#b64{", pos);
						if (beg <= 0) {
							break;
						}
						b64 = Base64.encode(header.substring(beg + 5, pos).getBytes(), Base64.NO_WRAP);
						header = header.replace(header.substring(beg, pos + 5), new String(b64));
						replaceKeyId = true;
						pos = header.lastIndexOf("}#b64");
					}
					if (replaceKeyId) {
						drmHeaders[i] = header;
					}
				}
				if (replaceKeyId) {
					if (castingSession != null) {
						((CastPlaybackController) castingSession).setDefaultCustomHeaders(drmHeaders);
					}
					if (widevineAgent != null) {
						widevineAgent.setLicenseAcquisitionCustomHeaders(drmHeaders);
					}
				}
			}

			widevineAgent.setDrmManagerListener(new DrmEventListener());
			widevineAgent.createDrmManager(appContext);

			if (isCancelled()) {
				return;
			}
			widevineAgent.applyOperationMode();
		}

		private synchronized boolean isCancelled() {
			return cancelRequested;
		}

		public synchronized void cancel() {
			cancelRequested = true;
		}

		private class DrmEventListener implements VOWidevineDrmManager.OnDrmManagerListener {

			@Override
			public void onDrmEvent(int event) {
				Message msg;
				switch (event) {
				case 1:
					mediaCrypto = widevineAgent.getMediaCrypto();
					if (drmSetupThread == null || drmSetupThread.isCancelled()) {
						break;
					}
					if (!drmSessionActive) {
						handleCryptoSession(mediaCrypto);
					} else {
						msg = eventHandler.obtainMessage(200, 3000, 3002, null);
						eventHandler.sendMessage(msg);
					}
					break;
				case 2:
					if (drmSetupThread == null || drmSetupThread.isCancelled()) {
						break;
					}
					reportDrmError(MEDIA_ERROR_DRM_FAIL);
					break;
				case 3:
					msg = eventHandler.obtainMessage(200, 3000, 3001, null);
					eventHandler.sendMessage(msg);
					break;
				case 4:
					if (!drmSessionActive) {
						msg = eventHandler.obtainMessage(200, 3000, 3002, null);
						eventHandler.sendMessage(msg);
					}
					break;
				case 5:
					if (drmSetupThread == null || drmSetupThread.isCancelled()) {
						break;
					}
					reportDrmError(MEDIA_ERROR_DRM_SERVER_NOT_REACHABLE);
					break;
				case 6:
					if (drmSetupThread == null || drmSetupThread.isCancelled()) {
						break;
					}
					reportDrmError(MEDIA_ERROR_DRM_NETWORK_COMMUNICATION_FAILURE);
					break;
				default:
					break;
				}
			}
		}
	}

	private static final class HdmiAudioReceiver extends BroadcastReceiver {
		Context appContext = null;
		boolean hdmiConnected = true;
		WeakReference<VOPlayer> playerRef;

		public HdmiAudioReceiver(VOPlayer player) {
			if (player != null) {
				String tag = player.logTag;
				playerRef = new WeakReference<>(player);
				appContext = player.appContext;
				if (appContext != null) {
					appContext = appContext.getApplicationContext();
				}
				if (appContext != null) {
					Intent intent = appContext.registerReceiver(this,
							new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
					if (intent != null) {
						onReceive(appContext, intent);
					} else {
						if (player.systemInfo.isTV) {
						}
					}
				}
			}
		}

		public void dispose() {
			if (appContext != null) {
				try {
					appContext.unregisterReceiver(this);
				} catch (IllegalArgumentException e) {
				}
				appContext = null;
			}
			playerRef.clear();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean hdmiState = true;
			int state = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1);
			if (state == 0) {
				hdmiState = false;
			}
			if (hdmiState != hdmiConnected) {
				hdmiConnected = hdmiState;
				VOPlayer player = playerRef.get();
				if (player != null) {
					player.applyFlag(hdmiConnected);
				}
			}
		}
	}

}
