/*
 * ImageView subclass with no added behaviour, built with a null context.
 */
package com.telvanex.voplayer;

import android.widget.ImageView;

class OverlayImageView extends ImageView
{
	// constructor
    protected OverlayImageView()
    {
        super(null);
    }
}
