/*
 * Implements the VR module as a player component that hands gyroscope, touch, provider and
 * viewing-direction calls to an OrientationController. start must run before any other method,
 * because it creates the controller that every delegate dereferences. stop detaches the
 * source-loaded listener and turns both input paths off. Each source-loaded event resets the
 * controller. The stereo flag lives only in this class and is not passed to the controller.
 */
package com.bitmovin.player.component.vr;

import android.content.Context;

import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.component.BasePlayerComponent;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.bitmovin.player.vr.orientation.OrientationController;

/**
 * VR viewing direction and its controls, kept by the orientation controller, which is set up
 * afresh from each loaded source's VR configuration.
 */
public class VrComponent extends BasePlayerComponent implements VrModule {
    private final Context context;
    /**
     * Null until start; every VR call below goes through it.
     */
    private OrientationController orientation;
    private VrRenderer vrRenderer;
    private boolean stereo;

    /**
     * Registered in start and removed in stop, so resets only happen while the component runs.
     */
    private final OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            // Each loaded source resets the controller that start created.
            orientation.reset();
        }
    };

    public VrComponent(ServiceLocator host, Context context) {
        // Registers under VrModule.class with the host service locator.
        super(VrModule.class, host);
        this.context = context;
    }

    @Override
    public void start() {
        super.start();
        // start builds a new controller from the context and the host each time, so providers or
        // settings given to an earlier controller are not carried over.
        orientation = new OrientationController(context, host);
        EventDispatcher eventDispatcher = getEventModule();
        // When the event module is absent, no listener is registered and loading a source causes
        // no reset.
        if (eventDispatcher != null) {
            eventDispatcher.addEventListener(sourceLoadedListener);
        }
    }

    @Override
    public void stop() {
        // Reverses start: the listener is removed first, then both inputs are turned off, then the
        // base stop runs.
        EventDispatcher eventDispatcher = getEventModule();
        if (eventDispatcher != null) {
            eventDispatcher.removeEventListener(sourceLoadedListener);
        }
        orientation.disableGyroscope();
        orientation.disableTouchControl();
        super.stop();
    }

    @Override
    public void enableGyroscope() {
        orientation.enableGyroscope();
    }

    @Override
    public void disableGyroscope() {
        orientation.disableGyroscope();
    }

    @Override
    public void enableTouchControl() {
        orientation.enableTouchControl();
    }

    @Override
    public void disableTouchControl() {
        orientation.disableTouchControl();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return orientation.isGyroscopeEnabled();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return orientation.isTouchControlEnabled();
    }

    @Override
    public boolean isStereo() {
        return stereo;
    }

    @Override
    public void setStereo(boolean stereo) {
        // Only recorded here; the controller is not told.
        this.stereo = stereo;
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return orientation.getGyroscopicOrientationProvider();
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider provider) {
        orientation.setGyroscopicOrientationProvider(provider);
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return orientation.getTouchOrientationProvider();
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider provider) {
        orientation.setTouchOrientationProvider(provider);
    }

    /** The combined direction of the last update. */
    @Override
    public ViewingDirection getViewingDirection() {
        return orientation.getViewingDirection();
    }

    @Override
    public void setViewingDirection(ViewingDirection direction) {
        orientation.setViewingDirection(direction);
        // After the set, a zero yaw is passed through moveYaw, the same call moveViewingDirection
        // makes, so no extra turn is added.
        orientation.moveYaw(0);
    }

    /** Turns the tracked direction by the vector; its yaw counts towards the event interval. */
    @Override
    public void moveViewingDirection(Vector3 direction) {
        // The x and z parts move the direction directly with y zeroed, so the yaw is applied only
        // once, by moveYaw. Example: (10, 30, 5) moves by (10, 0, 5) and then turns the yaw by 30.
        orientation.moveViewingDirection(new Vector3(direction.getX(), 0, direction.getZ()));
        orientation.moveYaw(direction.getY());
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return orientation.getViewingDirectionChangeEventInterval();
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        orientation.setViewingDirectionChangeEventInterval(interval);
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return orientation.getViewingDirectionChangeThreshold();
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
        orientation.setViewingDirectionChangeThreshold(threshold);
    }

    @Override
    public void setVrRenderer(VrRenderer renderer) {
        this.vrRenderer = renderer;
    }
}
