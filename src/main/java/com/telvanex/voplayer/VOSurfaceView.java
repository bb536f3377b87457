/*
 * Wraps the player in a RelativeLayout. A single PlayerLayout child fills the view, and nearly
 * every player method checks that child for null and forwards to it, returning a fixed fallback
 * when it is absent. On top of that it manages an ad banner: once the banner is enabled and given
 * a non-null bitmap, the player is shrunk or recentred so that a banner 11/140 of the player width
 * high fits below it, with close and report buttons on the banner's top-right corner. Layout is
 * recomputed on size changes, on enableAdBanner, and through uiHandler on the main thread when a
 * bitmap arrives or the banner is closed. The VOAdBannerManager must be set before the banner is
 * shown, because layout and clicks call it without a null check.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.nio.ByteBuffer;


public class VOSurfaceView extends RelativeLayout
{
    /**
     * Counts constructions across all instances; each initView call adds one.
     */
    private static int instanceCount = 0;
    private Context context = null;
    private AttributeSet attributes = null;
    // Inner layout holding the player surface
    private PlayerLayout playerSurface = null;
    //Image for the ad banner management
    private ImageView adImage = null;
    private ImageView closeButton = null;
    private ImageView reportButton = null;
    private VOAdBannerManager adBannerManager = null;
    private Bitmap adBannerBitmap = null;
    /**
     * enableAdBanner sets adBannerEnabled. adBannerHidden is cleared by each non-null bitmap and
     * set by the close button. The banner is laid out only while it is enabled and not hidden.
     */
    private boolean adBannerEnabled = false;
    private boolean adBannerHidden = true;
    /**
     * Bound to the main looper, so refreshAdBanner and the view changes it makes run on the UI
     * thread whatever thread sent the message; every message triggers a refresh, whatever it
     * contains.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            refreshAdBanner();
        }
    };


    public VOSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    public VOSurfaceView(Context context)
    {
        super(context);
        initView(context, null);
    }

    /**
     * Factor method to setup internal components
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs)
    {
        String name = "VOSurfaceView#" + (instanceCount++);

        this.context = context;
        this.attributes = attrs;
        // Replace any previous player layout
        if (playerSurface != null)
        {
            // Detach it
            removeView(playerSurface);
            playerSurface = null;
        }
        playerSurface = new PlayerLayout(context, attributes);
        // Copies the background this view already has, which may have come from attrs during the
        // super constructor.
        playerSurface.setBackground(this.getBackground());
        playerSurface.setVoSurfaceView(this);
        RelativeLayout.LayoutParams paramsPlayer = (RelativeLayout.LayoutParams) generateDefaultLayoutParams();
        paramsPlayer.width = LayoutParams.MATCH_PARENT;
        paramsPlayer.height = LayoutParams.MATCH_PARENT;
        playerSurface.setLayoutParams(paramsPlayer);
        // Index 0 makes the player the first child, so the banner image and buttons added later
        // are drawn above it.
        addView(playerSurface, 0);
    }

    protected RelativeLayout getPlayerLayout()
    {
        return playerSurface;
    }


    /**
     * Like the other object-returning forwarders here, this falls back to null when there is no
     * inner layout.
     */
    protected View getPlayerOverlay()
    {
        if (playerSurface!= null)
          return playerSurface.getTextureView();
        else
           return null;
    }

    /**
     * Both width and height return the inner layout's last image draw time, not a pixel size.
     */
    protected int getVideoWidth()
    {
        if (playerSurface!=null)
            return playerSurface.getLastImageDrawTime();
        else
            return 0;
    }


    protected int getVideoHeight()
    {
        if (playerSurface!=null)
            return playerSurface.getLastImageDrawTime();
        else
            return 0;
    }


    /** sendToHandler
     * @param obType : indicate surface type
     * @param obSurface : Use this object to perform specific underlying output management
     */
    protected void sendToHandler( Handler obType, Object obSurface)
    {
        if (playerSurface!=null)
        {
            playerSurface.createTextureView(obType, obSurface);
        }
    }



    protected VideoSurfaceView getPlayerConfig()
    {
        if (playerSurface!=null)
            return playerSurface.getSecondarySurface();
        else
            return null;
    }

    protected void detachHandler( Handler obType)
    {
        if (playerSurface!=null)
        {
            playerSurface.createSecondarySurface(obType);
        }
    }

    protected void attachHandler( Handler obType )
    {
        if (playerSurface!=null)
        {
            playerSurface.initGlSurface(obType);
        }
    }

    protected void stopPlayer()
    {
        if (playerSurface!=null)
        {
            playerSurface.ensureSubtitleViews();
        }
    }

    protected void releasePlayer()
    {
        if (playerSurface!=null)
        {
            playerSurface.removeImageSurface();
        }
    }

    protected View getInnerView()
    {
        if (playerSurface!=null)
            return playerSurface.getImageSurface();
        else
            return null;
    }

    protected void startPlayer()
    {
        if (playerSurface!=null)
        {
            playerSurface.createImageSurface();
        }
    }

    protected void setAdBannerBitmap(Bitmap bitmap)
    {
        // Image can not be set to null, we wait for a valid one to be downloaded once then use it each time we get a null one.
        if (bitmap != null)
        {
            adBannerBitmap = bitmap;
            // Once we get a valid bitmap, we always show it
            adBannerHidden = false;
            //ugly method to make UI refresh
            uiHandler.removeMessages(0);
            uiHandler.sendMessage(Message.obtain(null, null));

        }


    }

    protected void refreshAdBanner()
    {
        updateAdBannerLayout();
    }

    protected final void addSubtitle(int subtitleId, int direction, VOSubtitle sub)
    {
        if (playerSurface!=null)
        {
            playerSurface.onSubtitleEvent(subtitleId, direction, sub);
        }
    }

    public final void clearAllSubtitles()
    {
        if (playerSurface!=null)
        {
            playerSurface.clearSubtitles();
        }
    }

    protected final void setSubtitleMode(int subtitleMode)
    {
        if (playerSurface!=null)
        {
            playerSurface.setSubtitleMode(subtitleMode);
        }
    }

    protected void setSubtitleSize (int subtitleSizeWidth, int subtitleSizeHeight)
    {
        if (playerSurface!=null)
        {
            playerSurface.setSubtitleSize(subtitleSizeWidth, subtitleSizeHeight);
        }
    }


    protected void applyCssStyle(String cssStyle)
    {
        if (playerSurface!=null)
        {
            playerSurface.setInfoText(cssStyle);
        }
    }

    protected void setPlayerVisible(boolean connected)
    {
        if (playerSurface!=null)
        {
            playerSurface.setDemoMode(connected);
        }
    }

    protected void renderFrame(ByteBuffer raw, int width, int height, int videoWidth, int videoHeight)
    {
        if (playerSurface!=null)
        {
            playerSurface.showOverlayImage(raw, width, height, videoWidth, videoHeight);
        }
    }

    protected boolean checkPlayerState(int type)
    {
        if (playerSurface!=null)
        {
            return playerSurface.setOverlayMode(type);
        }
        return false;
    }

    /**
     * Returns true when there is no inner layout, unlike checkPlayerState and isPlayerBusy, which
     * return false in that case.
     */
    protected boolean writeBuffer(byte[] audioData,
                               int offsetInBytes, int sizeInBytes, int writeMode)
    {
        if (playerSurface!=null)
        {
            return playerSurface.drawOverlayBitmap(audioData, offsetInBytes, sizeInBytes, writeMode);
        }
        return true;
    }


    protected void setPlayerSpeed(int type)
    {
        if (playerSurface!=null)
        {
            playerSurface.showVideoSurface(type);
        }
    }

    protected boolean isPlayerBusy()
    {
        if (playerSurface!=null)
        {
            return playerSurface.hasAmlogicSurface();
        }
        return false;
    }


    protected void resetPlayer()
    {
        if (playerSurface!=null)
        {
            playerSurface.removeTextureView();
        }
    }


    protected final void removeHandler( Handler surface)
    {
        if (playerSurface!=null)
        {
            playerSurface.recreateGlSurface(surface);
        }
    }

    protected void setVideoAlpha(float alpha)
    {
        if (playerSurface!=null)
        {
            playerSurface.setScale(alpha);
        }
    }

    protected final void setPlayerInformation(int topMargin, int rightMargin)
    {
        if (playerSurface!=null)
        {
            playerSurface.setVideoDimensions(topMargin, rightMargin);
        }
    }

    protected void setPlayerState(int state, int rotation, int widthImage)
    {
        if (playerSurface!=null)
        {
            playerSurface.setVideoParams(state, rotation, widthImage);
        }
    }

    protected final void setAdInformation(VOPlayer.AdInformation info)
    {
        if (playerSurface!=null)
        {
            playerSurface.setAdInformation(info);
        }
    }

    protected final void setPlayerPosition(int adId)
    {
        if (playerSurface!=null)
        {
            playerSurface.removeAdInformation(adId);
        }
    }

    protected void registerHandler(int type,  Handler listener)
    {
        if (playerSurface!=null)
        {
            playerSurface.setVideoSurface(type, listener);
        }
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }



    /**
     * Lays out the player together with the ad banner and its close and report buttons,
     * or removes the banner views when the banner is disabled or hidden.
     */
    private void updateAdBannerLayout()
    {
        // Apply code only if enabled
        if ((adBannerEnabled == true) && (adBannerHidden == false))
        {
            // Get current View dimension
            int containerWidth = this.getWidth();
            int containerHeight = this.getHeight();

            // Get Video dimension
            int videoWidth = playerSurface.getVideoWidth();
            int videoHeight = playerSurface.getVideoHeight();
            float videoScale = playerSurface.getScale();

            // Any zero dimension, e.g. before the first layout pass, leaves the current layout
            // untouched until a later size change or refresh.
            if ((videoWidth != 0) && (videoHeight != 0) && (videoScale != 0)
                    && (containerWidth != 0) && (containerHeight != 0))
            {
                // Get current ratio to fill Height or width
                float ratioHeight = (float) containerHeight / (1f * videoHeight);
                // The scale multiplies only the video width, so only the width ratio uses the
                // scaled width.
                float ratioWidth = (float) containerWidth / (1f * videoWidth * videoScale);

                // The smaller ratio fits the whole video inside the container; e.g. 1920x1080 at
                // scale 1 in a 1280x720 view gives 0.667 both ways and a 1280x720 render.
                float ratioFilling = Math.min(ratioHeight, ratioWidth);

                int renderVideoWidth = (int) (videoWidth * ratioFilling * videoScale);
                int renderVideoHeight = (int) (videoHeight * ratioFilling);

                 float videoRatio = (float)(renderVideoWidth) / (float)(renderVideoHeight);

                // Define whether the banner fits below the video or the video has to be shrunk

                boolean verticalMode = false;
                boolean horizontalMode = false;

                // A render shorter than the container means the width ratio was the smaller one,
                // so the video already spans the container width. verticalMode is set when the
                // spare height exceeds the banner height of width*11/140; e.g. 1920x1080 in a
                // 1080x1920 view renders 1080x607, leaving 1313 px, more than 84.9, so the size is
                // kept.
                if (renderVideoHeight < containerHeight)
                {
                    horizontalMode = true;
                    float leftHeight = containerHeight - renderVideoHeight;
                    if (leftHeight > (renderVideoWidth * 11d / 140d))
                    {
                        verticalMode = true;
                    }
                }

                RelativeLayout.LayoutParams paramsPlayer = (RelativeLayout.LayoutParams) this
                        .generateDefaultLayoutParams();
                RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) this
                        .generateDefaultLayoutParams();
                RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) this
                        .generateDefaultLayoutParams();
                RelativeLayout.LayoutParams paramsReport = (RelativeLayout.LayoutParams) this
                        .generateDefaultLayoutParams();

                // Without room for the banner, the video is shrunk, keeping its aspect ratio,
                // until video plus banner fill the container height.
                if (verticalMode != true)
                {

                    if (horizontalMode == true)
                    {
                        // Solves h + 11*(ratio*h)/140 = containerHeight for h; e.g. 1920x1080 in a
                        // 1280x760 view renders 1280x720 with 40 px spare, less than the 100.6 px
                        // banner, and shrinks to about 1184x666, whose 94 px banner fills the 760.
                        renderVideoHeight = (int) (containerHeight / (1d + (11f * videoRatio / 140f)));
                        renderVideoWidth = (int) (videoRatio * renderVideoHeight);
                    }
                    else
                    {
                        // Adapt it to fit imageHeight
                        int videoWidthAwareImage = (140 * renderVideoWidth * renderVideoHeight)
                                / (140 * renderVideoHeight + 11 * renderVideoWidth);
                        // Check new image size
                        int videoHeightAwareImage = (renderVideoHeight * videoWidthAwareImage) / renderVideoWidth;

                        renderVideoWidth = videoWidthAwareImage;
                        renderVideoHeight = videoHeightAwareImage;
                    }
                }

                paramsPlayer.width = renderVideoWidth;
                paramsPlayer.height = renderVideoHeight;

                paramsImage.width = paramsPlayer.width;
                // The banner keeps a 140:11 width-to-height ratio plus one pixel; e.g. a width of
                // 1123 gives a height of 88+1 = 89.
                paramsImage.height = ((11 * paramsImage.width) / 140) + 1;

                // Outside verticalMode the player sits at the top, centred horizontally, e.g.
                // (1280-1123)/2 = 78. In verticalMode the player and banner are centred vertically
                // as one block, e.g. (1920-(607+85))/2 = 614.
                if (verticalMode != true)
                {
                    paramsPlayer.leftMargin = (containerWidth - renderVideoWidth) / 2;
                }
                else
                {
                    paramsPlayer.topMargin = (containerHeight - (renderVideoHeight + paramsImage.height)) / 2;
                }

                // The banner sits directly below the player and shares its left edge.
                paramsImage.topMargin = paramsPlayer.height + paramsPlayer.topMargin;
                paramsImage.leftMargin = paramsPlayer.leftMargin;

                playerSurface.setLayoutParams(paramsPlayer);

                // Banner views are created on the first layout that needs them and reused until
                // the hidden-or-disabled branch removes them.
                if (null == adImage)
                {
                    adImage = new ImageView(context);

                    if (adImage == null)
                        return;

                    adImage.setImageBitmap(null);
                    addView(adImage, paramsImage);

                    adImage.setScaleType(ImageView.ScaleType.FIT_XY);

                    adImage.setOnClickListener( new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                            adBannerManager.eventClickedLink();

                        }
                    });

                }
                adImage.setLayoutParams(paramsImage);
                adImage.setImageBitmap(adBannerBitmap);
                // Buttons are square, a fifth of the banner height, and inset 2 px from the
                // banner's top-right corner; e.g. an 89 px banner gives 17 px buttons, with the
                // close button at left 78+1123-17-2 = 1182.
                paramsClose.width = paramsImage.height/5;
                paramsClose.height = paramsClose.width;
                paramsClose.topMargin = paramsImage.topMargin + 2;
                paramsClose.leftMargin = paramsImage.leftMargin + paramsImage.width - paramsClose.width - 2;
                int ratioMovingReport = 0;
                // When the banner is closable, the report button sits 2 px left of the close
                // button (e.g. 1182-17-2 = 1163); otherwise the report button takes the top-right
                // corner itself.
                if(adBannerManager.isClosable())
                {
                    if(null == closeButton)
                    {
                        closeButton = new ImageView(context);

                        if (closeButton == null)
                            return;

                        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(closeButton, paramsClose);

                        // A missing or unreadable asset is ignored; the button stays in place and
                        // clickable, just without an image.
                        try
                        {
                            String imageFilename = "closeAdBannerButton.png";
                            AssetManager assetManager = getContext().getAssets();
                            InputStream stream = assetManager.open(imageFilename);

                            Drawable drawable = Drawable.createFromStream(stream, imageFilename);
                            closeButton.setImageDrawable(drawable);
                        }
                        catch (Exception e)

                        {
                            //nothing to do
                        }

                        closeButton.setOnClickListener( new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                // Hiding goes through uiHandler, so the views are removed in a
                                // later main-thread pass; the banner returns only after
                                // setAdBannerBitmap receives another non-null bitmap.
                                adBannerHidden = true;
                                uiHandler.removeMessages(0);
                                uiHandler.sendMessage(Message.obtain(null, null));

                            }
                        });
                    }
                    closeButton.setLayoutParams(paramsClose);
                    paramsReport.width = paramsImage.height/5;
                    paramsReport.height = paramsReport.width;
                    paramsReport.topMargin = paramsImage.topMargin + 2;
                    ratioMovingReport = paramsImage.leftMargin + paramsImage.width - paramsClose.width - 2;
                }
                else
                {
                    paramsReport.width = paramsImage.height / 5;
                    paramsReport.height = paramsReport.width;
                    paramsReport.topMargin = paramsImage.topMargin + 2;
                    ratioMovingReport = paramsImage.leftMargin + paramsImage.width;

                }

                paramsReport.leftMargin = ratioMovingReport - paramsReport.width - 2;
                if(null == reportButton)
                {
                    reportButton = new ImageView(context);

                    if (reportButton == null)
                        return;

                    reportButton.setScaleType(ImageView.ScaleType.FIT_XY);
                    addView(reportButton, paramsReport);

                    try
                    {
                        String imageFilename = "reportAdBannerButton.png";
                        AssetManager assetManager = getContext().getAssets();
                        InputStream stream = assetManager.open(imageFilename);

                        Drawable drawable = Drawable.createFromStream(stream, imageFilename);
                        reportButton.setImageDrawable(drawable);
                    }
                    catch (Exception e)

                    {
                        //nothing to do
                    }


                    reportButton.setOnClickListener( new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                                adBannerManager.eventClickedReport();
                        }
                    });

                }
                reportButton.setLayoutParams(paramsReport);
                // Reports the final player geometry and then the banner geometry, each as height,
                // width, top margin and left margin.
                adBannerManager.eventDimensionsUpdate(paramsPlayer.height, paramsPlayer.width, paramsPlayer.topMargin, paramsPlayer.leftMargin,
                                                        paramsImage.height, paramsImage.width, paramsImage.topMargin, paramsImage.leftMargin);
            }
        }
        else
        {
            // The views are removed and nulled so a later showing recreates them, and the player
            // goes back to filling the whole view.
            if (closeButton != null)
            {
                removeView(closeButton);
                closeButton = null;
            }
            if (reportButton != null)
            {
                removeView(reportButton);
                reportButton = null;
            }


            if ( adImage != null )
            {
               removeView(adImage);
               adImage = null;
            }

            RelativeLayout.LayoutParams paramsPlayer = (RelativeLayout.LayoutParams) this
                    .generateDefaultLayoutParams();

            paramsPlayer.width = LayoutParams.MATCH_PARENT;
            paramsPlayer.height = LayoutParams.MATCH_PARENT;

            playerSurface.setLayoutParams(paramsPlayer);


        }

    }


    public void enableAdBanner(boolean enabled)
    {
        adBannerEnabled = enabled;
        // Runs the layout directly on the calling thread rather than through uiHandler.
        refreshAdBanner();
    }

    public boolean setAdBannerManager(VOAdBannerManager adBannerManager)
    {
        this.adBannerManager = adBannerManager;
            return true;
    }

    @Override
    public void setBackground(Drawable background)
    {
        super.setBackground(background);
        // The View constructor can call setBackground before this class's field initialisers run,
        // while playerSurface is still null, which is why the null check is needed here.
        if (playerSurface!=null)
        {
            playerSurface.setBackground(background);
        }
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
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        // Post the ad banner and player re-layout
        post( new Runnable()
        {
            @Override
            public void run()
            {
                updateAdBannerLayout();
            }
        });

    }

    /**
     * Like setSecure and setUIOnTop, returns true whether or not an inner layout exists.
     */
    public boolean setSubtitleCustomCSSStyling(String css)
    {
        if (playerSurface!=null)
        {
            playerSurface.setCustomCssStyling(css);
        }
        return true;
    }

    public boolean setBlackFrameAlpha(float transparency)
    {
        if (playerSurface!=null)
        {
            // Zero is raised to 0.01 and anything above 1 is capped at 1; e.g. 1.5 becomes 1,
            // while 0.5 and negative values pass unchanged.
            if (0 == transparency)
            {
                transparency = 0.01f;
            }
            else if (1 < transparency)
            {
                transparency = 1;
            }
            playerSurface.setSurfaceAlpha(transparency);
        }
        return true;
    }

    public boolean setSecure(boolean secure)
    {
        if (playerSurface!=null)
        {
            playerSurface.setSecure(secure);
        }
        return true;
    }

    /**
     * Returns null when there is no inner layout, so callers must check before using the holder.
     */
    public SurfaceHolder getHolder()
    {
        if (playerSurface!=null)
        {
            return playerSurface.getHolder();
        }
        return null;
    }

    public boolean setUIOnTop(boolean onTop)
    {
        if (playerSurface!=null)
        {
            playerSurface.setSubtitlesVisible(onTop);
        }
        return true;
    }

    public boolean isSurfaceValid()
    {
        if (playerSurface!=null)
        {
            return playerSurface.isSurfaceValid();
        }
        return false;
    }

    @Override
    public String toString()
    {
        // Puts this class's name in front of the inherited description.
        String name = VOSurfaceView.class.getName();
        name += " - super="+super.toString();
        return name;
    }
    
   public void hidePlayerLayouts()
   {
	   if (null != playerSurface)
	   {
		   playerSurface.hidePlayerLayouts();
	   }
   }

    protected Object getRenderTarget()
    {
        if (playerSurface != null)
        {
            return playerSurface.getSurfaceTexture();
        }
        return null;
    }

   protected VOSurfaceViewOpenGL getOpenGLView()
   {
       if (playerSurface != null)
       {
           return playerSurface.getGlSurface();
       }
       return null;
   }
}
