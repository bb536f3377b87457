/*
 * Renders subtitle bitmaps onto a transparent, media-overlay SurfaceView from its own drawing
 * thread. setBitmap, layoutBitmap, setSizeInsets and setStateFromCode are synchronized on the
 * view; each updates the shared bitmap, geometry or display state and then calls notify. run is
 * started from surfaceCreated, holds the same monitor, and redraws each time it is woken.
 * surfaceDestroyed clears running and notifies so the loop ends. getLastDrawTime reports when a
 * bitmap was last actually drawn, or 0 while nothing is shown.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class BitmapSubtitleView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    // draw state for this surface view
    private boolean running = false;
    /**
     * Latest bitmap handed in by setBitmap; this view owns it and recycles it when it is replaced
     * or cleaned.
     */
    private Bitmap  subtitleBitmap = null;
    /**
     * Resized copy made during one draw pass; it is recycled and reset to null before that pass
     * ends.
     */
    private Bitmap  scaledBitmap = null;
    private Paint   paint;
    private int drawWidth = 0;
    private int drawHeight = 0;
    private float drawX = 0;
    private float drawY = 0;
    /**
     * Set by setStateFromCode so the next pass applies a HIDE or CLEAN state before any drawing.
     */
    private boolean pendingRedraw = false;
    /**
     * True only after a bitmap was really drawn; HIDE, CLEAN, failed passes and surface
     * destruction clear it.
     */
    private boolean visible = false;
    private int     lastDrawTime = 0;
    /**
     * Reference colour compared with the top-left pixel of each scaled bitmap to decide whether
     * the bitmap is drawn.
     */
    private int     transparentPixel = 0;

    // Subtitle Display state
	private static enum DisplayState {   UNKNOWN,
		SHOW,
		HIDE,
		CLEAN
	};    
	/**
	 * Starting in SHOW lets a bitmap set before any state code be drawn.
	 */
	private DisplayState state = DisplayState.SHOW;

	// constructors
    protected BitmapSubtitleView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        init();
    }

    private void init()
    {
        // initialize the surface view
        paint = new Paint();
        getHolder().addCallback(this);
        // A transparent surface lets the video underneath show around the subtitle, and the
        // media-overlay Z-order places this surface above the video surface.
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // setSecure exists from API 17 on; it keeps the surface content out of screenshots and
            // non-secure displays.
            setSecure(true);
        }

        setZOrderMediaOverlay(true);

        // determine color used for fully transparent pixel (not necessarily the 0 default value)
        try
        {
            // Reads the pixel of a fresh one-pixel RGB_565 bitmap; if this throws, the value stays
            // 0 and run never draws a bitmap.
            transparentPixel = Bitmap.createBitmap(1,1,Bitmap.Config.RGB_565).getPixel(0,0);
        }
        catch (Exception e) {
        }

    }



    /**
     * Returns the int-truncated millisecond time of the last successful draw, or 0 while nothing
     * is shown.
     */
    protected int getLastDrawTime()
    {
        if (visible)
        {
            return lastDrawTime;
        }
        else
        {
            return 0;
        }
    }

	protected synchronized void setStateFromCode(int code)
	{
		DisplayState newState;

		// Only the three listed codes change anything; every other code maps to UNKNOWN and is
		// ignored below.
		switch (code)
		{
		case 20002:
			newState = DisplayState.HIDE;
			break;
		case 20003:
			newState = DisplayState.SHOW;
			break;
		case 20004:
			newState = DisplayState.CLEAN;
			break;
		default:
			newState = DisplayState.UNKNOWN;
			break;
		}

		// change state if needed an wake up the display routine
		if ((DisplayState.UNKNOWN != newState)&&(newState != state))
		{
			state = newState;
			pendingRedraw = true;
			// Only this path sets pendingRedraw, so the clearing for HIDE or CLEAN happens once
			// per state change.
			notify();
		}
	}

    /**
     * Mode 0 fits the bitmap inside the view, with the bitmap width multiplied by scale; any other
     * mode stretches it to the whole view. The result is centred on the current
     * getWidth/getHeight, not on viewWidth/viewHeight. Example: bitmap 720x576, scale 1, view
     * 1920x1080: 1920*576 exceeds 720*1080, so drawWidth = 720*1080/576 = 1350 and drawHeight =
     * 1080. With getWidth 1920, drawX = 285.
     */
    protected synchronized void layoutBitmap(int mode, int bitmapWidth, int bitmapHeight, float scale, int viewWidth, int viewHeight)
    {
    	int tmpBitmapWidth;
    	
            // re-draw if geometry changes
            int oldWidth = this.drawWidth;
            int oldHeight = this.drawHeight;
            float oldDx = this.drawX;
            float oldDy = this.drawY;

            // if we don't have a size for the bitmap, return
            if (     (bitmapWidth <= 0)
            	   ||(bitmapHeight <= 0)
            	)
            {
            	// Keeps the previous geometry and avoids a division by zero below.
            	return;
            }
           tmpBitmapWidth = (int) (bitmapWidth * scale);
            
            switch (mode)
            {
                case 0:
                    // keep the bitmap aspect ratio
                    if ((viewWidth*bitmapHeight) <= (tmpBitmapWidth * viewHeight))
                    {    
                        this.drawHeight = (bitmapHeight*viewWidth/tmpBitmapWidth);
                        this.drawWidth = viewWidth;
                    }
                    else
                    { 
                        this.drawWidth = (tmpBitmapWidth*viewHeight/(bitmapHeight));
                        this.drawHeight= viewHeight;
                    }
                    break;
                default:
                	this.drawWidth  = viewWidth;
                	this.drawHeight = viewHeight;
                	break;
            }
            // Integer division drops an odd remainder before the value becomes a float.
            this.drawX = (getWidth() - drawWidth) / 2;
            this.drawY = (getHeight() - drawHeight) / 2;
            
            // redraw if anything changed
            if (     (drawWidth != oldWidth) || (drawHeight != oldHeight) || (drawX != oldDx) || (drawY != oldDy) )
            {
                    // Only a real change wakes the loop, so repeating the same layout causes no
                    // redraw.
                    notify(); // wake up for drawing in run loop
            }
    }

    /**
     * A non-negative inset shrinks the drawing area by that amount on both sides and keeps the
     * origin at 0. A negative inset keeps the full size and moves the origin by its magnitude.
     * Example: leftInset 100 with width 1920 gives drawWidth 1720 and drawX 0; leftInset -100
     * gives drawWidth 1920 and drawX 100.
     */
    protected synchronized void setSizeInsets(int leftInset, int topInset, int mWidth, int mHeight)
    {
        // re-draw if geometry changes
        int oldWidth = this.drawWidth;
        int oldHeight = this.drawHeight;
        float oldDx = this.drawX;
        float oldDy = this.drawY;

        // compute target size and offset
        this.drawX = 0;
        this.drawY = 0;
        if (leftInset >= 0)
        {
            this.drawWidth = mWidth - 2*leftInset;
        }
        else
        {
            this.drawWidth = mWidth;
            this.drawX = -leftInset;
        }

        if (topInset >= 0)
        {
            this.drawHeight = mHeight - 2*topInset;
        }
        else
        {
            this.drawHeight = mHeight;
            this.drawY = -topInset;
        }

        // redraw if anything changed
        if (     (drawWidth != oldWidth) || (drawHeight != oldHeight) || (drawX != oldDx) || (drawY != oldDy) )
        {
            notify(); // wake up for drawing in run loop
        }
    }

    protected synchronized void setBitmap(Bitmap newBitmap, int alpha)
    {
    	// any valid content implies the Subtitle is SHOWN 
    	state = DisplayState.SHOW;
    	
        // recycle old bitmap if necessary
        if(subtitleBitmap != null)
        {
            // The previous bitmap is recycled here, so a caller must not use a bitmap after
            // passing in a newer one.
            subtitleBitmap.recycle();
        }

        // set alpha for the newly received bitmap
        paint.setAlpha(alpha);

        // set new bitmap and wake up the canvas drawing loop
        subtitleBitmap = newBitmap;
        // The alpha applies to every later draw until it is set again; pendingRedraw is left as it
        // is, because the forced SHOW state alone lets run draw the new bitmap.
        notify();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    { 
        super.onDetachedFromWindow();
    }

    @Override
    public synchronized void run()
    {
        // The first pass draws at once without waiting, so a bitmap set before the surface existed
        // appears as soon as the thread starts.
        boolean first = true;

        // run canvas drawing loop until we should exit
        while (running)
        {
            if (!first)
            {
                try
                {
                    // wait releases the monitor so the synchronized setters can run; the rest of
                    // the pass holds it, so setters block while a frame is drawn.
                    wait(); // waits until we wake up
                } // restart when notified eg at resize or layout
                catch (InterruptedException e1) {}
            }
            first = false;

            // running is checked again because surfaceDestroyed notifies after clearing it.
            if (running) // check again after waking up
            {
            	Canvas canvas = null;
            	try
            	{
                    // lockCanvas can return null when the surface is not ready; the pass then
                    // draws nothing.
                    canvas = getHolder().lockCanvas();
                    if (null != canvas)
                    {
                    	if(true == pendingRedraw)
                    	{
                    		// HIDE clears the surface but keeps the bitmap, so a later SHOW code
                    		// redraws it without a new setBitmap.
                    		if(DisplayState.HIDE == state)
                    		{
                    			// clear canvas
                    			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                    			visible = false;
                    		}
                    		else if (DisplayState.CLEAN == state)
                    		{
                    			// clear canvas
                    			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                    			// mark next show event
                    			state = DisplayState.SHOW;
                    			// recycle old bitmap if necessary
                    			if(subtitleBitmap != null)
                    			{
                    				subtitleBitmap.recycle();
                    			}
                    			// CLEAN drops the bitmap and resets the state to SHOW, so the next
                    			// setBitmap is drawn without another state code.
                    			subtitleBitmap = null;
                    			visible = false;
                    		}
                    		pendingRedraw = false;
                    	}
                    	// While in SHOW the bitmap is redrawn on every wake-up, including geometry
                    	// changes, after the surface is cleared.
                    	if((subtitleBitmap != null)&&(DisplayState.SHOW == state))
                    	{
                    		// clear canvas
                    		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                    		if  ((drawWidth > 0)&&(drawHeight > 0))
                    		{
                    			if ((scaledBitmap != null)&&(scaledBitmap != subtitleBitmap))
                    			{
                    				scaledBitmap.recycle();
                    			}
                                // Passing false disables filtering, so scaling uses
                                // nearest-neighbour sampling.
                                scaledBitmap = Bitmap.createScaledBitmap(subtitleBitmap, drawWidth, drawHeight, false);

                                // Draws only when the reference pixel is nonzero and the scaled
                                // top-left pixel differs from it; otherwise the surface stays
                                // cleared and visible keeps its previous value.
                                if ((0 != transparentPixel)&&(transparentPixel != scaledBitmap.getPixel(0, 0)))
                                {
                                    canvas.drawBitmap(scaledBitmap, drawX, drawY, paint);
                                    visible = true;
                                    lastDrawTime = (int) (System.currentTimeMillis());
                                }

                                // createScaledBitmap can return the source itself when the size
                                // already matches, so only a distinct copy is recycled, which
                                // keeps subtitleBitmap for the next pass.
                                if (scaledBitmap != subtitleBitmap)
                                {
                                    scaledBitmap.recycle();
                                }
                                scaledBitmap = null;
                    		}
                    	}
                        getHolder().unlockCanvasAndPost(canvas);
                        canvas = null;
                        getHolder().setSizeFromLayout();
                    }
            		// Avoid crashing on exceptions (drawing in canvas when view has been removed for instance)
            	}
            	catch(Exception e)
            	{
            		// A canvas locked before the failure is still posted so the surface is not
            		// left locked.
            		if (null != canvas)
            		{
            			try
            			{
            				getHolder().unlockCanvasAndPost(canvas);
            			}
            			catch (Exception e2) {}
            		}
            		// A failed pass reports nothing shown.
            		visible = false;
            		lastDrawTime = 0;
            	}
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Guards against a second drawing thread; running is set before start so the loop's first
        // check passes.
        if (!running)
        {
            running = true;
            new Thread(this).start();
        }
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder)
    {
        // exit the run() loop
    	visible = false;
        running = false;
        notify();
    }
}
