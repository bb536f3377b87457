/*
 * ImageView subclass that adds no behavior of its own and only passes its Context to ImageView.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.widget.ImageView;

class OverlayImageView extends ImageView
{
	// constructor
    protected OverlayImageView(Context context)
    {
        super(context);
    }
}
