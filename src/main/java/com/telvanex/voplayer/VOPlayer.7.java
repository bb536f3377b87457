package com.telvanex.voplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.exceptions.VOException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer implements PlayerControl {

    private VOSurfaceView surfaceView = null;

    private static Vector<VOPlayer> activePlayers = new Vector();
    private static int minPlayreadySdk = 5;

    private VOSurfaceView backupSurfaceView = null;

    private int cachedStatus = -1;


    private VOSystemInfo systemInfo = null;


    private int displayMode = 0;


    private int typicalBitrate = -1;
    private int maximumBitrate = -1;
    private int minimumBitrate = -1;
    private String contentId = null;

    private String dataSource = null;
    private int currentVariantIndex = -1;



    private boolean fullscreen = false;
    private Context appContext = null;


    //-----------------------------------------------------------------------------------
    /**
     * This enum represents the possible states for the player internal state machine
     */
    private enum PlayerState2 {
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

    private static int logLevelSetting = 3;


    private PlayerState2 state = PlayerState2.CREATED;

    private VOPlaybackSessionReport sessionReport = null;
    private String logTag;

    private boolean muted = false;

    private static final int MSG_OPEN=11001;
    private static final int MSG_OPEN_SURFACE=11002;

    private String sourceUrl;

    protected EventHandler eventHandler;

    private Object castingSession = null;
    ScrubbingManager alternateController = null;
    private boolean keepScreenOn;

    private VOSubtitleFile[] subtitleFiles = null;

    private CopyOnWriteArraySet<OnErrorListener> errorListeners;


    private boolean audioEnabled = true;
    private boolean demoLicenseDetected = false;

    private String adTitle = null;
    private String adDescription = null;
    private String adTagUrl = null;
    private static int maxSubtitleFiles = 10;



    private String adUrl = null;
    private String adContentType = null;

    private VOVRManager vrManager = null;


    //-----------------------------------------------------------------------
    private static String defaultCharset;
    private static final String[] languageCodes;
    private static String currentSubtitleLabel;

    private static final String[] languageCharsets;


    //-----------------------------------------------------------------------
    // Plugins configuration
    private WidevineCapabilities widevineInfo = null;
    //-----------------------------------------------------------------------
 

    //-----------------------------------------------------------------------
    // Variables added for the given asynchronous prepare
    private final Object bufferLock = new Object();

    private String customData = null;
    private String audioLanguages[] = null;
    private String audioLanguages2[] = null;
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;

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


    private boolean applicationInBackground = false;
    private Lifecycle lifecycle = null;


    //-----------------------------------------------------------------------------------
    /** This enum represents the different Proxy Type */
    public enum ProxyType {
        PROXY_TYPE_NONE,
        PROXY_TYPE_HTTP,
        PROXY_TYPE_SOCKS_V4,
        PROXY_TYPE_SOCKS_V5,
        PROXY_TYPE_HTTPS
    }

    private enum LiveSeekMode {
        LIVESEEK_MODE_POSITION_VARIABLE,
        LIVESEEK_MODE_POSITION_FIXED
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

    private static enum SurfaceCheck {
        WMK_SURFACE_CHECKED
    }

    //-----------------------------------------------------------------------------------
    /**
     * This internal thread waits for the surface and then notifies the event handler
     */
    private class PlaybackCheckThread extends Thread {

        @Override
        public void run() {
            if(waitForSurface())
            {
                // The handler is read into a local once so a concurrent change of eventHandler
                // cannot turn the null check and obtainMessage into two different objects.
                Handler handler = eventHandler;
                if(handler!=null)
                {
                    final Message m = handler.obtainMessage(MSG_OPEN_SURFACE);
                    eventHandler.sendMessage(m);
                    return;
                }
            }
            // Reached when the surface wait fails or no handler exists; only a player still in
            // PREOPENING falls back to CREATED, so a later state change is not overwritten.
            if (PlayerState2.PREOPENING == state) {
                state = PlayerState2.CREATED;
            }
        }
    }

    //**************************************************************************************************************************************

    private class WidevineCapabilities {

        private MediaDrm mediaDrm = null;

        public WidevineCapabilities() {
        }

        public String getWidevineDRMAgentCapabilities() {
            String securityLevel = "none";
            
            // MediaDrm needs API level 18; below that, or when creating it or reading the property
            // fails, the level stays "none".
            if (VOUtils.SDK_INT >= 18) {
                try {
                    if (mediaDrm == null) {
                        // The MediaDrm instance is created once and reused for later queries.
                        mediaDrm = new MediaDrm(widevineUuid);
                    }

                    securityLevel = mediaDrm.getPropertyString("securityLevel");
                } 
                catch (Exception ex) {
                    securityLevel = "none";
                }
            }

            return securityLevel;
        }

    }

    //-----------------------------------------------------------------------------------
    /**
     * This internal thread checks that the specified streams can be opened
     */
    private class OpenCheckThread extends Thread {

        @Override
        public void run() {

            if (configurePlayback()) {
                Handler handler = eventHandler;
                if (handler != null) {
                    final Message m = handler.obtainMessage(MSG_OPEN);
                    eventHandler.sendMessage(m);
                    return;
                }
            }
            // Same fallback as the surface check: a failed configuration returns a PREOPENING
            // player to CREATED so it can be opened again.
            if (PlayerState2.PREOPENING == state) {
                state = PlayerState2.CREATED;
            }
        }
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

        // The list always gets five entries in the order FAIRPLAY, WIDEVINE, VODRM, PLAYREADY,
        // VERIMATRIX, and FairPlay is always "None".
        retInfos.add(new java.util.AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.FAIRPLAY,fairPlayRes));

        if (Build.VERSION.SDK_INT >= 18) {

            if (widevineInfo == null) {
                widevineInfo = new WidevineCapabilities();
            }
            widevineRes = widevineInfo.getWidevineDRMAgentCapabilities();
        }        
        retInfos.add(new java.util.AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.WIDEVINE,widevineRes));

        // If anything in this block throws after VODRM or PLAYREADY were added, the handler below
        // adds those types a second time with "Unknown".
        try
        {
            // VODRM and Verimatrix support are detected from markers in the lower-cased SDK
            // version string.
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
       // MIME types are compared ignoring case; anything other than AVC or HEVC raises
       // IllegalArgumentException.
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

        // When an alternate controller is set, frames come from its thumbnails rather than from
        // capture.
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
        // The edge is the third element of the extended range, and 0 when the range has fewer than
        // three entries.
        if (null != position && 3 <= position.length) {
            return position[2];
        }
        return 0;
    }

    public ByteBuffer getHttpStreamingMetadataId3()
    {

        int requiredbufsize = N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0ISize();


        // A size of zero or less means no ID3 data, so null is returned instead of an empty
        // buffer.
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
        // Only start and end are returned; the third element, used as the edge position, is
        // dropped.
        return Arrays.copyOfRange(seekableRange,0,2);
    }


    protected int[] getHttpStreamingSeekableRangeExtended() {

        int[] seekableRange = RUVBQ0EzNjlBRkU1NEEyNTk2NjgxOTI1NTZCQjU0MUM();

        // A first element of -1 means no seekable range is known; the fallback spans the whole
        // duration, e.g. a duration of 60000 gives {0, 60000, 60000}.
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
        // The report is withheld once the session has a termination code or while any of these
        // counters is still negative.
        if (((String) sessionReport.getRawValues().get("terminated_code")).length() > 0) {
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
        // The internal value is used directly as an ordinal of PlayerState, so it must stay within
        // the enum's range; an active cast session overrides it with CASTING.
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
        // The format is also kept in cachedStatus; opening a subtitle file resets it to -1.
        cachedStatus = subtitle.getFormat();
        int format = cachedStatus;
        if (format == 0 || format == 1) {
            // A UTF-8 label is only used when the text survives a UTF-8 round trip, else Cp1252
            boolean useLabel = !(currentSubtitleLabel.equals("UTF-8")
                    && new String(subtitle.getRAWText(), "UTF-8").getBytes().length != subtitle.getRAWText().length);
            byte[] rawText = subtitle.getRAWText();
            if (useLabel) {
                subtitle.setText(rawText, currentSubtitleLabel);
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
        return VOUtils.getMediaCodecSurfacePosition(displayMode, getVideoWidth(), getVideoHeight(), getVideoAspectRatio(), width, height);
    }

    public VOVRManager getVRManager() {
        // One VR manager is created lazily and reused; it is bound to this player again on each
        // call.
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
 
        // Playback state comes from the cast session only when a session object exists and casting
        // is connected.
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

        // The label is reset both before and after reading the tracks, so the language lookup
        // below always starts from defaultCharset.
        currentSubtitleLabel = defaultCharset;
        VOSubtitleTrack[] tlist = getSubtitleTracks();
        currentSubtitleLabel = defaultCharset;

        if(null != tlist && tlist.length>0) {

            // Only the first track of type 1 with a name is examined; its name picks the charset
            // at the same index in languageCharsets, and the outer break ends the search even when
            // no code matches.
            for (int i = 0; i < tlist.length; i++) {
                String langname = tlist[i].getName();
                if (1 == tlist[i].getSubtitleType() && null != langname) {
                    // Check language

                    for (int j = 0; j < languageCodes.length; j++) {
                        if (languageCodes[j].toLowerCase(Locale.getDefault()).equals(langname.toLowerCase(Locale.getDefault()))) {
                            currentSubtitleLabel = languageCharsets[j];
                            break;
                        }


                    }
                    break;
                }
            }
        }

        // Set after the subtitle tracks are read, just before the refresh is posted.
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
        // The wake lock is released before pausing, both for local playback and for a cast
        // session.
        setWakeLockHeld(false);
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
        // The wait below would block the main thread, so a call from the main looper is refused
        // before any work starts.
        if ( Looper.myLooper() == Looper.getMainLooper()) {
        	throw new IllegalStateException();
        }

        prepareAsync();

        try
        {
        	synchronized(bufferLock)
        	{		      
                // Blocks until another thread calls notify on bufferLock; an InterruptedException
                // ends the wait silently and returns as if preparation were done.
                bufferLock.wait();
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



        // The crash log above is written before this check, so even a call without a data source
        // leaves an event.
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

        // Removing before adding keeps at most one entry per player in activePlayers and moves
        // this one to the end.
        activePlayers.remove(this);
        activePlayers.add(this);

        // Settings stored while pendingConfigApply was set are replayed here in one pass; the flag
        // is cleared only after every setter has run.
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
            // maxBitrate is used as an index into ProxyType, so it must stay within 0..4 or
            // values()[...] throws ArrayIndexOutOfBoundsException.
            setProxyParameters(proxyHost, proxyPort, ProxyType.values()[maxBitrate], adBreakId, proxyPassword);
            setCookie(adTitle);
            setUserAgent(adDescription);
            setCachePath(adTagUrl);
            setLicenseUrl(httpStreamingKey);
            setDrmType(drmType);
            setDrmUrl(adContentType);
            setCustomData(customData);
            setCookies(audioLanguages);
            setDrmHeaders(audioLanguages2);
            setStreamUrl(adUrl);
            pendingConfigApply = false;

        }

        // Audio and proxy settings are applied again on every prepare, whether or not the pending
        // configuration was replayed.
        setAudioEnabled(audioEnabled);

        setProxyParameters(proxyHost, proxyPort, ProxyType.values()[maxBitrate], adBreakId, proxyPassword);

        // Without an event handler the state stays unchanged and no open check runs, so nothing
        // signals completion of the preparation.
        if(null!=eventHandler)
        {
            state=PlayerState2.PREOPENING;
            new VOPlayer.OpenCheckThread().start();
        }
    }

}
