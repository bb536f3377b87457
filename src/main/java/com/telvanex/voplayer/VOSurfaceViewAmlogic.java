/*
 * Sets the holder's pixel format to transparent in the constructor, so whatever lies behind the
 * surface shows through. All other behaviour comes from VideoSurfaceView.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

// Amlogic boxes show video on their own hardware plane; this surface stays transparent above it
class VOSurfaceViewAmlogic extends VideoSurfaceView
{
	protected VOSurfaceViewAmlogic(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}
}
