/*
 * Computes fit or fill padding for a video frame the same way as the SurfaceView variant, but also
 * applies it with setPadding at the end of every valid updateLayout. Positive padding letterboxes
 * the content and negative padding crops it. setViewSize recomputes with the last known video
 * size, and the constructor detaches an existing surface texture from its GL context.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.view.TextureView;

class VideoTextureView extends TextureView
{
	// dimensions of the view with associated padding
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int bottomPadding = 0;
	private int topPadding = 0;
	private int leftPadding = 0;
	private int rightPadding = 0;

	// dimensions of the video
	private int videoWidth = -1;
	private int videoHeight = -1;

	// the scaling mode
	private float scale = 1.0f;
	/**
	 * 0 fits, 2 fills with cropping, and any other value clears all padding.
	 */
	private int scaleMode = 0;

	protected VideoTextureView(Context context)
	{
		super(context);

        // detach the surface texture from the GL context if one already exists
        if (getSurfaceTexture() != null) {
            getSurfaceTexture().detachFromGLContext();
        }
	}

	protected int getBottomPadding()
	{
		return  bottomPadding;
	}

	protected void setScale(float scale)
	{
		this.scale = scale;
	}

	protected void setViewSize(int width, int height)
	{
		viewWidth = width;
		viewHeight = height;

		// Before any valid video size, the stored -1 values make updateLayout return with nothing
		// changed.
		updateLayout(scaleMode, videoWidth, videoHeight);
	}

	protected void updateLayout(int scaleMode, int videoWidth,  int videoHeight)
	{
		int scaledVideoWidth;

		// avoid invalid values
		if (     (videoWidth  <= 0)
				|| (videoHeight <= 0)
				)
		{
			return;
		}

		// keep library variables consistency
		if (scaleMode >= 0)
		{
			// A negative mode keeps the current one, so callers can update only the video size.
			this.scaleMode = scaleMode;
		}
		this.videoWidth  = videoWidth;
		this.videoHeight = videoHeight;

		// scale multiplies only the video width, which changes the aspect ratio used below.
		scaledVideoWidth = (int) (videoWidth * scale);

		switch (this.scaleMode)
		{
		case 0:
			// fit the video inside the view, keeping its aspect ratio
			if ((viewWidth*videoHeight) > (scaledVideoWidth * viewHeight))
			{
				// view ratio instead of video => leftPadding rightPadding
				topPadding    = 0;
				bottomPadding = 0;
				leftPadding   = (viewWidth - (scaledVideoWidth*viewHeight/videoHeight))/2;
				rightPadding  = leftPadding;
			} 
			else
			{
				// topPadding bottomPadding for adjusting view ratio to video  ratio
				topPadding    = (viewHeight - (viewWidth*videoHeight/scaledVideoWidth))/2;
				// Example: view 1080x1920, video 1920x1080, scale 1: 1080*1080 does not exceed
				// 1920*1920, so the video is 1080*1080/1920 = 607 high and topPadding =
				// (1920-607)/2 = 656.
				bottomPadding = topPadding;
				leftPadding   = 0;
				rightPadding  = 0;
			}
			break;

		case 2:
			// fill the view keeping the aspect ratio, the video may be cropped
			if ((scaledVideoWidth * viewHeight) > (viewWidth * videoHeight))
			{
				// video wider than the view => negative leftPadding rightPadding
				topPadding    = 0;
				bottomPadding = 0;
				leftPadding   = (int) (viewWidth - (double) viewHeight*scaledVideoWidth/videoHeight)/2;
				rightPadding  = leftPadding;
			} 
			else
			{
				// video taller than the view => negative topPadding bottomPadding
				topPadding    = (int) (viewHeight - (double) viewWidth*videoHeight/scaledVideoWidth)/2;
				bottomPadding = topPadding;
				leftPadding   = 0;
				rightPadding  = 0;
			}
			break;

		default:
			topPadding = bottomPadding = leftPadding = rightPadding = 0;
			break;
		}
		// Invalid sizes return early above, so the padding applied earlier stays on the view.
		this.setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
	}

	protected int getLeftPadding()
	{
		return  leftPadding;
	}

	protected int getRightPadding()
	{
		return  rightPadding;
	}

	protected int getTopPadding()
	{
		return  topPadding;
	}

}
