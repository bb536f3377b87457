package com.telvanex.voplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.VOWidevineDrmManager;
import com.telvanex.drm.impl.WidevineAgentImpl;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer implements PlayerControl {
	private static final UUID widevineUuid = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

	private class DrmSetupThread extends Thread {

		private boolean cancelRequested = false;

		@Override
		public void run() {
			// Cancellation is checked between each step, so a cancel only takes effect at these
			// points; a step already running finishes first.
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
			// This is read before the DRM manager exists; the listener's events use it to choose
			// between starting a crypto session and reporting the 3000/3002 message.
			drmSessionActive = (widevineAgent.getOperation() != WidevineAgentImpl.RightsOperation.UNKNOWN);
			// A video PSSH takes precedence; the audio PSSH is only used when no video one is
			// present, and the stream type follows the chosen header.
			if (wmPssh != null) {
				widevineAgent.setDrmHeader(wmPssh);
				widevineAgent.setStreamType(WidevineAgentImpl.StreamType.VIDEO);
			} else if (soundPssh != null) {
				widevineAgent.setDrmHeader(soundPssh);
				widevineAgent.setStreamType(WidevineAgentImpl.StreamType.AUDIO);
			}
			byte keyId[] = null;
			// The benchmark key id wins over the surface key id when both are present.
			if (benchmarkKid != null) {
				keyId = benchmarkKid;
			} else if (kid != null) {
				keyId = kid;
			}
			if (audioLanguages2 != null && keyId != null) {
				boolean replaceKeyId = false;
				for (int i = 0; i < audioLanguages2.length; i++) {
					String header = audioLanguages2[i];
					int beg;
					byte[] b64;
					// The key id is read as two big-endian longs, so it must be at least 16 bytes
					// or getLong throws BufferUnderflowException and the thread dies.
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
						// A section that starts at index 0, or has no matching opening marker,
						// stops the scan and leaves the rest of the header unencoded.
						if (beg <= 0) {
							break;
						}
						b64 = Base64.encode(header.substring(beg + 5, pos).getBytes(), Base64.NO_WRAP);
						// replace() swaps every identical occurrence of the whole marked section,
						// not just the one found. For example "X-A: #b64{ab}#b64" becomes "X-A:
						// YWI=".
						header = header.replace(header.substring(beg, pos + 5), new String(b64));
						replaceKeyId = true;
						pos = header.lastIndexOf("}#b64");
					}
					// Once set, replaceKeyId stays true for the later headers too, so every header
					// from the first match onward is written back, even ones left unchanged.
					if (replaceKeyId) {
						audioLanguages2[i] = header;
					}
				}
				// The rewritten headers go to both the cast controller and the Widevine agent, so
				// both send the same license request headers.
				if (replaceKeyId) {
					if (castingSession != null) {
						((CastPlaybackController) castingSession).setDefaultCustomHeaders(audioLanguages2);
					}
					if (widevineAgent != null) {
						widevineAgent.setLicenseAcquisitionCustomHeaders(audioLanguages2);
					}
				}
			}

			widevineAgent.setDrmManagerListener(new DrmEventListener());
			// There is no cancel check between installing the listener and creating the manager,
			// so events may still arrive after cancel; the listener re-checks drmSetupThread
			// itself.
			widevineAgent.createDrmManager(appContext);

			if (isCancelled()) {
				return;
			}
			widevineAgent.applyOperationMode();
		}

		/**
		 * Synchronized so a cancel() from another thread is seen by this thread.
		 */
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
				// mediaCrypto is stored even when setup was cancelled; only the follow-up handling
				// is skipped.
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
					resetCounter(3102);
					break;
				// Events 3 and 4 post messages without the cancellation check the other events
				// make.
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
					resetCounter(3109);
					break;
				case 6:
					if (drmSetupThread == null || drmSetupThread.isCancelled()) {
						break;
					}
					resetCounter(3105);
					break;
				default:
					break;
				}
			}
		}
	}

	public static enum EUniqueIdentifierType {
		VOPLAYER_ID, LEGACY_CSP_ID, LEGACY_QUICKPLAYER_ID, DEFAULT_ID, VOPLAYER_EXTENDED_ID
	}

	public static enum EDrmType {
		PLAYREADY, WIDEVINE, VODRM, FAIRPLAY, VERIMATRIX;
	}

	public static enum VOMediaType {
		VOMediaTypeUnkwown, VOMediaTypeVideo, VOMediaTypeAudio
	}

	public static enum DRMAgentVersion {
		UNKNOWN, VERSION_1, VERSION_2
	}

	public static enum PlayerState {
		IDLE, INITIALIZED, PREPARING, PREPARED, PLAYING, PLAYBACK_COMPLETE, PAUSED, ERROR, RELEASED, CASTING
	}

	private enum SurfaceCheck {
		WMK_SURFACE_CHECKED,
	}

	private enum LiveSeekMode {
		LIVESEEK_MODE_POSITION_VARIABLE,
		LIVESEEK_MODE_POSITION_FIXED;
	}

	private enum PlayerState2 {
		CREATED, PREOPENING, OPENING, PREPARED, PLAYING, PAUSED, BUFFERING, STOPPED, RELEASING;
	}

	private static AudioManager audioManager = null;
	private static String cachedSessionId = null;

	private static int instanceCounter;

	private VOSurfaceView surfaceView = null;
	private FrameCallbackHandler frameCallback = null;
	private long frameTime = 0L;
	private VOSystemInfo systemInfo = null;
	private boolean castActive = false;
	private int minimumBitrate = -1;
	private int maxSwBitrate = -1;
	private int lastSeekTarget = -1;
	private Context appContext = null;
	private PlayerState2 state = PlayerState2.CREATED;
	private MediaCrypto mediaCrypto = null;
	private String[] audioLanguages2 = null;
	private WidevineAgentImpl widevineAgent = null;
	private DrmSetupThread drmSetupThread = null;
	private boolean drmSessionActive = false;
	private Object castingSession = null;
	private String logTag;
	protected EventHandler eventHandler;
	private CopyOnWriteArraySet<OnBufferingUpdateListener> bufferingListeners;
	private CopyOnWriteArraySet<OnDownloadUpdateListener> downloadListeners;
	private CopyOnWriteArraySet<OnCompletionListener> completionListeners;
	private CopyOnWriteArraySet<OnInformationListener> informationListeners;

	private static final class PlayerHandler extends Handler {
		WeakReference<VOPlayer> playerRef;

		public PlayerHandler(WeakReference<VOPlayer> playerRef) {
			this.playerRef = playerRef;
		}

		@Override
		public void handleMessage(Message msg) {
			// The handler holds only a weak reference, so pending messages don't keep a released
			// player alive; messages arriving after collection are dropped.
			if (playerRef.get() != null) {
				playerRef.get().processMessage(msg);
			}
		}
	}

	private class WidevineCapabilities {
		private MediaDrm mediaDrm = null;

		public WidevineCapabilities() {
		}

		public String getWidevineDRMAgentCapabilities() {
			// MediaDrm exists only from API 18 on; older devices and any failure to open it report
			// "none".
			if (VOUtils.SDK_INT >= 18) {
				try {
					// The MediaDrm instance is created once and kept for later queries.
					if (mediaDrm == null) {
						mediaDrm = new MediaDrm(widevineUuid);
					}
					return mediaDrm.getPropertyString("securityLevel");
				} catch (Exception e) {
					return "none";
				}
			} else {
				return "none";
			}
		}
	}

	private static final class HdmiAudioReceiver extends BroadcastReceiver {
		Context appContext = null;
		/**
		 * Starts as connected so only a real unplug (state 0) triggers applyFlag.
		 */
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
					// For this sticky broadcast, registerReceiver returns the last intent, which
					// is replayed at once to get the current HDMI state.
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
			// A missing extra defaults to 1, which counts as connected.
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

	private class VOLifecycleObserver implements LifecycleEventObserver {

		@Override
		public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
			// Moving to the background on ON_STOP and back on ON_START toggles the playback state.
			if (Lifecycle.Event.ON_STOP == event) {
				applyPlaybackState(true);
			} else if (Lifecycle.Event.ON_START == event) {
				applyPlaybackState(false);
			}
		}
	}

	private class PlaybackCheckThread extends Thread {

		@Override
		public void run() {
			if (waitForSurface()) {
				if (eventHandler != null) {
					Message msg = eventHandler.obtainMessage(11002);
					eventHandler.sendMessage(msg);
					return;
				}
			}
			// When the check fails, or there is no handler to notify, an open that is still
			// pending goes back to CREATED so it can be retried.
			if (PlayerState2.PREOPENING == state) {
				state = PlayerState2.CREATED;
			}
		}

	}

	private class OpenCheckThread extends Thread {

		@Override
		public void run() {
			if (configurePlayback()) {
				if (eventHandler != null) {
					Message msg = eventHandler.obtainMessage(11001);
					eventHandler.sendMessage(msg);
					return;
				}
			}
			if (PlayerState2.PREOPENING == state) {
				state = PlayerState2.CREATED;
			}
		}

	}
}
