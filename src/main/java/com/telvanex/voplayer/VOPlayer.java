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

/**
 * Media player with DRM support.
 */
public class VOPlayer implements PlayerControl {

    // Media error codes
    public final static int MEDIA_ERROR_UNKNOWN = MediaPlayer.MEDIA_ERROR_UNKNOWN;
    /**
     * Error codes are split by family: 3100-3112 for DRM, 4004-4015 for network and HTTP, and
     * 13000-13002 for security. These values are reported to OnErrorListener as "what" and must
     * not be renumbered.
     */
    public final static int MEDIA_ERROR_BAD_LICENSE = -2113929212;
    /**
     * The spelling of this public constant is part of the API, so renaming it breaks callers.
     */
    public final static int MEDIA_ERROR_NO_ATERNATE_SUPPORTED = 1009;
    public final static int MEDIA_ERROR_MISSING_LICENSE_TIMEOUT = 8006;
    public final static int MEDIA_ERROR_ILLEGAL_STATE = 8002;
    public final static int MEDIA_ERROR_DRM = 3100;
    public final static int MEDIA_ERROR_DRM_NOT_SUPPORTED = 3101;
    public final static int MEDIA_ERROR_DRM_FAIL = 3102;
    public final static int MEDIA_ERROR_DRM_BAD_ARGUMENTS = 3103;
    public final static int MEDIA_ERROR_DRM_MISSING_PERMISSION = 3104;
    public final static int MEDIA_ERROR_DRM_NETWORK_COMMUNICATION_FAILURE = 3105;
    public final static int MEDIA_ERROR_DRM_TRUSTED_TIME_NOT_SET = 3106;
    public final static int MEDIA_ERROR_DRM_INIT_PARAMS_NOT_SET = 3107;
    public final static int MEDIA_ERROR_DRM_NOT_AUTHORIZED = 3108;
    public final static int MEDIA_ERROR_DRM_SERVER_NOT_REACHABLE = 3109;
    public final static int MEDIA_ERROR_DRM_NOT_INITIALIZED = 3110;
    public final static int MEDIA_ERROR_DRM_LICENSE_EXPIRED = 3111;
    public final static int MEDIA_ERROR_DRM_LICENSE_NOT_FOUND = 3112;
    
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
     * Info codes go to OnInfoListener and OnInformationListener. Values within a family share a
     * leading base, for example 3000 for DRM and 11000 for VAST. Several families reuse numbers
     * from the 8000 generic range, such as 8007 for the forbidden ad seek.
     */
    public final static int MEDIA_INFO_HTTP_STREAMING = 1000;
    public final static int MEDIA_INFO_ALTERNATE_CHANGE = 1002;
    public final static int MEDIA_INFO_CURRENT_BITRATE = 1001;
    public final static int MEDIA_INFO_NEW_CHUNK_DOWNLOADED = 1100;
    public final static int MEDIA_INFO_NEW_HEADER_AVAILABLE = 1200; 
    public final static int MEDIA_INFO_HD_DECODING_NOT_SUPPORTED = 1008;
    public final static int MEDIA_INFO_EVENT_PLAYLIST_START = 1004;
    public final static int MEDIA_INFO_EVENT_PLAYLIST_STOP = 1005;    
    public final static int MEDIA_INFO_NEW_METADATA_ID3 = 1007;
    public final static int MEDIA_INFO_DASH_EVENT = 1018;    
    public final static int MEDIA_INFO_SEEKABLE_RANGE_CHANGED = 1013; 
    public final static int MEDIA_INFO_AES_KEYS_NOT_VALID = 1011;
    public final static int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public final static int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public final static int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    /**
     * DRM info codes (3000-3005) are distinct from the DRM error codes (3100-3112), even though
     * both start with 3.
     */
    public final static int MEDIA_INFO_DRM = 3000;
    public final static int MEDIA_INFO_DRM_RIGHTS_ACQUISITION_BEGIN = 3001;
    public final static int MEDIA_INFO_DRM_RIGHTS_ACQUISITION_END = 3002;
    public final static int MEDIA_INFO_DRM_PERSONALIZATION_BEGIN = 3004;
    public final static int MEDIA_INFO_DRM_PERSONALIZATION_END = 3005;
    public final static int MEDIA_INFO_NEW_SUBTITLE_TRACK = 2003;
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
    public final static int MEDIA_INFO_FIRST_FRAME_DISPLAYED = 8003;
    public final static int MEDIA_INFO_SCRUBBING_LEGACY_AVAILABLE = 8004;
    
    // VAST ads codes
    public final static int MEDIA_INFO_VAST = 11000;
    public final static int MEDIA_INFO_VAST_ADVERTISEMENT = 11001;
    public final static int MEDIA_INFO_VAST_NOT_ADVERTISEMENT = 11002;    
    public final static int MEDIA_INFO_VAST_SKIPPABLE_IN_SEC = 11003;
    public final static int MEDIA_INFO_VAST_SERVER_COOKIES = 11006;
    public final static int MEDIA_INFO_VAST_NON_LINEAR_BEGIN = 11007;
    public final static int MEDIA_INFO_VAST_NON_LINEAR_END = 11008;    
    public final static int MEDIA_INFO_AD_SEEK_FORBIDDEN = 8007;
    public final static int MEDIA_INFO_AD_SWITCH_POINT_DETECTED = 11004;
    public final static int MEDIA_INFO_AD_SWITCH_POINT_TRIGGERED = 11005;

    public final static int MEDIA_INFO_CONTENT_INSERTION = 10000;
    public final static int MEDIA_INFO_PRIMARY_CONTENT_STARTED = 10001;
    public final static int MEDIA_INFO_SECONDARY_CONTENT_STARTED = 10002;
    public final static int MEDIA_INFO_SECONDARY_CONTENT_FINISHED = 10003;

    public static final int MEDIA_INFO_SCRUBBING = 17000;
    public static final int MEDIA_INFO_SCRUBBING_AVAILABLE = 17001;
    public static final int MEDIA_INFO_SCRUBBING_COMPLETE = 17002;
    public static final int MEDIA_INFO_SCRUBBING_NOT_AVAILABLE = 17003;
    
    
    /**
     * Fragment type values, where -1 means unknown. These are distinct from the info codes above.
     */
    public final static int MEDIA_INFO_FRAGMENT_TYPE_UNKNOWN = -1;
    public final static int MEDIA_INFO_FRAGMENT_TYPE_VIDEO = 0;
    public final static int MEDIA_INFO_FRAGMENT_TYPE_AUDIO = 1;
    public final static int MEDIA_INFO_FRAGMENT_TYPE_TEXT = 2;
    public final static int MEDIA_INFO_FRAGMENT_TYPE_DATA = 3;


    // Video experience HD codes
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD = 7000;
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD_ENABLE = 7001;
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD_DISABLE = 7002;    
    
    
    public static final int MEDIA_INFO_BENCHMARK = 6000;
    public static final int MEDIA_INFO_BENCHMARK_STARTED = 6001;
    public static final int MEDIA_INFO_BENCHMARK_DONE = 6002;
    public static final int MEDIA_INFO_BENCHMARK_FAIL = 6003;
    /**
     * 8008-8010 continue the generic 8000 range.
     */
    public static final int MEDIA_PLAYER_STATE_CHANGE = 8008; 
    public final static int MEDIA_SEEK_POSITION_READY = 8009;
    public final static int MEDIA_PLAYBACK_READY = 8010;
    /**
     * Single marker value used for the watermarking surface check.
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
     * The static fields below are shared by all players in the process, so a change made through
     * one instance is seen by every other instance.
     */
    private static String cachedSessionId = null;
 
    private static boolean assetsExtracted = false;

    private static DRMAgentVersion drmAgentVersion = DRMAgentVersion.UNKNOWN;

    /**
     * True once the native library has been loaded.
     */
    private static boolean libraryLoaded = false;
    
    /**
     * CODECS_TYPE_UNKNOWN until the codec type has been determined.
     */
    private static int codecsType 	= CODECS_TYPE_UNKNOWN;
    
    private static String cachedPath = null;
    private static String mediaUrl = null;
    private static String mediaToken = null;
    /**
     * -1 means no flags have been set.
     */
    private static int mediaFlags = -1;
    private static boolean mediaEnabled = false;
    private static boolean mediaReady = false;
    /**
     * Default retry limit, shared by all instances.
     */
    private static int maxRetries = 2;
    private static int logLevelSetting = 3;
    private static int minPlayreadySdk = 5;

    /**
     * Upper bound on subtitle files.
     */
    private static int maxSubtitleFiles = 10;

    /**
     * GUID for Widevine DRM.
     */
    private static final UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L); 

    static {
        // The guard keeps the libraries from loading twice, although a static initializer runs
        // only once per class loader.
        if (!libraryLoaded) {
            // The native call below is made only when loading succeeded; if loading fails,
            // libraryLoaded stays false and nothing native is called.
            libraryLoaded = VOLibraryLoader.loadLibraries();
            if (true == libraryLoaded) {
                NDYwNDFFQkEzOEQzNDY1NEIxMTI0NjlFNTc0NjNFQUE();
            }
        }
    }

    /**
     * The crash reporter is initialized during class loading, after the static block above,
     * because static initializers run in textual order.
     */
    static Boolean crashReporterInitialized = VOCrashReporter.init();

    private static boolean debugEnabled = false;
    
    /**
     * Default 8-bit charset.
     */
    private static String defaultCharset = "Cp1252";
    
    /**
     * Alternative subtitle charset label.
     */
    private static String secondSubtitleLabel = "UTF-16LE";
    
    private static String thirdSubtitleLabel = "UTF-8";
    
    private static String sixthSubtitleLabel = "UTF-8";
    
    /**
     * Current default charset label.
     */
    private static String currentSubtitleLabel = defaultCharset;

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
     * The per-instance fields below start at -1, null or 0 to mean "not known yet".
     */
    private long lastPosition;

    private Surface renderSurface;

    private boolean keepScreenOn;
    private boolean foreground;    
    
    /**
     * -1 means the width is not known yet.
     */
    private int videoWidth = -1;

    /**
     * -1 means not set.
     */
    private int failBuffer = -1;

    /**
     * -1 means no audio track has been selected.
     */
    private int audioTrack = -1;

    private MediaPlayer mediaPlayer = null;

	/**
	 * The fields below hold rendering views, and renderLock guards access to them.
	 */
	private VOSurfaceView surfaceView = null;

	private VOTIFVideoOverlayView overlayView = null;

	private VOSurfaceView backupSurfaceView = null;

	private VOSurfaceViewOpenGL glSurfaceView = null;

	private Object renderLock = null;

	private boolean autoStart = true;

    private boolean fallbackEnabled = false;
    
    private long startTime = 0L;

    private long bufferedTime = 0L;

    private long duration = 0L;
    
    private FrameTicker engine = null;

    private long lastFrameTime = 0L;
    
    private PowerManager.WakeLock wakeLock = null;

    private int cachedStatus = -1;

    private VOSystemInfo systemInfo = null;
    
	private boolean castActive = false;
	
	private int bitrate = -1;

	private boolean startRequested = false;

	private int displayMode = DISPLAY_MODE_FIT;
	
	private boolean benchmarkDone = false;
	
	private int typicalBitrate = -1;

	private int maximumBitrate = -1;

	private int minimumBitrate = -1;

    private int maxSwBitrate = -1;

    /**
     * -1 means no seek has been requested yet.
     */
    private int lastSeekTarget = -1;

    private int maxPlayableHeight = -1;

    private String contentId = null;

    private String codecName = null;

    private String dataSource = null;

	private boolean adPlaying = false;

	private boolean buffering = false;
	
	private int frameCount = -1;

    /**
     * -1 means no variant has been selected yet.
     */
    private int currentVariantIndex = -1;
    
    private boolean fullscreen = false;
    
    private Context appContext = null;

	/**
	 * Lifecycle states of this player. Values are listed in the order a normal playback session
	 * moves through them, ending in RELEASING.
	 */
	private enum PlayerState {
		CREATED,
		PREOPENING,
		OPENING,
		PREPARED,
		PLAYING,
		PAUSED,
		BUFFERING,
		STOPPED,
		RELEASING
	}
    
	/**
	 * Every new player starts in CREATED.
	 */
	private PlayerState state = PlayerState.CREATED;

    /**
     * True if this player has been released.
     */
    private boolean released = false;
    
    private VOPlaybackSessionReport sessionReport = null;
    
    private boolean bufferingReported = false;
    
    private PlayerHandler handler = null;

    private boolean adPaused = false;

    private boolean muted = false;
    
    private VOSubtitleFile[] subtitleFiles = null;
    
    private boolean audioEnabled = true;
    
    private VOFingerprintData fingerprintData = null;

    private String debugSessionTag = null;

    private long debugStartTimeMillis = 0;

    private int bufferEvents = 0;

    private int alternateCount = 0;
    
    /**
     * Left at package visibility so other classes in this package can read the alternate list
     * directly.
     */
    VOAlternateInfo[] alternateInfos = null;
    
    private int codecOverride = CODECS_TYPE_DEFAULT;    
    
    private boolean adsEnabled = false;
    
    private boolean demoLicenseDetected = false;

    private boolean debugNativeSdk = false;
    
    private String adTagUrl = null;
    
    private VOVRManager vrManager = null;
    
    private VOPlayer.WidevineCapabilities widevineInfo = null;
    
    /**
     * Separate monitors for buffering, state, ads and crypto, so work on one of these does not
     * block the others.
     */
    private final Object bufferLock = new Object();
    
    private final Object stateLock = new Object();
    
    private final Object adLock = new Object();
    
    private final Object cryptoLock = new Object();

	private boolean drmReady = false;
    
    private boolean keysLoaded = false;
    
    private boolean hdcpChecked = false;
    
    private String clickThroughUrl = null;
    
    /**
     * The crypto object passed to the decoder for protected content, guarded by cryptoLock.
     */
    private MediaCrypto mediaCrypto = null;
    
    private String customData = null;

    private String audioLanguages[] = null;

    private String audioTrackNames[] = null;

    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    
    private DrmSessionHandler drmAgent = null;
    
    private DrmSessionMonitor drmSessionMonitor = null;

    private DrmEventReceiver drmEventReceiver = null;
    
    private WidevineAgentImpl widevineAgent = null;
    
    private VerimatrixAgent verimatrixAgent = null;
    
    private int counter = 0;
    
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
    
    private int maxBitrate = 0;
    
    private String adBreakId = null;

    private String proxyPassword = null;
    
    private String adTitle = null;
    
    private String adDescription = null;
    
    private String adUrl = null;
    
    private String adContentType = null;
    
    private VOAdBannerManager adBannerManager = null;
    
    private Object castingSession = null;
    
    private String audioTrackName = null;
    
    private String currentSubtitleUri = null;

    private AdRequestOptions adRequestOptions = null;

    /**
     * Left at package visibility for use by other classes in this package.
     */
    ScrubbingManager alternateController = null;
    
    private HdmiAudioReceiver frameScheduler = null;
    
    private VOPlayer.VOLifecycleObserver lifecycleObserver = null;
    
    private Lifecycle lifecycle = null;
    
    private boolean applicationInBackground = false;

    private String logTag;

    protected EventHandler eventHandler;

    /**
     * Copy-on-write sets let listeners be added or removed while an event is being dispatched,
     * without a ConcurrentModificationException. Each listener is registered at most once.
     */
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
        /**
         * ON_STOP marks the application as in background and ON_START marks it as in foreground.
         * All other lifecycle events are ignored.
         */
        @Override
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            VOPlayer player;
            boolean inBackground;
            if (Lifecycle.Event.ON_STOP == event) {
                player = VOPlayer.this;
                inBackground = true;
            } else {
                // Events other than ON_START and ON_STOP return early, so
                // setApplicationInBackground is called only on a real transition.
                if (Lifecycle.Event.ON_START != event) {
                    return;
                }
                player = VOPlayer.this;
                inBackground = false;
            }
            // Both transitions end up in the same call, and only the flag value differs.
            player.setApplicationInBackground(inBackground);
        }
    }

    /**
     * Static nested class so the Handler holds no implicit reference to the outer VOPlayer.
     */
    private static final class PlayerHandler extends Handler {
	
    	WeakReference<VOPlayer> playerRef;

        /**
         * The caller supplies the weak reference, and the player itself is never strongly held
         * here.
         */
        public PlayerHandler(WeakReference<VOPlayer> playerRef) {
			this.playerRef = playerRef;
		}

		@Override
		public void handleMessage(Message msg) {
			// The handler holds only a weak reference, so a queued message does not keep a
			// released player alive. If the player has been collected, the message is dropped.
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
        /**
         * UNKNOWN is the value used until the agent version has been determined.
         */
        UNKNOWN,
        VERSION_1,
        VERSION_2,
    }

    /**
     * Queries Widevine capabilities through the platform MediaDrm API using widevineUuid.
     */
    private class WidevineCapabilities {
        
        private MediaDrm mediaDrm = null;
        
    	public WidevineCapabilities() {}
    	
		/**
		 * Returns the Widevine "securityLevel" property string, or "none" when it cannot be read.
		 */
		public String getWidevineDRMAgentCapabilities() {
            
    		// Fallback value when capabilities cannot be read.
    		String capability = "none";

    		// MediaDrm is only available from API level 18, so older devices always report "none"
    		// without touching the DRM framework.
    		if (VOUtils.SDK_INT >= 18) {
                try {
                    // The MediaDrm instance is created once and reused by later calls on the same
                    // object.
                    if (null == mediaDrm) {
                        mediaDrm = new MediaDrm(widevineUuid);
                    }

                    // Any failure to create the MediaDrm or read the property is swallowed and
                    // "none" is returned, so callers never see an exception from this query.
                    return mediaDrm.getPropertyString("securityLevel");
                }
                catch (Exception ex) {
                }
			}

            return capability;
        }
    }

}
