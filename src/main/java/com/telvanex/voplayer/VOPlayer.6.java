package com.telvanex.voplayer;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.TextureView;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.VOPlayreadyAgent;
import com.telvanex.drm.VOVerimatrixAgent;
import com.telvanex.drm.VOViaccessAgent;
import com.telvanex.drm.VOWidevineAgent;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmEventReceiver;
import com.telvanex.drm.impl.DrmSessionHandler;
import com.telvanex.drm.impl.DrmSessionMonitor;
import com.telvanex.drm.impl.VerimatrixAgent;
import com.telvanex.drm.impl.WidevineAgentImpl;
import com.telvanex.exceptions.VOException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer implements PlayerControl  {

	private static Vector<VOPlayer> activePlayers = new Vector<VOPlayer>();
	private static AudioManager audioManager = null;
	private static String cachedDeviceInfo = null;
	private static int cachedCodecsType = -1;
	private static String sdkInternalVersion = null;
	private static int minPlayreadySdk = 5;
	private static int counter;

	/**true when the app is in foreground*/
	private boolean foreground;
	/**
    * Indicate if the player should keep the screen of automatically when playing.
    */
	private boolean keepScreenOn;
	private VOSurfaceView surfaceView = null;
	private VOTIFVideoOverlayView overlayView = null;
	private boolean autoStart = true;
	private boolean fallbackEnabled = false;
	private FrameTicker engine = null;
	private long lastFrameTime = 0L;
	private int cachedStatus = -1;

	/**
	 * Specifies the movie SystemInfo  
	 */
	private VOSystemInfo systemInfo = null;
	private boolean castActive = false;
	private int  bitrate = -1;
	private boolean  autoStart2 = false;
	private int displayMode = 0;
	private boolean benchmarkDone = false;
	private int  typicalBitrate = -1;
	private int  maximumBitrate = -1;
	private int  minimumBitrate = -1;
    private String codecName = null;
    private String dataSource = null;
    private int frameCount = -1;
	private Context       appContext = null;

    private PlayerState2    state = PlayerState2.CREATED;  
    private boolean         released = false;  
    private VOPlaybackSessionReport sessionReport = null;
    private boolean         adPlaying2 = false;
    private String          debugSessionTag = null;
    private WidevineCapabilities widevineCapabilities = null;

    //DRM
    private DrmAgent.EDrmType           drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private DrmSessionHandler           drmAgent = null;
    private DrmSessionMonitor           drmAgentC = null;
    private DrmEventReceiver            drmEventReceiver = null;
    private WidevineAgentImpl           widevineAgent = null;
    private VerimatrixAgent             verimatrixAgent = null;
    private String							 adDescription = null;
    private Object                      castingSession = null;
	private AdRequestOptions adRequestOptions = null;
	private FrameScheduler frameScheduler = null;

    protected EventHandler eventHandler;	

	private CopyOnWriteArraySet<OnErrorListener> errorListeners;
	private CopyOnWriteArraySet<OnVideoSizeChangedListener> videoSizeListeners;

    public enum AdRequestType {
       AD_REQUEST_VAST_URI,
       AD_REQUEST_VAST_BUFFER,
       AD_REQUEST_VMAP_URI,
       AD_REQUEST_VMAP_BUFFER,
    };

	private enum LiveSeekMode
	{
		LIVESEEK_MODE_POSITION_VARIABLE,
		LIVESEEK_MODE_POSITION_FIXED
	}

	public enum VOMediaType
	{
		VOMediaTypeUnkwown,
		VOMediaTypeVideo,
		VOMediaTypeAudio
	}

	private enum SurfaceCheck
	{
	   WMK_SURFACE_CHECKED
	}

	private enum PlayerState2
	{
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
	 * Opens the media in the background and notifies the event handler on success.
	 */
	private class OpenThread extends Thread {
		@Override
		public void run() {
			// Message 11002 goes out only when the open succeeds and a handler exists. In every
			// other case the player falls back to CREATED, but only if it is still PREOPENING, so
			// a state that another path moved forward is left alone.
			if (VOPlayer.this.performOpen()) {
				Handler handler = VOPlayer.this.eventHandler;
				if (handler != null) {
					Message message = handler.obtainMessage(11002);
					VOPlayer.this.eventHandler.sendMessage(message);
					return;
				}
			}
			if (PlayerState2.PREOPENING == VOPlayer.this.state) {
				VOPlayer.this.state = PlayerState2.CREATED;
			}
		}
	}

	private class WidevineCapabilities {
		private MediaDrm mediaDrm = null;

		public WidevineCapabilities() {}

		public String getWidevineDRMAgentCapabilities() {
			// MediaDrm needs SDK 18 or later. The instance is created on first use and then
			// reused. Any failure, including an unsupported scheme, gives "none".
			if (VOUtils.SDK_INT >= 18) {
				try {
					if (mediaDrm == null) {
						mediaDrm = new MediaDrm(VOPlayer.widevineUuid);
					}
					return mediaDrm.getPropertyString("securityLevel");
				} catch (Exception e) {
					return "none";
				}
			}
			return "none";
		}
	}

	private static final class PlayerHandler extends Handler {
		/**
		 * Holds the player only weakly, so a queued message can't keep a dropped player alive.
		 * Messages that arrive after the player is collected are ignored.
		 */
		WeakReference<VOPlayer> playerRef;

		public PlayerHandler(WeakReference<VOPlayer> playerRef) {
			this.playerRef = playerRef;
		}

		@Override
		public void handleMessage(Message message) {
			if (playerRef.get() != null) {
				playerRef.get().handleEvent(message);
			}
		}
	}

	// Called from native code to post an event to the player's handler.
	private static void m2yugdva7tpoe4A1(Object playerRef, int what, int arg1, int arg2, Object obj) {
		if (playerRef == null) {
			return;
		}
		VOPlayer player = (VOPlayer) ((WeakReference) playerRef).get();
		if (player == null) {
			return;
		}
		if (!handleEventSynchronously(player, arg2, obj)) {
			Handler handler = player.eventHandler;
			if (handler != null) {
				Message message = handler.obtainMessage(what, arg1, arg2, obj);
				player.eventHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Builds the DRM line for the device info text from the current drmType. For PlayReady, any
	 * failure gives "Unknown". On SDK below 18, Widevine reports "None".
	 */
	private String getDrmDescription() throws VOException {
		switch (drmType) {
		case DRM_TYPE_UNKNOWN:
			return "\nDRM: " + "Clear content";
		case DRM_TYPE_PLAYREADY:
			try {
				return "\nDRM: PlayReady -> Security level : " + formatSecurityLevel((Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(minPlayreadySdk)
						? retrieveSdkInternalVersion(appContext)
						: DrmAgent.getDrmVersion(appContext)).toLowerCase());
			} catch (Exception e) {
				return "\nDRM: " + "PlayReady -> Security level : Unknown";
			}
		case DRM_TYPE_WIDEVINE:
		{
			String widevineDRMAgentCapabilities;
			if (Build.VERSION.SDK_INT >= 18) {
				if (widevineCapabilities == null) {
					widevineCapabilities = new WidevineCapabilities();
				}
				widevineDRMAgentCapabilities = widevineCapabilities.getWidevineDRMAgentCapabilities();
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
		// Reading the stored version also loads sdkInternalVersion as a side effect. An empty
		// stored value (the first run) counts as changed, unless the current version string is
		// also empty.
		String lastVersion = context.getSharedPreferences("VOPlayerBenchmarkPrefs", 0).getString("lastSDKVersion", "");
		loadSdkInternalVersion(context);
		return !lastVersion.equals(getCurrentSdkVersion(context));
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

	/**
	 * The version is loaded and trimmed once and then cached. If loading leaves it null, it is
	 * tried again on the next call.
	 */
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
		return runBenchmark(context, force, false, runInBackground);
	}

	/**
	 * Cast support is checked only if the Google Play services cast class can be loaded, so the
	 * player still runs without that library.
	 */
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
		return (surfaceView != null ? surfaceView.getRenderSurface() : null) != null;
	}

	private boolean isSurfaceValid() {
		VOSurfaceView surfaceView = this.surfaceView;
		// Every link in the chain is checked for null, and the surface must also be valid before
		// it can be rendered to.
		return surfaceView != null && surfaceView.getVideoSurfaceView() != null
				&& this.surfaceView.getVideoSurfaceView().getHolder() != null
				&& this.surfaceView.getVideoSurfaceView().getHolder().getSurface() != null
				&& true == this.surfaceView.getVideoSurfaceView().getHolder().getSurface().isValid();
	}

	private boolean isTextureAvailable() {
		VOSurfaceView surfaceView = this.surfaceView;
		if (surfaceView != null) {
			TextureView view = (TextureView) surfaceView.getTextureView();
			if (view != null) {
				return view.isAvailable();
			}
		}
		return false;
	}

	private boolean isPlatformSupported() {
		return checkPlatform(appContext);
	}

	private void handleStop() {
		stopInternal();
	}

	/**
	 * Forwards the credentials of whichever agent matches drmType, checked in order: PlayReady
	 * through drmAgent or else drmAgentC, then Widevine, then VoDrm. Any exception reports an open
	 * error with status 0 and returns without attaching the surface. The released flag is checked
	 * again after the DRM calls, because release can happen while this runs.
	 */
	private void configureDrm() {
		if (!released) {
			setDrmType(drmType);
			try {
				if (drmType == DrmAgent.EDrmType.DRM_TYPE_PLAYREADY && drmAgent != null) {
					setLicenseUrl(drmAgent.getLicenseAcquisitionURL());
					setLicenseCustomData(drmAgent.getLicenseAcquisitionCustomData());
					setLicenseUrlParameters(drmAgent.getLicenseAcquisitionURLParameters());
					setLicenseCookies(drmAgent.getLicenseAcquisitionCookies());
					OTMxQTk4RTkwRTU5NEE3RDk1MzIzRjEwOTNBRjBBNkI(drmAgent.getPersonalizationServerUrl());
					NDUxODFCQ0M1QUZBNEM0MkEwMzI3REE1ODgwRTMyMjg(drmAgent.getPersonalizationAppVersion());
					RjdEOEIyOUY2N0QwNEYwM0I5RUY0RTVGMTJFQ0VCQzg(drmAgent.getPersonalizationPublicData(), null);
					setLicenseHeaders(drmAgent.getLicenseAcquisitionCustomHeaders());
				} else if (drmType == DrmAgent.EDrmType.DRM_TYPE_PLAYREADY && drmAgentC != null) {
					setLicenseUrl(drmAgentC.getLicenseUrl());
					setLicenseCustomData(drmAgentC.getCustomData());
					setLicenseUrlParameters(drmAgentC.getUrlParameters());
					setLicenseCookieData(drmAgentC.getCookieData());
				} else if (drmType == DrmAgent.EDrmType.DRM_TYPE_WIDEVINE && widevineAgent != null) {
					String licenseAcquisitionURLParameters = widevineAgent.getLicenseAcquisitionURLParameters();
					setLicenseUrl(licenseAcquisitionURLParameters != null && licenseAcquisitionURLParameters.length() > 0
							? widevineAgent.getLicenseAcquisitionURL() + licenseAcquisitionURLParameters
							: widevineAgent.getLicenseAcquisitionURL());
					setLicenseCookies(widevineAgent.getLicenseAcquisitionCookies());
					setLicenseHeaders(widevineAgent.getLicenseAcquisitionCustomHeaders());
				} else if (drmType == DrmAgent.EDrmType.DRM_TYPE_VODRM && drmEventReceiver != null) {
					setLicenseUrl(drmEventReceiver.getLicenseAcquisitionURL());
					setLicenseCustomData(drmEventReceiver.getLicenseAcquisitionCustomData());
					setLicenseUrlParameters(drmEventReceiver.getLicenseAcquisitionURLParameters());
					setLicenseCookies(drmEventReceiver.getLicenseAcquisitionCookies());
					OTMxQTk4RTkwRTU5NEE3RDk1MzIzRjEwOTNBRjBBNkI(drmEventReceiver.getPersonalizationServerUrl());
				}
			} catch (Exception e) {
				notifyOpenError(0);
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
						surfaceView.attachPlayer(RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, false), eventHandler);
					} catch (Exception e) {
					}
				}
				// Release may have run during attachPlayer, so the state goes back to CREATED
				// rather than staying at whatever open set.
				if (released) {
					state = PlayerState2.CREATED;
				}
				return;
			}
		}
		state = PlayerState2.CREATED;
	}

	/**
	 * Moves the state to OPENING before the open call. If the player was released before this
	 * started, a PREOPENING state is reset to CREATED at the end.
	 */
	private void openSource() {
		if (!released) {
			int status = 0;
			try {
				if (!fallbackEnabled) {
					attachSurface(surfaceView, 0);
				}
				if (castActive && autoStart) {
					hideSurfaceLayouts();
				}
				state = PlayerState2.OPENING;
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
					// Takes the text after "status=0x" and parses it as a decimal int, not hex, so
					// a message like "status=0x1f" fails the parse and the error is reported with
					// status 0. A message without the marker gives a one-element array, and
					// parts[1] throws; that is swallowed too.
					String[] parts = e.getMessage().split("status=0x");
					if (parts != null) {
						status = Integer.parseInt(parts[1]);
					}
				} catch (Exception ignored) {
				}
				notifyOpenError(status);
			}
		}
		if (PlayerState2.PREOPENING == state) {
			state = PlayerState2.CREATED;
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
		// When this check is true, mode 2 is downgraded to mode 1 before it is applied. The value
		// stored in this.displayMode is the adjusted one.
		if(QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY() == true)
		{
			if(displayMode == 2)
				displayMode = 1;
		}
		
		REZFQTRFNUFCRTA3NEFGRkJBQTlGMDcxNEFFOUM0MUE(displayMode);
		if (surfaceView != null)
		{
			// Errors from setting the pixel aspect ratio are swallowed so the layout update below
			// still runs.
			try {
				surfaceView.setVideoAlpha(getPixelAspectRatio());
			} catch (IllegalArgumentException e) {
				
			} catch (NullPointerException e) {
				
			}
			surfaceView.setPlayerState(displayMode, getVideoWidth(), getVideoHeight());
		}
		if(overlayView != null)
		{
			overlayView.setVideoPixelAspectRatio(getPixelAspectRatio());
			overlayView.applyDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
		}
		this.displayMode = displayMode;
	}

	@Override
	public void closeSubtitleFile() throws UnsupportedOperationException{
		// Overlays are cleared before the file is closed, and the subtitle state is cleared after.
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
		// The adPlaying2 field carries the subtitle display flag. Turning display off also clears
		// any subtitles already drawn.
		if (enable) {
			adPlaying2 = true;
		} else {
			adPlaying2 = false;

			clearSubtitleOverlays();
		}
	}

	@Override
	protected void finalize() {

		// Keep track of whether the player got released
		state = PlayerState2.RELEASING;
		released = true;

		releaseResources();
		activePlayers.remove(VOPlayer.this);

		if (frameScheduler != null) {
			frameScheduler.dispose();
			frameScheduler = null;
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
			overlayView.setVideoPixelAspectRatio(getPixelAspectRatio());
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

		// VERSION_1 reuses or creates drmAgentC, and VERSION_2 reuses or creates drmAgent. Any
		// other version returns null and leaves drmType unchanged.
		switch (getDRMAgentVersion()) {	

		case VERSION_1:
			if (drmAgentC == null) {
				drmAgentC = new DrmSessionMonitor(appContext);
			}
			agent = drmAgentC;	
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

		// When the identifier can't be read, it is passed as null. Unlike the other agent getters,
		// this one builds a new agent on every call and replaces the previous one.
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
		// adDescription does not reach an existing agent.
		if (widevineAgent == null)
		{
			widevineAgent = new WidevineAgentImpl(appContext, this);
			widevineAgent.setUserAgent(adDescription);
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
		// Both audio and video return the same codecName field. The call just before it, with 1
		// for audio and 0 for video, is what decides which value that field holds. A null or empty
		// name becomes "voplayer.sw.unknow".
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
		// Maps codec type codes 1 through 8 to a debug tag. Any other code clears the tag to null.
		// The code itself is returned unchanged.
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
		// While casting, the position comes from the cast session; otherwise it comes from the
		// local player, and an IllegalStateException leaves it at 0. A value of 0 is never pushed
		// to the cast session, so a failed read can't reset its position.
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
}
