/*
 * Fetches an ad banner description as JSON, downloads its image on background threads, hands the
 * bitmap to a VOSurfaceView, and reports changes, clicks, reports and layout changes to the
 * listener in AdBannerParameters. The constructor starts the fetch when the banner is visible,
 * either once or repeating every duration seconds through the handler, which reset stops.
 * setVideoView must be called before an image finishes loading, because loadBannerMedia writes the
 * bitmap into videoView.
 */
package com.telvanex.voplayer;

import android.graphics.Bitmap;
import android.os.Handler;

import com.telvanex.common.VOUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VOAdBannerManager {
	private VOPlayer.AdBannerParameters adBannerParameters = null;
	private VOSurfaceView videoView = null;
	private Bitmap bannerBitmap = null;
	private VOAdBannerInfo adBannerInfo = null;
	private VOAdBannerDimensionsInfo dimensionsInfo = null;
	/**
	 * new Handler() binds to the constructing thread's Looper, so the manager must be built on a
	 * thread that has one.
	 */
	Handler handler = new Handler();
	/**
	 * Reposts itself before fetching, so requests repeat every duration seconds; for example,
	 * duration 30 gives a 30000 ms delay.
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(refreshTask,
					adBannerParameters.duration * 1000);
			requestAdBanner();
		}
	};

	/**
	 * Holds the last reported layout so that eventDimensionsUpdate can skip unchanged values.
	 */
	public class VOAdBannerDimensionsInfo {
		public int videoHeight = 0;
		public int videoWidth = 0;
		public int videoTop = 0;
		public int videoLeft = 0;
		public int bannerHeight = 0;
		public int bannerWidth = 0;
		public int bannerTop = 0;
		public int bannerLeft = 0;
	}

	public class VOAdBannerInfo {
		public String adId = null;
		public String mediaURL = null;
		public String adType = null;
		public String actionType = null;
		public String link = null;
		public String impression = null;
	}

	public VOAdBannerManager(VOPlayer.AdBannerParameters adBannerParameters) {
		this.adBannerParameters = adBannerParameters;
		// A hidden banner fetches nothing; a positive duration starts the repeating refresh (its
		// first run is immediate), otherwise one fetch is made.
		if (this.adBannerParameters.visibility == true) {
			if (this.adBannerParameters.duration > 0) {
				this.handler.post(refreshTask);
			} else
				requestAdBanner();
		}
	}

	private void requestAdBanner() {

		// Without a request URL this does nothing; the network work runs on a new thread.
		if (this.adBannerParameters != null
				&& this.adBannerParameters.requestURL != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject json = null;
					try {
						// Network and parse failures are swallowed, leaving json null so no update
						// happens.
						json = VOUtils
								.readJsonFromUrl(adBannerParameters.requestURL);
					} catch (IOException | JSONException e) {
					}

					if (json != null) {
						try {
							// Expects an array at data.data and uses only its first element; id
							// and mediaURL are required, the other fields are optional.
							JSONObject holder = json.getJSONObject("data");
							JSONArray holders = holder.getJSONArray("data");
							if (holders.length() > 0) {
								holder = holders.getJSONObject(0);

								adBannerInfo = new VOAdBannerInfo();
								adBannerInfo.adId = holder.getString("id");
								adBannerInfo.mediaURL = holder
										.getString("mediaURL");
								if (holder.has("adtype"))
									adBannerInfo.adType = holder
											.getString("adtype");
								if (holder.has("actiontype"))
									adBannerInfo.actionType = holder
											.getString("actiontype");
								if (holder.has("link"))
									adBannerInfo.link = holder
											.getString("link");
								if (holder.has("impression"))
									adBannerInfo.impression = holder
											.getString("impression");

								loadBannerMedia();
							}
						} catch (JSONException e) {
						}
					}
				}
			}).start();
		}

	}

	private void loadBannerMedia() {
		if (adBannerInfo != null && adBannerInfo.mediaURL != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// After the download the view gets the bitmap, the listener gets CHANGED,
						// and then the impression URL is requested; an IOException skips all
						// remaining steps.
						bannerBitmap = VOUtils
								.readBitmapFromUrl(adBannerInfo.mediaURL);

						videoView.setAdBannerBitmap(bannerBitmap);
						if (adBannerParameters.eventListener != null)
							adBannerParameters.eventListener.onAdBannerEvent(
									VOPlayer.AdBannerParameters.AdBannerEventType.AD_BANNER_EVENT_CHANGED,
									adBannerInfo);

						if (adBannerInfo.impression != null)
							VOUtils.sendHTTPRequest(adBannerInfo.impression,
									"GET", null, null, true);

					} catch (IOException e) {
					}

				}
			}).start();
		}
	}

	public void eventClickedLink() {
		// Nothing is reported before a banner has been parsed.
		if (adBannerParameters.eventListener != null
				&& adBannerInfo != null) {
			adBannerParameters.eventListener.onAdBannerEvent(
					VOPlayer.AdBannerParameters.AdBannerEventType.AD_BANNER_EVENT_CLICKED, adBannerInfo);
		}
	}

	public void eventClickedReport() {
		if (adBannerParameters.eventListener != null
				&& adBannerInfo != null) {
			adBannerParameters.eventListener.onAdBannerEvent(
					VOPlayer.AdBannerParameters.AdBannerEventType.AD_BANNER_EVENT_REPORTED, adBannerInfo);
		}
	}

	public void eventDimensionsUpdate(int videoHeight, int videoWidth,
			int videoTop, int videoLeft, int bannerHeight, int bannerWidth,
			int bannerTop, int bannerLeft) {
		// The holder starts at all zeros, so a first call with all-zero values fires no event.
		if (dimensionsInfo == null)
			dimensionsInfo = new VOAdBannerDimensionsInfo();

		// The event fires only when at least one of the eight values differs from the last stored
		// layout.
		if (bannerHeight != dimensionsInfo.bannerHeight
				|| bannerLeft != dimensionsInfo.bannerLeft
				|| bannerTop != dimensionsInfo.bannerTop
				|| bannerWidth != dimensionsInfo.bannerWidth
				|| videoHeight != dimensionsInfo.videoHeight
				|| videoLeft != dimensionsInfo.videoLeft
				|| videoTop != dimensionsInfo.videoTop
				|| videoWidth != dimensionsInfo.videoWidth) {
			dimensionsInfo.videoHeight = videoHeight;
			dimensionsInfo.videoWidth = videoWidth;
			dimensionsInfo.videoTop = videoTop;
			dimensionsInfo.videoLeft = videoLeft;
			dimensionsInfo.bannerHeight = bannerHeight;
			dimensionsInfo.bannerWidth = bannerWidth;
			dimensionsInfo.bannerTop = bannerTop;
			dimensionsInfo.bannerLeft = bannerLeft;

			if (adBannerParameters.eventListener != null)
				adBannerParameters.eventListener.onAdBannerEvent(
						VOPlayer.AdBannerParameters.AdBannerEventType.AD_BANNER_EVENT_DIMENSIONS_CHANGED,
						dimensionsInfo);
		}
	}

	public boolean isClosable() {
		// Taken directly from the parameters given at construction.
		return adBannerParameters.closable;
	}

	public void reset() {
		// Removes messages with what 0 and the pending refresh runnable, which was posted as a
		// callback.
		this.handler.removeMessages(0);
		this.handler.removeCallbacks(refreshTask);
	}

	public void setVideoView(VOSurfaceView vv) {
		videoView = vv;
		// Turns the banner on in the view and registers this manager so the view can report clicks
		// and dimensions back.
		videoView.enableAdBanner(true);
		videoView.setAdBannerManager(this);
	}
}
