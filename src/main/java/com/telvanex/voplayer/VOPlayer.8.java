package com.telvanex.voplayer;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOLogger;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.WidevineAgentImpl;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer implements PlayerControl
{
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//
	// Private enums
	//
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private enum LiveSeekMode
	{
		LIVESEEK_MODE_POSITION_VARIABLE, LIVESEEK_MODE_POSITION_FIXED
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//
	// Private static classes
	//
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private static final class PlayerHandler extends Handler
	{

		WeakReference<VOPlayer> ref;

		public PlayerHandler(WeakReference<VOPlayer> _voPlayer)
		{
			ref = _voPlayer;
		}

		@Override
		public void handleMessage(Message msg)
		{
			// The handler holds the player only weakly, so queued messages do not keep a discarded
			// player alive; messages arriving after the player is collected are dropped.
			if (ref.get() != null)
			{
				ref.get().processMessage(msg);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//
	// Private non-static classes
	//
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private class PlaybackCheckThread extends Thread
	{
		@Override
		public void run()
		{
			// Runs off the main thread. When the surface wait succeeds and a handler exists,
			// message 11002 is posted and the thread ends without touching the state; in every
			// other case a PREOPENING state is rolled back to CREATED, which also ends the polling
			// loop in reset().
			if (waitForSurface())
			{
				if (null != eventHandler)
				{
					Message msg = eventHandler.obtainMessage(11002);
					eventHandler.sendMessage(msg);
					return;
				}
			}

			if (PlayerState2.PREOPENING == state)
			{
				state = PlayerState2.CREATED;
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//
	// Public static classes
	//
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public static class AdRequestOptions
	{
		/**
		 * Defaults restored by reset(): flags false and both durations -1.
		 */
		public boolean nonLinearClosable = false;
		public int nonLinearDurationOverride = -1;
		public boolean vmapAutoRefresh = false;
		public int vmapAutoRefreshPeriod = -1;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//
	// Static members
	//
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	static private int logLevelSetting = 3;
	static private String cachedSessionId = null;
	/**
	 * Debug options.
	 */
	public enum DebugOption
	{
		DBG_OPT_FORCE_MIN_INFO, /* force Min priority */
		DBG_OPT_OUTPUT_TO_FILE, /* Debug output to file            */
		DBG_OPT_SHOW_PLAYER_INFO, /* Display player information            */
		DBG_OPT_DISABLE_PROGUARD_CHECK
	}

	/**
	 * Interface definition of callback function to be notified by the Player when media playback is prepared.
	 *
	 */
	public interface OnPreparedListener
	{
		/**
		 * Called when the media playback is prepared.
		 *
		 * @param player The reference to the player
		 */
		void onPrepared (VOPlayer player);
	}

	/**
	 * Interface definition of callback function to be notified by the Player when end of the content is reached.
	 *
	 */
	public interface OnCompletionListener
	{
		/**
		 * Called when end of the content is reached.
		 *
		 * @param player The reference to the player
		 */
		void onCompletion (VOPlayer player);
	}

	/**
	 * Interface definition of callback function to be notified by the Player when media buffering is happening.
	 *
	 */
	public interface OnBufferingUpdateListener
	{
		/**
		 * Called when media buffering is happening.
		 *
		 * @param player The reference to the player
		 * @param percent The percentage of buffering
		 */
		public void onBufferingUpdate (VOPlayer player, int percent);
	}

	/**
	 * Interface definition of callback function to be notified by the Player when media download state is updated.
	 *
	 */
	public interface OnDownloadUpdateListener
	{
		/**
		 * Called when media download is happening.
		 *
		 * @param player The reference to the player
		 * @param percent The percentage of download
		 */
		public void onDownloadUpdate (VOPlayer player, int percent);
	}

	/**
	 * Interface definition of a callback to notified by the player when seek operation is complete.
	 *
	 */
	public interface OnSeekCompleteListener
	{
		/**
		 * Called to indicate the completion of seek operation.
		 *
		 * @param player The reference to the player
		 */
		public void onSeekComplete (VOPlayer player);
	}

	/**
	 * Interface definition of a callback to be notified by the player of video size changes.
	 *
	 */
	public interface OnVideoSizeChangedListener
	{
		/**
		 * Called when video size is adjusted.
		 *
		 * @param player The reference to the player
		 * @param width The width of the video stream
		 * @param height The height of the video stream
		 */
		public void onVideoSizeChanged (VOPlayer player, int width, int height);
	}

	/**
	 * Interface definition of a callback to be notified by the player when an error occured during an action.
	 *
	 */
	public interface OnErrorListener
	{
		/**
		 * Called to indicate an error.
		 *
		 * @param player The reference to the player
		 * @param what The error type
		 * @param extra The error code
		 */
		boolean onError (VOPlayer player, int what, int extra);
	}

	/**
	 * Interface defitinion of a callback to be notified by the player for playback information.
	 *
	 */
	public interface OnInfoListener
	{
		/**
		 * Called to indicate an information.
		 *
		 * @param player The reference to the player
		 * @param what The information type
		 * @param info The information code
		 */
		boolean onInfo (VOPlayer player, int what, int info);
	}

	/**
	 * Interface definition of a callback function which benchmark, playback informations, etc...
	 *
	 */
	public interface OnInformationListener
	{
		/**
		 * Called to indicate an information.
		 *
		 * @param player The reference to the player
		 * @param what The information type
		 * @param info The information code
		 * @param parameters Additional information data
		 */
		boolean onInformation (VOPlayer player, int what, int info, Object parameters);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//
	// Private static members
	//
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * list of active VOPlayer instances in memory.
	 */
	private static Vector<VOPlayer> activePlayers = new Vector<VOPlayer>();
	/**
	 * Static, so it is shared by every player in the process.
	 */
	private static int instanceCounter;

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//
	// Private static enums
	//
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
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
		RELEASING,
	}

	/**
	 * Stops the playback, releases all resources Instances of this object are not reusable after this point
	 */
	public void release()
	{
		// Release order matters: the frame ticker is detached from the event handler and all
		// listeners are cleared before state changes, so no callback reaches the application once
		// teardown starts. The player is also removed from activePlayers, and the instance is not
		// meant to be reused.
		VOCrashReporter.logEvent(logTag, "java4");

		setLifecycle(null);

		isCasting();

		// stop the adapter
		if (null != frameScheduler)
		{
			frameScheduler.dispose();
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

		setWakeLockHeld(false);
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

		// The state is left at RELEASING for good, which keeps any remaining PREOPENING poll from
		// waiting on this instance.
		state = PlayerState2.RELEASING;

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

		// The Widevine DRM manager is released before the shared DRM teardown, and the
		// active-session flag is cleared with it.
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
			// Any pending message 11001, 11002 or 1 means an open sequence was queued; the state
			// falls back to CREATED before those messages are discarded below, so the player does
			// not stay in an intermediate opening state with nothing left to drive it.
			if (eventHandler.hasMessages(11001))
			{
				state = PlayerState2.CREATED;
			}

			if (eventHandler.hasMessages(11002))
			{
				state = PlayerState2.CREATED;
			}

			if (eventHandler.hasMessages(1))
			{
				state = PlayerState2.CREATED;
			}

			eventHandler.removeCallbacksAndMessages(null);
		}

		// wait up to one second for the preopening thread to stop
		int waited = 0;
		// Polls in 50 ms steps while the state is PREOPENING, giving up after 1000 ms, so at most
		// 20 sleeps happen before reset continues with the state possibly still PREOPENING. An
		// interrupt during a sleep is swallowed and the wait simply goes on counting.
		while (PlayerState2.PREOPENING == state)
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
		adPlaying2 = false;
		// released is true only while reset() runs and is cleared here, so the instance can be
		// reconfigured after reset(), unlike after release().
		released = false;
		castActive = true;

		setWakeLockHeld(false);

		alternateInfos = null;
		audioTrackName = null;
		frameCount = QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
		currentVariantIndex = Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();

		QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU();
		clearSubtitles();

		clearPlaybackState();
		if (autoStart)
			hideSurfaceLayouts();

		setSurfaceView(null, 0);
		backupSurfaceView = null;
		benchmarkDone = false;
		bitrate = -1;

		// Messages posted during the reset steps above are dropped as well. This dereferences
		// eventHandler without the null check used earlier.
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
		audioLanguages = null;
		audioLanguages2 = null;
		adUrl = null;
		adContentType = null;
		adTagUrl = null;
		httpStreamingKey = null;
		dolbyAudio = false;
		counter = 0;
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

		// The player information overlay is shown only when the check on the stored log level
		// fails.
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
		// Casting sessions ignore the seek mode; the local path uses mode 0 by default.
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
				// While the scrubbing controller is AVAILABLE or COMPLETE, its last scrubbed
				// position replaces the requested one unless that position is 0, and the seek mode
				// is forced to 1 regardless of the caller's value.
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
		// The stored flag becomes true whatever the argument; only the state applied below follows
		// inBackground.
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
		// -1 switches the booster off and forwards a level of 0; any other value, including other
		// negatives, enables it with that level.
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

		// The AudioTrack presenter is refused below API level 19; other presenters are forwarded
		// on every API level.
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

		// The name is stored even when null or not applied, but a null name returns -1 without
		// contacting the cast session or the local player.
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
		// The cast controller is created lazily on the first channel-name or context call and
		// reused afterwards; nothing happens unless the casting state check passes.
		if (isCastingState())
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
		if (isCastingState())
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
	 * @param autoStart if set to true, this enables a re-creation of output surface on reset state.
	 */
	public void setClearVideoViewAtReset(boolean autoStart)
	{
		// Consulted by reset(): when true, the surface layouts are hidden before the surface view
		// is cleared.
		this.autoStart = autoStart;
	}

	/**
	 * Sets the cookie string to be used for all sources.
	 *
	 * @param cookie String listing cookie settings.
	 */
	public void setCookie(String cookie)
	{
		cookies = cookie;

		// A null cookie clears the stored value but is not forwarded, so any cookie already
		// applied further down is kept.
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
					// Option values are unboxed with a cast, so an Integer is required; another
					// type or a null value throws at this line and stops processing of the
					// remaining keys.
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
					// Only 1 selects the variable-position live seek mode; every other value
					// selects the fixed mode.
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

					// Values outside 0..8 are ignored and leave the previous codec override in
					// place.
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
						// Dolby output is only considered with at least 6 audio channels. The loop
						// keeps the highest match seen: encoding 5 gives 1, encoding 6 gives 2,
						// and order does not matter, so encodings {6, 5} still yield 2. With fewer
						// channels, or no match, the forwarded status becomes 0 even though 1 was
						// requested.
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
					// Each AdBanner option replaces the banner manager without resetting the
					// previous one.
					adBannerManager = new VOAdBannerManager(banner);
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

		// Null and empty paths are rejected before the source is stored, so sourceUrl keeps its
		// previous value when these exceptions are thrown.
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
		// An existing cast session is told the new content id immediately; a session created later
		// does not get it from here.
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
				// Each module and level is passed by ordinal, so reordering either enum changes
				// what is applied. A key mapped to null throws when its ordinal is read.
				NUU5OTFGOUQ0OUVENDQxMTkyNjA5QTJEOENBNzE0NDE(key.ordinal(), DebugMapping.get(key).ordinal());
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//
	// Private non-static members
	//
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/** The path or URL set with setDataSource */
	private String sourceUrl;

	private boolean playbackFlag;

	/** The Android MediaPlayer */
	private MediaPlayer mediaPlayer = null;
	/** The default video view used by this player. */
	private VOSurfaceView surfaceView = null;
	/**
	 * Cleared on reset() but kept across release().
	 */
	private VOSurfaceView backupSurfaceView = null;
	private VOSurfaceViewOpenGL glSurfaceView = null;

	/** Lock used to start the rendering */
	private Object renderLock = null;

	/** Control the Android decoding surface at reset state */
	private boolean autoStart = true;

	// FPS/BITRATE task timer
	private FrameTicker engine = null;

	// Variables used to monitor dropped frames
	private long lastFrameTime = 0;

	private boolean castActive = false;

	/** Target bitrate (in bps) */
	private int bitrate = -1;

	// Boolean to check if the bitrate benchmark was executed
	private boolean benchmarkDone = false;

	private String dataSource = null;

	/** Boolean to indicate we are buffering */
	private boolean buffering = false;

	/** Represents the current frame count */
	private int frameCount = -1;

	/** Represents the current variant index */
	private int currentVariantIndex = -1;

	/** Check if we must force fullscreen mode */
	private boolean fullscreen = false;

	/** Player context */
	private Context appContext = null;

	/** State of the player. Initialized in the CREATED state */
	private PlayerState2 state = PlayerState2.CREATED;

	/** Released state. Initialized as not released. */
	private boolean released = false;

	/** Player session report */
	private VOPlaybackSessionReport sessionReport = null;

	/** Set to true if we already reported a buffering event */
	private boolean bufferingReported = false;

	private boolean adPlaying2 = false;

	private boolean audioEnabled = true;

	// The VOFingerprintData instance

	private VOFingerprintData fingerprintData = null;

	//array of alternate  when fetched

	VOAlternateInfo alternateInfos[] = null;

	private int codecOverride = 0;

	// Ad tag URL
	private String adTagUrl = null;

	private String customData = null;

	private String[] audioLanguages = null;

	private String[] audioLanguages2 = null;

	/** Manager of DRM Widevine*/
	private WidevineAgentImpl widevineAgent = null;

	private int counter = 0;

	//
	private boolean dolbyAudio = false;

	//
	private boolean drmSessionActive = false;

	/** Defines the stream type to be used by the Android OS for DEFAULT audio (ex: STREAM_VOICE_CALL) */
	private int audioStreamType = 0;

	private String httpStreamingKey = null;

	private String adUrl = null;

	private String adContentType = null;

	/** ad banner manager */
	private VOAdBannerManager adBannerManager = null;

	/**
	 * Controller used to Cast the song on the Chromecast service
	 */
	private Object castingSession = null;

	private String audioTrackName = null;

	/** ad request options */
	private AdRequestOptions adRequestOptions = null;

	ScrubbingManager alternateController = null;

	private FrameScheduler frameScheduler = null;

	private boolean applicationInBackground = false;

	private String logTag;

	//event handler fo PlayerHandler
	protected EventHandler eventHandler = null;

	//list of the listeners
	private CopyOnWriteArraySet<OnPreparedListener> preparedListeners;
	private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;
	private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;
	private CopyOnWriteArraySet<OnCompletionListener> completionListeners;
	private CopyOnWriteArraySet<OnSeekCompleteListener> seekCompleteListeners;
	private CopyOnWriteArraySet<OnErrorListener> errorListeners;
	private CopyOnWriteArraySet<OnInfoListener> infoListeners;
	private CopyOnWriteArraySet<OnInformationListener> informationListeners;
	private CopyOnWriteArraySet<OnVideoSizeChangedListener> videoSizeListeners;

}
