/*
 * Hosts the player's video surfaces and its subtitle, overlay and watermark views as children of
 * one RelativeLayout, and keeps their layout in step with the video size, aspect mode and scale.
 * setVideoSurface creates the surface for a numeric type: an Amlogic view, a TextureView, a
 * secondary SurfaceView or the OpenGL view, which is created for every type. showVideoSurface
 * later reveals the chosen surface or falls back to the OpenGL view. Surface readiness reaches the
 * caller's Handler as messages 12000, 12001 or 12002, dispatched synchronously. Size,
 * configuration and focus changes run applyVideoLayout, which queues message 0 on messageHandler;
 * that message applies padding and subtitle margins and then queues message 1 for the bitmap
 * overlay.
 */
package com.telvanex.voplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvanex.common.VOLibraryLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PlayerLayout extends RelativeLayout {

	/**
	 * Shared by all instances; each construction takes the current value and increments it.
	 */
	private static int instanceCounter;

	/**
	 * Methods that set these take height before width, and layoutSubtitles fits videoWidth against
	 * the layout height and videoHeight against its width. Subtitle margins are computed only for
	 * aspectMode 0.
	 */
	private int videoWidth, videoHeight, aspectMode;
	private Context context = null;
	private AttributeSet attributes = null;

	private VOSurfaceView voSurfaceView = null;
	private VOSurfaceViewAmlogic amlogicSurfaceView = null;
	/**
	 * Held as a View but only ever assigned a VideoTextureView in createTextureView, which the
	 * casts elsewhere rely on.
	 */
	private View textureView = null;
	private VOSurfaceViewOpenGL glSurfaceView = null;
	private VideoSurfaceView secondarySurfaceView = null;
	private BitmapSubtitleView imageSurfaceView  = null;
	/**
	 * A 1-pixel-high transparent SurfaceView added once in initialize, whose holder getHolder
	 * exposes; its callbacks do nothing.
	 */
	private SurfaceView holderSurfaceView = null;
	/**
	 * Full-size black SurfaceView at alpha 0.01. showVideoSurface hides it, and hidePlayerLayouts
	 * shows it again at surfaceAlpha.
	 */
	private SurfaceView backgroundSurfaceView = null;

	private boolean initialized = false;
	private Bitmap overlayBitmap = null;
	private ImageView overlayImage = null;
	private TextView watermarkView = null;
	/**
	 * Whether setGlActive last activated the OpenGL view; onResume resumes glSurfaceView only
	 * while this is true, so a deactivated GL view stays paused.
	 */
	private boolean resumed = true;

	/**
	 * Last surface passed to updateSurfaceTexture. The texture listeners report size-change and
	 * update events only while this is null, and they return true from onSurfaceTextureDestroyed
	 * only when it is null.
	 */
	private Object surfaceTexture = null;
	/**
	 * Stays at -1 until updateScreenMetrics runs in the constructor; after that it holds physical
	 * pixels, used to clamp view sizes.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;
	private float density = 1;
	/**
	 * Horizontal factor applied to the video. setScale turns 0 into 1, so the divisions in
	 * layoutSubtitles never divide by zero.
	 */
	private float scale = 1;
	private float surfaceAlpha = 1;
	private boolean subtitlesVisible = false;
	private String infoText = null;
	/**
	 * Letterbox margin from the last layoutSubtitles pass; setSubtitlesVisible hides the styled
	 * subtitle view once it reaches 50 pixels.
	 */
	private int verticalMargin = 0;
	private boolean attached = false;
	/**
	 * Starts false below API 19 and true otherwise. It is reapplied after setVideoSurface and
	 * recreateGlSurface, so new surfaces get the current setting.
	 */
	private boolean secure = true;
	private boolean demoMode = false;

	private TextView subtitleTextView = null;
	private SubtitleView subtitleView = null;
	private ImageView subtitleImageView = null;
	private Bitmap subtitleBitmap = null;

	/**
	 * Configuration changes relayout only while the window has focus; onWindowFocusChanged runs
	 * the same steps when focus returns.
	 */
	private boolean windowFocused = true;

	/**
	 * Main-looper handler that serializes layout work. Message 0 copies the video view's padding
	 * onto this layout, relays subtitles and queues message 1; message 1 lays out the bitmap
	 * overlay. Callers clear the queue before posting 0, so a burst of requests becomes one pass.
	 */
	protected Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					if (textureView != null) {
						// Padding computed by the video view in updateLayout becomes this layout's
						// padding, which layoutOverlaySurface then reads back through
						// getPaddingLeft and getPaddingTop.
						setPadding(((VideoTextureView) textureView).getLeftPadding(),
								((VideoTextureView) textureView).getTopPadding(),
								((VideoTextureView) textureView).getRightPadding(),
								((VideoTextureView) textureView).getBottomPadding());

					} else if (secondarySurfaceView != null) {
						setPadding(secondarySurfaceView.getLeftPadding(),
								secondarySurfaceView.getTopPadding(),
								secondarySurfaceView.getRightPadding(),
								secondarySurfaceView.getBottomPadding());
						secondarySurfaceView.refreshSurface();

					}
					layoutSubtitles();
					// Queued rather than called, so the overlay layout runs as its own message
					// after this one completes.
					final Message msgLayout = messageHandler.obtainMessage(1);
					messageHandler.sendMessage(msgLayout);
				}
				break;
				case 1: {
					layoutOverlaySurface();
				}
				break;
			}
		}
	};
	/**
	 * Maps each cue id to the subtitle type it was shown with, so event 2200 hides the matching
	 * view. It is null until createSubtitleViews runs.
	 */
	private HashMap<Integer, Integer> subtitleTypes = null;

	protected PlayerLayout(Context context, AttributeSet as) {
		super(context, as);
		initialize(context, as);
	}

	private void initialize(Context context, AttributeSet as) {
		final String label = "VOSurfaceViewVideo#" + instanceCounter++;
		this.context = context;
		attributes = as;
		// Metrics must be known before any layout. layoutSubtitles returns at once here because no
		// subtitle views exist yet.
		updateScreenMetrics(true);
		VOLibraryLoader.loadLibraries();
		secure = (Build.VERSION.SDK_INT < 19) ? false : true;
		// Guards the holder surface so that it is added only once.
		if (!initialized) {
			holderSurfaceView = new SurfaceView(this.context, attributes);
			// Shrunk and made transparent, so the holder exists for getHolder without covering the
			// video.
			shrinkView(holderSurfaceView);
			holderSurfaceView.getHolder()
					.addCallback(new SurfaceHolder.Callback() {
						@Override
						public void surfaceCreated(SurfaceHolder holder1) {
						}

						@Override
						public void surfaceChanged(SurfaceHolder holder1,
												   int format, int width, int height) {
						}

						@Override
						public void surfaceDestroyed(SurfaceHolder holder1) {
						}
					});
			addView(holderSurfaceView, 0);

			initialized = true;
			// A Context that is not an Activity throws ClassCastException here; it is ignored, so
			// construction still completes.
			try {
				((Activity) this.context).getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

			} catch (ClassCastException e) {
			}
		}

		if (backgroundSurfaceView == null) {
			final LayoutParams lp = (LayoutParams) generateDefaultLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			backgroundSurfaceView = new SurfaceView(this.context, attributes);
			backgroundSurfaceView.setLayoutParams(lp);
			// Added at index 0, so it sits beneath the holder surface; views added later at index
			// 0 go beneath it in turn.
			backgroundSurfaceView.setAlpha(0.01f);
			backgroundSurfaceView.setBackgroundColor(Color.BLACK);
			addView(backgroundSurfaceView, 0);
		}
	}

	/**
	 * Parks a view as a 2x1 transparent strip instead of removing it, keeping it attached; on
	 * models whose name starts with SEI-S90 the strip is full width. A view that is already 1
	 * pixel high is left alone. setAlpha needs API 11 or later.
	 */
	private void shrinkView(View view) {
		if (1 != view.getHeight()) {
			LayoutParams lp = (LayoutParams) generateDefaultLayoutParams();
			lp.width = Build.MODEL.startsWith("SEI-S90") ? LayoutParams.MATCH_PARENT : 2;
			lp.height = 1;
			view.setLayoutParams(lp);
			if (Build.VERSION.SDK_INT > 10) {
				view.setAlpha(0);
			}
		}
	}

	/**
	 * Records the new surface, then dispatches message 12001 to the caller's handler on the
	 * current thread, so the handler has run before this returns. The message carries no object,
	 * and getSurfaceTexture already returns the new surface.
	 */
	private void updateSurfaceTexture(Handler handler, Object surface) {
		final SurfaceTexture st = (SurfaceTexture) surfaceTexture;
		surfaceTexture = surface;
		final Message msg = handler.obtainMessage(12001, null);
		handler.dispatchMessage(msg);
	}

	/**
	 * Expands a parked surface to fill the layout and raises it above the other video views. A
	 * mismatch between this layout's inner size and the view's outer size, in either width or
	 * height, resets its params to MATCH_PARENT and its alpha to 1. The child scan then decides
	 * whether children must be reordered.
	 */
	private void fillAndRaiseView(View view) {
		boolean actionNeeded = false;
		// Despite their names, this pair first holds this layout's inner width and the view's
		// outer width; the pair is then reused for the heights.
		int requestedWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int requestedHeight = view.getWidth() + view.getPaddingLeft() + view.getPaddingRight();
		actionNeeded = (requestedWidth != requestedHeight);
		requestedWidth = getHeight() - getPaddingTop() - getPaddingBottom();
		requestedHeight = view.getHeight() + view.getPaddingTop() + view.getPaddingBottom();
		actionNeeded = actionNeeded || (requestedWidth != requestedHeight);
		if (actionNeeded) {
			LayoutParams lp = (LayoutParams) generateDefaultLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			view.setLayoutParams(lp);
			if (Build.VERSION.SDK_INT > 10) {
				view.setAlpha(1);
			}
		}
		final List<View> others = new ArrayList<View>();
		View lastView = null;
		boolean standbyChildrenFound = false;
		boolean videoChildrenFound = false;

		for (int i = 0; i < getChildCount(); i++) {
			final View tempView = getChildAt(i);
			standbyChildrenFound |= tempView == view;

			// Children before the target are ignored. From the target onward, listed video classes
			// set the flag, and the target counts too because its own class is in the list. Any
			// other child is collected for raising.
			if (standbyChildrenFound == true) {

				if (tempView.getClass() == BitmapSubtitleView.class
								|| tempView.getClass() == OverlayImageView.class) {

					// A bitmap subtitle or overlay image view counts only when it does not
					// directly follow the target.
					if (lastView != view)
						videoChildrenFound = true;

				} else if (tempView.getClass() == VOSurfaceViewAmlogic.class
								|| tempView.getClass() == VOSurfaceViewOpenGL.class
								|| tempView.getClass() == VideoSurfaceView.class
								|| tempView.getClass() == VideoTextureView.class
								|| tempView.getClass() == BitmapSubtitleView.class
								|| tempView.getClass() == OverlayImageView.class) {
					videoChildrenFound = true;

				} else {
					others.add(tempView);
				}
			}
			lastView = tempView;
		}
		if (videoChildrenFound) {
			// Each bringChildToFront moves a child to the top, so the last call ends highest: the
			// target, then the bitmap view, then the collected non-video children above both.
			bringChildToFront(view);
			bringChildToFront(imageSurfaceView);

			for (int i = 0; i < others.size(); i++) {
				bringChildToFront(others.get(i));
			}
		}
		others.clear();
	}

	/**
	 * Activating hides the texture view, parks the secondary surface, and expands, raises and
	 * resumes the GL view. Deactivating parks and pauses the GL view. resumed records the choice
	 * for onResume.
	 */
	private void setGlActive(boolean activate) {
		if (true == activate) {
			resumed = true;

			if (textureView != null)
				textureView.setVisibility(View.INVISIBLE);

			if (secondarySurfaceView != null)
				shrinkView(secondarySurfaceView);

			if (glSurfaceView != null) {
				glSurfaceView.setAlpha(1);
				glSurfaceView.setActive(true);
				fillAndRaiseView(glSurfaceView);
				glSurfaceView.onResume();
			}

		} else {
			if (glSurfaceView != null) {
				glSurfaceView.setActive(false);
				shrinkView(glSurfaceView);
				glSurfaceView.onPause();
			}
			resumed = false;
		}
	}

	private void updateScreenMetrics(boolean layout) {
		final DisplayMetrics dm = new DisplayMetrics();
		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		int screenDpi = dm.densityDpi;
		density = dm.density;
		// getRealSize exists from API 17 and includes system decorations. Below that level, the
		// DisplayMetrics size is kept.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
			final Point realSize = new Point();
			wm.getDefaultDisplay().getRealSize(realSize);
			screenWidth = realSize.x;
			screenHeight = realSize.y;
		}
		// Callers that relayout right afterwards pass false, which avoids a second subtitle pass.
		if (layout) {
			layoutSubtitles();
		}
	}

	/**
	 * Pushes scale, clamped view size and video parameters into the first existing view, checked
	 * as Amlogic, then texture, then secondary, and queues message 0; the GL view is not updated
	 * here. For example, a 2000x1200 layout on a 1920x1080 screen is reported as 1920x1080.
	 */
	private void applyVideoLayout() {
		if (amlogicSurfaceView != null) {
			amlogicSurfaceView.setScale(scale);
			amlogicSurfaceView.updateLayout(aspectMode, videoHeight, videoWidth);

		} else if (textureView != null) {
			((VideoTextureView) textureView).setScale(scale);
			((VideoTextureView) textureView).setViewSize(Math.min(screenWidth, getWidth()), Math.min(screenHeight, getHeight()));
			((VideoTextureView) textureView).updateLayout(
					aspectMode, videoHeight, videoWidth);

		} else if (secondarySurfaceView != null) {
			secondarySurfaceView.setScale(scale);

			final int vw = getWidth();
			final int vh = getHeight();

			secondarySurfaceView.setViewSize(Math.min(this.screenWidth, vw), Math.min(this.screenHeight, vh));
			secondarySurfaceView.updateLayout(
					aspectMode, videoHeight, videoWidth);
		}

		// Drops pending layout messages, so back-to-back calls lead to one pass with the latest
		// values.
		messageHandler.removeCallbacksAndMessages(null);
		final Message msgLayout = messageHandler.obtainMessage(0);
		messageHandler.sendMessage(msgLayout);
	}

	/**
	 * Forces an immediate measure and layout at the current measured size and position, so newly
	 * added or resized children get bounds without waiting for the next traversal.
	 */
	private void remeasureLayout() {
		measure(
				MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						getMeasuredHeight(), MeasureSpec.EXACTLY));
		layout(getLeft(), getTop(), getRight(), getBottom());
	}

	/**
	 * Without a texture or secondary view, the bitmap view fits itself from the video parameters.
	 * Otherwise it takes this layout's padding, copied from the video view in message 0, as insets
	 * along with the clamped view size.
	 */
	private void layoutOverlaySurface() {
		if (imageSurfaceView != null) {
			if (textureView == null && secondarySurfaceView == null) {
				imageSurfaceView.layoutBitmap(
						aspectMode, videoHeight, videoWidth, scale,
						Math.min(screenWidth, getWidth()), Math.min(screenHeight, getHeight()));
			} else {
				imageSurfaceView.setSizeInsets(getPaddingLeft(), getPaddingTop(),
						Math.min(screenWidth, getWidth()), Math.min(screenHeight, getHeight()));
			}
		}
	}

	/**
	 * Builds each of three subtitle views if it is missing: a full-size SubtitleView, a plain
	 * TextView and a bottom-aligned ImageView for bitmap cues; all start GONE. It also resets
	 * aspectMode to 0 and replaces the cue-type map.
	 */
	private void createSubtitleViews() {
		aspectMode = 0;
		subtitleTypes = new HashMap<Integer, Integer>(0);
		RelativeLayout.LayoutParams dimensions = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// -1 is RelativeLayout.TRUE.
		dimensions.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		dimensions.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		dimensions.width = LayoutParams.MATCH_PARENT;
		dimensions.height = LayoutParams.MATCH_PARENT;

		if (subtitleView == null) {
			subtitleView = new SubtitleView(context);
			addView(subtitleView, dimensions);
			subtitleView.setClickable(false);
			subtitleView.setFocusable(false);
			subtitleView.setEnabled(false);
			subtitleView.setBackgroundColor(Color.TRANSPARENT);
			subtitleView.clearFocus();
			subtitleView.setVisibility(GONE);
			subtitleView.setInfoText(infoText);
		}

		if (subtitleTextView == null) {
			subtitleTextView = new TextView(context);
			subtitleTextView.setVisibility(GONE);
			addView(subtitleTextView);
		}

		if (subtitleImageView == null) {
			final RelativeLayout.LayoutParams wrapLP = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			wrapLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			wrapLP.width = LayoutParams.MATCH_PARENT;
			wrapLP.height = LayoutParams.WRAP_CONTENT;
			subtitleImageView = new ImageView(context);
			subtitleImageView.setVisibility(GONE);
			subtitleImageView.setImageBitmap(null);
			subtitleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(subtitleImageView, wrapLP);
		}
	}

	/**
	 * Fits the video into the layout using the smaller of two factors and derives letterbox
	 * margins from the fit. Example: a 1000x1000 layout with videoWidth 720, videoHeight 1280 and
	 * scale 1 gives f1≈1.389 and f2=0.78125. f2 wins, so imageWidth=1000 and imageHeight=562.
	 * imageRatio 0.5625 is below appViewRatio 1, so verticalMargin=(1000-562)/2=219.
	 */
	private void layoutSubtitles() {
		if (subtitleView == null) {
			return;
		}
		boolean adjustToVideo = textureView == null &&
				secondarySurfaceView == null;

		verticalMargin = 0;

		float appViewHeight = getHeight();
		float appViewWidth = getWidth();
		float appViewRatio = appViewHeight / appViewWidth;
		float imageRatio, imageHeight, imageWidth;

		// With no video size yet, no margins are applied and the text size below works out to 0.
		if (videoWidth == 0 || videoHeight == 0) {
			imageHeight = 0;
			imageWidth = 0;
		} else {
			imageRatio = videoWidth / (float) videoHeight
					/ scale;
			float f1;
			float f2;

			f1 = appViewHeight / videoWidth;
			f2 = appViewWidth / (videoHeight * scale);

			if (f1 < f2) {
				imageHeight = (int) (videoWidth * f1);
				imageWidth = (int) (videoHeight * f1 * scale);
			} else {
				imageWidth = (int) (videoHeight * f2 * scale);
				imageHeight = (int) (videoWidth * f2);
			}

			int horizontalMargin = 0;

			// verticalMargin was reset above, so a mode other than 0 always leaves both margins at
			// 0.
			if (aspectMode == 0) {
				if ((imageRatio < appViewRatio)) {
					verticalMargin = Math
							.round((int) (appViewHeight - imageHeight) / 2);
				} else {
					horizontalMargin = Math
							.round((int) (appViewWidth - imageWidth) / 2);
				}
			}

			// Texture and secondary views pad this layout themselves through message 0, so margins
			// are set on the subtitle views only for the other surfaces.
			if (adjustToVideo) {
				subtitleTextView.setPadding(horizontalMargin, verticalMargin,
						horizontalMargin, verticalMargin);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				params.setMargins(horizontalMargin, verticalMargin,
						horizontalMargin, verticalMargin);
				subtitleView.setLayoutParams(params);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleImageView
						.getLayoutParams();
				// The image view is bottom-aligned, so its top margin stays 0.
				layoutParams.setMargins(horizontalMargin, 0,
						horizontalMargin, verticalMargin);
				subtitleImageView.setLayoutParams(layoutParams);

				this.requestLayout();
			}
		}
		// Text size is 0.85/15 of the fitted video height in pixels; for example, 562 px gives 31
		// px.
		float textSize = (float) (imageHeight / 15.0 * 0.85);
		subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
		// Reapplied because the 50-pixel threshold depends on the verticalMargin just computed.
		setSubtitlesVisible(subtitlesVisible);
	}

	/**
	 * Each step checks for null, so this can run before ensureSubtitleViews has created anything.
	 */
	protected final void clearSubtitles() {
		if (subtitleView != null) {
			subtitleView.clearSubtitles();
			subtitleView.setVisibility(GONE);
		}
		if (subtitleTextView != null) {
			subtitleTextView.setVisibility(GONE);
		}
		if (subtitleImageView != null) {
			subtitleImageView.setVisibility(GONE);
		}
		if (subtitleTypes != null) {
			subtitleTypes.clear();
		}
	}

	protected void setSubtitleSize(int width, int height) {
		if (subtitleView != null) {
			subtitleView.setSubtitleSize(width, height);
		}
	}

	/**
	 * A negative mode keeps the stored aspect mode and size and only re-pushes them with the
	 * current scale. The first existing view among Amlogic, texture, secondary and GL receives
	 * them. The texture and secondary paths queue message 0, which reaches the overlay through
	 * message 1; the others lay out the overlay directly.
	 */
	protected void setVideoParams(int mode, int height, int width) {
		boolean layoutPosted = false;

		if (mode >= 0) {
			aspectMode = mode;
			videoWidth = width;
			videoHeight = height;
		}
		if (amlogicSurfaceView != null) {
			amlogicSurfaceView.setScale(scale);
			amlogicSurfaceView.updateLayout(aspectMode, videoHeight, videoWidth);
			layoutSubtitles();

		} else if (textureView != null) {
			((VideoTextureView) textureView).setScale(scale);
			((VideoTextureView) textureView).updateLayout(aspectMode, videoHeight, videoWidth);
			messageHandler.removeCallbacksAndMessages(null);
			final Message msg = messageHandler.obtainMessage(0);
			messageHandler.sendMessage(msg);
			layoutPosted = true;

		} else if (secondarySurfaceView != null) {
			secondarySurfaceView.setScale(scale);
			secondarySurfaceView.updateLayout(aspectMode, videoHeight, videoWidth);
			messageHandler.removeCallbacksAndMessages(null);
			final Message msg = messageHandler.obtainMessage(0);
			messageHandler.sendMessage(msg);
			layoutPosted = true;

		} else if (glSurfaceView != null) {
			glSurfaceView.setScale(scale);
			glSurfaceView.updateLayout(aspectMode, videoHeight, videoWidth);
		}

		if (!layoutPosted) {
			layoutOverlaySurface();
		}
		if (voSurfaceView != null) {
			voSurfaceView.refreshAdBanner();
		}
	}

	/**
	 * For event 2100, a cue goes to one view chosen by its type, and only that view is made
	 * visible. Type 2 goes to the TextView, type 5 becomes an ARGB_8888 bitmap, and every other
	 * type goes to SubtitleView, with TTML styling for type 6 and line positioning for type 3. For
	 * event 2200, the type recorded for the id decides what is hidden, and the id is then
	 * forgotten.
	 */
	protected final void onSubtitleEvent(int event, int id, VOSubtitle subtitle) {
		// Creates the views and subtitleTypes before any branch touches them.
		ensureSubtitleViews();
		if (2100 == event) {
			if (subtitle != null) {
				// Recorded before rendering, so a later 2200 for this id hides the right view even
				// if the bitmap below is rejected.
				subtitleTypes.put(id, subtitle.getType());
				if (subtitle.getType() == 2) {
					SubtitleRenderer.showSubtitle(subtitle, subtitleTextView);
					subtitleView.setVisibility(GONE);
					subtitleImageView.setVisibility(GONE);
					subtitleTextView.setVisibility(VISIBLE);

				} else if (5 == subtitle.getType()) {
					// Only one bitmap cue is kept; the previous bitmap is recycled before a new
					// one is built.
					if (subtitleBitmap != null) {
						subtitleBitmap.recycle();
						subtitleBitmap = null;
					}
					final int width = subtitle.getSettingsAttributes().getPositionX2()
							- subtitle.getSettingsAttributes().getPositionX1();
					final int height = subtitle.getSettingsAttributes().getPositionY2()
							- subtitle.getSettingsAttributes().getPositionY1();
					final byte[] raw = subtitle.getRAWText();
					// Rejects an empty rectangle or a buffer with fewer than 4 bytes per pixel.
					// The long product avoids int overflow: 40000x40000x4 exceeds
					// Integer.MAX_VALUE.
					if (width <= 0 || height <= 0 || raw == null
							|| (long) width * height * 4 > raw.length) {
						subtitleTextView.setVisibility(GONE);
						subtitleView.setVisibility(GONE);
						subtitleImageView.setVisibility(GONE);
					} else {
						subtitleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						final int pixelCount = width * height;
						final ByteBuffer buffer = ByteBuffer.wrap(raw);
						((Buffer) buffer).clear();
						// pixels whose first two bytes are 0x00 0x88 are cleared to transparent
						for (int i = 0; i < pixelCount; i++) {
							// Each pixel takes 4 bytes. Since wrap shares the array, the writes
							// below change raw in place.
							final int offset = i * 4;
							final byte first = buffer.get(offset);
							final byte second = buffer.get(offset + 1);
							if (first == 0 && -120 == second) {
								buffer.put(offset + 1, (byte) 0);
								buffer.put(offset + 2, (byte) 0);
								buffer.put(offset + 3, (byte) 0);
							}
						}
						// copyPixelsFromBuffer reads from the buffer's position, which clear reset
						// to 0; the absolute get and put calls above do not move it.
						subtitleBitmap.copyPixelsFromBuffer(buffer);
						// Keeps the cue's aspect ratio at the image view's current width; for
						// example, a 720x100 cue in a 1440-wide view gets 200 px. A view that has
						// not been laid out has width 0, which gives height 0.
						final int scaledHeight = (int) ((double) subtitleImageView.getWidth() / width * height);
						final ViewGroup.LayoutParams layoutParams = subtitleImageView.getLayoutParams();
						layoutParams.height = scaledHeight;
						subtitleImageView.setLayoutParams(layoutParams);
						subtitleImageView.setImageBitmap(subtitleBitmap);
						subtitleTextView.setVisibility(GONE);
						subtitleView.setVisibility(GONE);
						subtitleImageView.setVisibility(VISIBLE);
					}

				} else {
					SubtitleRenderer.RenderedCue parsed;
					if (6 == subtitle.getType()) {
						parsed = SubtitleRenderer.buildCue(subtitle);
						if (subtitle.getTtmlStylingBuffer() != null) {
							final String ttmlStyling = subtitle.getTtmlStylingBuffer();
							subtitleView.showTtmlSubtitle(id, parsed, ttmlStyling);
						} else {
							subtitleView.showSubtitle(id, parsed);
						}
					} else if (3 == subtitle.getType()) {
						final SubtitleRenderer.RenderedCue positioned = SubtitleRenderer.buildCue(subtitle);
						final VOSubtitleSettingsAttributes settings = subtitle.getSettingsAttributes();
						subtitleView.showPositionedSubtitle(id, positioned,
								settings.getSnapToLine(), settings.getLine());
					} else {
						parsed = SubtitleRenderer.buildCue(subtitle);
						subtitleView.showSubtitle(id, parsed);
					}
					subtitleTextView.setVisibility(GONE);
					subtitleImageView.setVisibility(GONE);
					subtitleView.setVisibility(VISIBLE);
				}
			} else {
				// A null subtitle hides every view without touching the type map.
				subtitleTextView.setVisibility(GONE);
				subtitleView.setVisibility(GONE);
				subtitleImageView.setVisibility(GONE);
			}

		} else if (2200 == event) {
			// For an unknown id, nothing is hidden, and the remove below changes nothing.
			final Integer type = subtitleTypes.get(id);
			if (type != null) {
				if (2 == type.intValue()) {
					subtitleTextView.setVisibility(GONE);
				} else if (5 == type.intValue()) {
					subtitleImageView.setVisibility(GONE);
					if (subtitleBitmap != null) {
						subtitleBitmap.recycle();
						subtitleBitmap = null;
					}
				} else {
					subtitleView.removeSubtitle(id);
				}
			}
			subtitleTypes.remove(Integer.valueOf(id));
		}
	}

	/**
	 * Creates the surface for the type if it is missing: 6 makes the Amlogic view when that
	 * library is available, 1 a texture view and 7 a secondary SurfaceView. When a texture view is
	 * created the secondary surface is dropped, and when a secondary surface is created the
	 * texture view is dropped. Type 8 hooks the GL texture callbacks and drops both. Dropped views
	 * are made invisible and unreferenced but stay in the layout.
	 */
	protected void setVideoSurface(int surfaceType, final Handler handler) {
		boolean destroyGl = false;
		boolean destroySecondary = false;

		final LayoutParams lp = (LayoutParams) generateDefaultLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;

		if (VOLibraryLoader.isAmlogicAvailable()
				&& 6 == surfaceType) {

			if (amlogicSurfaceView == null) {
					amlogicSurfaceView = new VOSurfaceViewAmlogic(context, attributes);
					amlogicSurfaceView.setLayoutParams(lp);
					addView(amlogicSurfaceView, 0);
			}

		} else if (1 == surfaceType) {
			if (textureView == null) {
				destroySecondary = true;
				createTextureView(handler, null);
			}

		} else if (7 == surfaceType) {
			if (secondarySurfaceView == null) {
				destroyGl = true;
				createSecondarySurface(handler);
			}
		}
		// Created for every type, so a GL fallback exists when showVideoSurface finds no other
		// view.
		if (glSurfaceView == null) {
				glSurfaceView = new VOSurfaceViewOpenGL(context, attributes);
				glSurfaceView.setAlpha(surfaceAlpha);
				glSurfaceView.setLayoutParams(lp);
				addView(glSurfaceView, 0);
		}
		if (8 == surfaceType) {
			destroyGl = true;
			destroySecondary = true;
			initGlSurface(handler);
		}

		if (destroyGl && textureView != null) {
			textureView.setVisibility(View.INVISIBLE);
			textureView = null;
		}
		if (destroySecondary && secondarySurfaceView != null) {
			secondarySurfaceView.setVisibility(View.INVISIBLE);
			secondarySurfaceView = null;
		}
		// Posted so the remeasure runs on the UI thread after this call, once the new children are
		// attached.
		post(new Runnable() {
			@Override
			public void run() {
				remeasureLayout();
			}
		});
		// Views created above start without the secure setting; reapplying it covers them.
		setSecure(secure);
	}

	/**
	 * Clears the recorded surface, then listens for the GL view's texture. Availability always
	 * reports, while size changes and updates report only until a surface is recorded. A texture
	 * the GL view already has is reported at once.
	 */
	protected void initGlSurface(final Handler handler) {
		surfaceTexture = null;

		if (surfaceTexture == null) {
			glSurfaceView.setSurfaceTextureCallback(new VOSurfaceViewOpenGL.GlSurfaceTextureCallback() {
				@Override
				public void onSurfaceTextureAvailable(Object surface, int width,
													  int height) {
					updateSurfaceTexture(handler, surface);
				}

				@Override
				public boolean onSurfaceTextureDestroyed(Object surface) {
					// Mirrors the TextureView listener in createTextureView, keyed on whether a
					// surface is recorded.
					return surfaceTexture == null;
				}

				@Override
				public void onSurfaceTextureSizeChanged(Object surface, int width,
														int height) {
					if (surfaceTexture == null) {
						updateSurfaceTexture(handler, surface);
					}
				}

				@Override
				public void onSurfaceTextureUpdated(Object surface) {
					if (surfaceTexture == null) {
						updateSurfaceTexture(handler, surface);
					}
				}
			});
			final Object surface = glSurfaceView.getSurfaceTexture();
			if (surface != null) {
				updateSurfaceTexture(handler, surface);
			}
		}
	}

	/**
	 * Replaces any texture view with a new VideoTextureView, which can reuse a given
	 * SurfaceTexture, and wires its listener to updateSurfaceTexture. It then adds the view at the
	 * bottom and lays it out at once. surfaceTexture is not reset here, so size and update
	 * callbacks stay silent while a surface is recorded.
	 */
	protected void createTextureView(final Handler handler, Object surface) {
		if (textureView != null) {
			removeView(textureView);
		}
		final TextureView vtv = new VideoTextureView(context);
		if (surface != null) {
			vtv.setSurfaceTexture((SurfaceTexture) surface);
		}
		vtv.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
												  int height) {
				updateSurfaceTexture(handler, surface);
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Per TextureView, returning true lets the view release the texture. While a
				// surface is recorded, false is returned and the texture outlives this view, so it
				// can be passed to a new one through the surface argument.
				return surfaceTexture == null;
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
													int height) {
				if (surfaceTexture == null) {
					updateSurfaceTexture(handler, surface);
				}
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				if (surfaceTexture == null) {
					updateSurfaceTexture(handler, surface);
				}
			}
		});
		// Covers a view that already has a texture, as when one is passed in, and reports it only
		// if none is recorded.
		if (vtv.isAvailable() && surfaceTexture == null) {
			updateSurfaceTexture(handler, vtv.getSurfaceTexture());
		}
		final LayoutParams lp = (LayoutParams) generateDefaultLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		vtv.setLayoutParams(lp);
		vtv.setScaleX(1.00001f);
		addView(vtv, 0);
		textureView = vtv;
		// Lays the view out now instead of waiting for a size change, so it gets scale, size and
		// padding at once.
		applyVideoLayout();
		remeasureLayout();
	}

	/**
	 * Does not call ensureSubtitleViews, so the subtitle views must already exist. It makes the
	 * view visible whether or not a cue is showing.
	 */
	protected final void setAdInformation(VOPlayer.AdInformation ad) {
		subtitleView.setAdInformation(ad);
		subtitleView.setVisibility(VISIBLE);
	}

	protected final void removeAdInformation(int adId) {
		if (subtitleView != null) {
			subtitleView.removeAd(adId);
		}
	}

	protected void setCustomCssStyling(String css) {
		ensureSubtitleViews();
		subtitleView.setCustomCssStyling(css);
	}

	protected void setVoSurfaceView(VOSurfaceView surface) {
		voSurfaceView = surface;
	}

	/**
	 * Stored so that createSubtitleViews can apply it to a view made later.
	 */
	protected void setInfoText(String text) {
		infoText = text;
		if (subtitleView != null) {
			subtitleView.setInfoText(infoText);
		}
	}

	/**
	 * Replaces any previous overlay, and a null buffer just removes it. The view is sized in
	 * density-scaled pixels and placed at percentages of the current layout size; for example,
	 * topPercent 10 on a 1080-high layout gives a 108 px top margin. The buffer must hold
	 * width*height*4 bytes from its position.
	 */
	protected void showOverlayImage(ByteBuffer data, int width, int height,
									int topPercent, int leftPercent) {
		if (overlayImage != null) {
			removeView(overlayImage);
			overlayImage = null;
		}
		if (data != null) {
			int w = Math.round(density * width);
			int h = Math.round(density * height);

			overlayImage = new ImageView(context);
			overlayImage.setImageBitmap(null);
			final RelativeLayout.LayoutParams dimensions = (RelativeLayout.LayoutParams)
					generateDefaultLayoutParams();
			dimensions.width = w;
			dimensions.height = h;
			dimensions.topMargin = getHeight() * topPercent / 100;
			dimensions.leftMargin = getWidth() * leftPercent / 100;
			addView(overlayImage, dimensions);
			overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			overlayBitmap.copyPixelsFromBuffer(data);
			overlayImage.setImageBitmap(overlayBitmap);
		}
	}

	/**
	 * Remembered so layoutSubtitles can reapply it after margins change; the plain TextView and
	 * ImageView are not affected.
	 */
	protected void setSubtitlesVisible(boolean subsVisible) {
		subtitlesVisible = subsVisible;
		if (subtitleView != null) {
			if (subsVisible && verticalMargin < 50) {
				subtitleView.setShown(true);
			} else {
				subtitleView.setShown(false);
			}
		}
	}

	/**
	 * Applies only to the background surface here; the GL view takes the value when it is created
	 * or in hidePlayerLayouts. Always returns true.
	 */
	protected boolean setSurfaceAlpha(float alpha) {
		surfaceAlpha = alpha;
		if (backgroundSurfaceView != null) {
			backgroundSurfaceView.setAlpha(surfaceAlpha);
		}
		return true;
	}

	/**
	 * Returns false when no bitmap view exists.
	 */
	protected boolean setOverlayMode(int mode) {
		if (imageSurfaceView != null) {
			imageSurfaceView.setStateFromCode(mode);
			return true;
		}
		return false;
	}

	/**
	 * Reads rgb as RGB_565 at 2 bytes per pixel, so it must hold width*height*2 bytes; for
	 * example, 640x360 needs 460800. Returns false without a bitmap view and throws
	 * UnsupportedOperationException while a texture view exists.
	 */
	protected boolean drawOverlayBitmap(byte[] rgb, int width, int height, int durationMillis) {
		if (imageSurfaceView != null) {

			if (textureView != null) {
				throw new UnsupportedOperationException();
			}

			final Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);

			final ByteBuffer buffer = ByteBuffer.wrap(rgb);

			bitmap.copyPixelsFromBuffer(buffer);

			imageSurfaceView.setBitmap(bitmap, durationMillis);

			return true;
		}
		return false;
	}

	/**
	 * Also lays the new views out at once, so margins and text size match the current video.
	 */
	protected void ensureSubtitleViews() {
		if (subtitleView == null) {
			createSubtitleViews();
			layoutSubtitles();
		}
	}

	/**
	 * Subtitles relayout now. The video views get the new scale only at the next setVideoParams or
	 * applyVideoLayout.
	 */
	protected void setScale(float scale) {
		this.scale = scale;
		this.scale = (0F != this.scale) ? this.scale : 1;
		layoutSubtitles();
	}

	protected final void setSubtitleMode(int mode) {
		subtitleView.setSubtitleMode(mode);
	}

	/**
	 * Height comes first. Unlike setVideoParams, this updates only the subtitles and the ad
	 * banner, not the video views.
	 */
	protected final void setVideoDimensions(int height, int width) {
		videoWidth = width;
		videoHeight = height;
		layoutSubtitles();
		if (voSurfaceView != null) {
			voSurfaceView.refreshAdBanner();
		}
	}

	/**
	 * Creates the secondary SurfaceView once, parked as a strip until showVideoSurface expands it.
	 * On surface creation it dispatches message 12002, carrying voSurfaceView, to the caller's
	 * handler on the UI thread. Its scale and clamped size are set before it is added at the
	 * bottom and measured.
	 */
	protected void createSecondarySurface(final Handler handler) {
		if (secondarySurfaceView == null) {
			secondarySurfaceView = new VideoSurfaceView(context, attributes);
			shrinkView(secondarySurfaceView);

			secondarySurfaceView.getHolder()
					.addCallback(new SurfaceHolder.Callback() {
						@Override
						public void surfaceCreated(SurfaceHolder holder1) {
							Message msg = handler.obtainMessage(12002, voSurfaceView);
							handler.dispatchMessage(msg);
						}

						@Override
						public void surfaceChanged(SurfaceHolder holder1,
												   int format, int width, int height) {
						}

						@Override
						public void surfaceDestroyed(SurfaceHolder holder1) {
						}
					});

			secondarySurfaceView.setScale(scale);

			final int vw = getWidth();
			final int vh = getHeight();

			secondarySurfaceView.setViewSize(Math.min(this.screenWidth, vw), Math.min(this.screenHeight, vh));
			addView(secondarySurfaceView, 0);
			remeasureLayout();
		}
	}

	/**
	 * In demo mode, a null text becomes DEMO; otherwise null removes the view. The view is made
	 * for the first non-null text, with 2% margins and a box of 85% by 98% of the layout times
	 * density; for example, 1000x500 at density 2 gives 1700x980. Later calls only change its
	 * text.
	 */
	protected void setWatermark(String text) {
		if (demoMode && text == null) {
			text = "DEMO";
		}
		if (watermarkView != null && text == null) {
			removeView(watermarkView);
			watermarkView = null;

		} else if (watermarkView == null && text != null) {
			final int relWidth = getWidth() * 85 / 100;
			final int relHeight = getHeight() * 98 / 100;
			final int w = Math.round(this.density * relWidth);
			final int h = Math.round(this.density * relHeight);

			watermarkView = new TextView(context);

			final LayoutParams dimensions = (LayoutParams) generateDefaultLayoutParams();
			dimensions.width = w;
			dimensions.height = h;
			dimensions.topMargin = getHeight() * 2 / 100;
			dimensions.leftMargin = getWidth() * 2 / 100;
			watermarkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			watermarkView.setTextColor(Color.WHITE);
			watermarkView.setShadowLayer(1f, 0, 0, Color.BLACK);
			addView(watermarkView, dimensions);
		}
		if (text != null) {
			watermarkView.setText(text);
		}
	}

	/**
	 * Only a real change calls setWatermark(null). Turning demo mode on shows DEMO, and turning it
	 * off removes any watermark, including custom text.
	 */
	protected void setDemoMode(boolean enabled) {
		if (enabled != demoMode) {
			demoMode = enabled;
			setWatermark(null);
		}
	}

	/**
	 * Adds the bitmap view once at the bottom, secure from API 17 on, and queues message 1 to lay
	 * it out.
	 */
	protected void createImageSurface() {
		if (imageSurfaceView == null) {
			final LayoutParams lp = (LayoutParams) generateDefaultLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			imageSurfaceView = new BitmapSubtitleView(context, attributes);
			if (Build.VERSION.SDK_INT >= 17) {
				imageSurfaceView.setSecure(secure);
			}
			imageSurfaceView.setLayoutParams(lp);
			addView(imageSurfaceView, 0);
			final Message msg = messageHandler.obtainMessage(1);
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Reveals the surface for the type if it exists. Otherwise, or for any other type, the GL view
	 * is activated, which also turns demo mode off; picking a non-GL surface pauses the GL view.
	 * The background is hidden either way, and exceptions in these steps are caught and ignored.
	 */
	protected void showVideoSurface(int surfaceType) {
		boolean useGl = true;
		try {
			if (1 == surfaceType) {
				if (textureView != null) {
					textureView.setVisibility(VISIBLE);
					useGl = false;
				}
			} else if (7 == surfaceType) {
				if (secondarySurfaceView != null) {
					fillAndRaiseView(secondarySurfaceView);
					useGl = false;
				}
			} else if (6 == surfaceType && amlogicSurfaceView != null) {
				amlogicSurfaceView.setVisibility(VISIBLE);
				useGl = false;
			}
			if (backgroundSurfaceView != null) {
				backgroundSurfaceView.setVisibility(INVISIBLE);
			}
			setGlActive(useGl);
			if (useGl) {
				setDemoMode(false);
			}
			post(new Runnable() {
				@Override
				public void run() {
					remeasureLayout();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * A null handler changes nothing. Otherwise the old GL view is hidden now and removed in a
	 * posted task. The new view dispatches message 12000 with voSurfaceView to the handler when
	 * its surface is created. It is then added at the bottom, measured and given the secure
	 * setting.
	 */
	protected void recreateGlSurface(final Handler handler) {
		if (handler == null) {
			return;
		}
		if (glSurfaceView != null) {
			glSurfaceView.setVisibility(View.INVISIBLE);
			post(new Runnable() {
				// Captured when the task is built, before the field below is overwritten.
				VOSurfaceViewOpenGL glSurface = glSurfaceView;
				@Override
				public void run() {
					removeView(glSurface);
				}
			});
		}
		glSurfaceView = null;
		glSurfaceView = new VOSurfaceViewOpenGL(context, attributes);
		glSurfaceView.setAlpha(surfaceAlpha);
		glSurfaceView.getHolder()
				.addCallback(new SurfaceHolder.Callback() {
					@Override
					public void surfaceCreated(SurfaceHolder holder1) {
						Message msg = handler.obtainMessage(12000, voSurfaceView);
						handler.dispatchMessage(msg);
					}

					@Override
					public void surfaceChanged(SurfaceHolder holder1,
											   int format, int width, int height) {
					}

					@Override
					public void surfaceDestroyed(SurfaceHolder holder1) {
					}
				});
		final LayoutParams lp = (LayoutParams) generateDefaultLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		addView(glSurfaceView, 0, lp);
		remeasureLayout();
		setSecure(secure);
	}

	protected void removeImageSurface() {
		if (imageSurfaceView != null) {
			imageSurfaceView.setVisibility(View.GONE);
			removeView(imageSurfaceView);
			imageSurfaceView = null;
		}
	}

	/**
	 * Also deactivates and pauses the GL view, whether or not a texture view existed.
	 */
	protected void removeTextureView() {
		if (textureView != null) {
			removeView(textureView);
			textureView = null;
		}
		setGlActive(false);
	}

	protected VOSurfaceViewOpenGL getGlSurface() {
		return glSurfaceView;
	}

	protected Object getSurfaceTexture() {
		return surfaceTexture;
	}

	/**
	 * Returns the thin holder surface's holder, not a video surface's.
	 */
	public SurfaceHolder getHolder() {
		if (holderSurfaceView != null)
			return holderSurfaceView.getHolder();
		else
			return null;
	}

	protected VideoSurfaceView getSecondarySurface() {
		return secondarySurfaceView;
	}

	/**
	 * Shows the background at surfaceAlpha and deactivates the GL view; the GL step is skipped
	 * when there is no background view.
	 */
	public void hidePlayerLayouts() {
		if (backgroundSurfaceView != null) {
			backgroundSurfaceView.setAlpha(surfaceAlpha);
			backgroundSurfaceView.setVisibility(VISIBLE);
			if (glSurfaceView != null) {
				glSurfaceView.setActive(false);
				glSurfaceView.setAlpha(surfaceAlpha);
			}
		}
	}

	protected View getTextureView() {
		return textureView;
	}

	/**
	 * With a GL view, the layout must be attached and that view ready; otherwise attachment alone
	 * is enough.
	 */
	public boolean isSurfaceValid() {
		if (glSurfaceView != null) {
			return glSurfaceView.isSurfaceReady()
					&& attached;
		} else {
			return attached;
		}
	}

	protected int getVideoWidth() {
		return videoWidth;
	}

	protected float getScale() {
		return scale;
	}

	protected int getVideoHeight() {
		return videoHeight;
	}

	protected boolean hasAmlogicSurface() {
		return amlogicSurfaceView != null;
	}

	protected int getLastImageDrawTime() {
		// 0 when there is no bitmap view.
		return imageSurfaceView != null ? imageSurfaceView.getLastDrawTime() : 0;
	}

	protected View getImageSurface() {
		return imageSurfaceView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Screen metrics are refreshed first, so applyVideoLayout clamps to the new screen size.
		if (windowFocused) {
			updateScreenMetrics(false);
			applyVideoLayout();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		super.onDetachedFromWindow();
	}

	/**
	 * The GL view is paused whatever resumed says.
	 */
	public void onPause() {
		if (amlogicSurfaceView != null) {
			amlogicSurfaceView.onPause();
		}
		if (glSurfaceView != null) {
			glSurfaceView.onPause();
		}
		if (secondarySurfaceView != null) {
			secondarySurfaceView.onPause();
		}
	}

	/**
	 * The GL view resumes only if setGlActive last left it active.
	 */
	public void onResume() {
		if (amlogicSurfaceView != null) {
			amlogicSurfaceView.onResume();
		}
		if (glSurfaceView != null && resumed) {
			glSurfaceView.onResume();
		}
		if (secondarySurfaceView != null) {
			secondarySurfaceView.onResume();
		}
	}

	/**
	 * getWidth and getHeight already return the new size when this runs, so applyVideoLayout sees
	 * it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		applyVideoLayout();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = hasFocus;
		if (windowFocused) {
			updateScreenMetrics(false);
			applyVideoLayout();
		}
	}

	/**
	 * Copies the drawable to each existing video surface before setting it on this layout.
	 */
	@Override
	public void setBackground(Drawable background) {
		if (amlogicSurfaceView != null) {
			amlogicSurfaceView.setBackground(background);
		}
		if (secondarySurfaceView != null) {
			secondarySurfaceView.setBackgroundDrawable(background);
		}
		if (glSurfaceView != null) {
			glSurfaceView.setBackgroundDrawable(background);
		}
		super.setBackground(background);
	}

	/**
	 * Per-surface secure flags are set only from API 17 and never on release 4.2. The window flag
	 * is set or cleared at any API level when the context is an Activity, and a ClassCastException
	 * from other contexts is ignored. The stored value is reapplied to surfaces created later.
	 */
	public void setSecure(boolean value) {
		if (Build.VERSION.SDK_INT >= 17 && !Build.VERSION.RELEASE.equals("4.2")) {
			if (amlogicSurfaceView != null) {
				amlogicSurfaceView.setSecure(value);
			}
			if (glSurfaceView != null) {
				glSurfaceView.setSecure(value);
			}
			if (secondarySurfaceView != null) {
				secondarySurfaceView.setSecure(value);
			}
			if (imageSurfaceView != null ) {
				imageSurfaceView.setSecure(value);
			}
		}
		try {
			if (value) {
				((Activity) context).getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
			} else {
				((Activity) context).getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_SECURE);
			}
		} catch (ClassCastException e) {
		}
		secure = value;
	}

	@Override
	public String toString() {
		return PlayerLayout.class.getName() + " - super="
				+ super.toString();
	}
}
