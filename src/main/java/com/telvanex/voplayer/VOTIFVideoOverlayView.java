/*
 * Adds no behaviour of its own: both constructors pass their arguments straight to VOSurfaceView,
 * so everything this view does is inherited from that parent class.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Overlay view of a TV Input Framework session: subtitles, overlay images and debug text drawn
 * above the video that the TV input renders on its own surface.
 */
public class VOTIFVideoOverlayView extends VOSurfaceView
{
    public VOTIFVideoOverlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VOTIFVideoOverlayView(Context context)
    {
        super(context);
    }
}
