/*
 * Holds the player's VR viewing direction: a tracked part moved by callers, plus whatever the
 * gyroscope and touch providers report. Each moveYaw() adds the parts into combinedDirection and
 * decides change events on that raw sum. It then clamps the sum and copies it into
 * clampedDirection, the object getViewingDirection() hands out. setUp() runs from the constructor
 * and from reset(). It reads the start yaw, event interval and threshold from the current source's
 * VR configuration and builds a fresh gyroscope provider. The config and event dispatcher are
 * looked up through the service locator on each use.
 */
package com.bitmovin.player.vr.orientation;

import android.content.Context;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;
import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.configevent.ConfigModule;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRViewingWindowConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sums the tracked direction with the optional primary and secondary providers. It clamps the sum
 * to the source's viewing window and emits change and changed events, throttled by an
 * accumulated-yaw interval (changeEventInterval) and a distance threshold (changeThreshold).
 */
public class OrientationController {

    private static final Logger logger = LoggerFactory.getLogger(OrientationController.class);

    private Context context;
    /**
     * Handed out by getViewingDirection() as a live object. setUp() replaces it with a new
     * instance, so callers holding the old one stop seeing updates after reset().
     */
    private MutableViewingDirection clampedDirection;
    /**
     * Baseline for the threshold test. It changes only when an event is emitted or on setUp().
     */
    private MutableViewingDirection lastReportedDirection;
    /**
     * Scratch sum, rebuilt by every update().
     */
    private MutableViewingDirection combinedDirection;
    /**
     * Wraps setUp()'s startingDirection object itself, so tracked moves change that object.
     */
    private TrackedViewingDirection trackedDirection;
    /**
     * Null when the device has no rotation sensor and no provider was set.
     */
    private OrientationProvider gyroscopicProvider;

    private OrientationProvider touchProvider;

    private ServiceLocator serviceLocator;

    /**
     * Signed yaw added by moveYaw() since the last emitted event.
     */
    private double accumulatedYaw = 0;
    /**
     * The distance the raw sum must exceed from lastReportedDirection to count as a change.
     * setUp() overwrites it from the source config.
     */
    private double changeThreshold = 5.0;

    /**
     * True after a change event and false again once a changed event is sent, so at most one
     * changed event follows each run of change events.
     */
    private boolean moving = false;

    /**
     * Yaw that must build up before another event may fire while moving.
     */
    private double changeEventInterval = 0.25;

    /**
     * serviceLocator is assigned before setUp(), which needs it to reach the config.
     */
    public OrientationController(Context context, ServiceLocator serviceLocator) {
        this.context = context;
        this.serviceLocator = serviceLocator;
        setUp();
    }

    // Emits change / changed events when the direction moved past the threshold or came to rest
    private void emitDirectionEvents() {
        // Compares the combined direction against the last reported one, not against the
        // previous frame.
        boolean changedSignificantly = exceedsThreshold(combinedDirection, lastReportedDirection, changeThreshold);
        // While moving, events are held back until accumulatedYaw reaches changeEventInterval. With an
        // interval of 0.25 and yaw steps of 0.1, the third step unblocks. When at rest, the check always
        // passes.
        boolean shouldEmitNotChanged = accumulatedYaw >= changeEventInterval || !moving;
        if (!shouldEmitNotChanged) {
            return;
        }
        // Example: with a threshold of 5, a last reported yaw of 0 and a sum yaw of 6, a change
        // event fires and yaw 6 becomes the new baseline.
        if (changedSignificantly) {
            VRViewingDirectionChangeEvent event = new VRViewingDirectionChangeEvent();
            getEventDispatcher().emit(OnVRViewingDirectionChangeListener.class, event);
            // Resetting accumulatedYaw and snapshotting combinedDirection into lastReportedDirection
            // restart both the interval count and the threshold baseline.
            accumulatedYaw = 0;
            lastReportedDirection.set(combinedDirection);
            moving = true;
        } else if (moving) {
            VRViewingDirectionChangedEvent event = new VRViewingDirectionChangedEvent();
            getEventDispatcher().emit(OnVRViewingDirectionChangedListener.class, event);
            accumulatedYaw = 0;
            lastReportedDirection.set(combinedDirection);
            moving = false;
        }
    }

    /**
     * Looked up anew on every call rather than cached.
     */
    private ConfigModule getConfigModule(){
        return this.serviceLocator.getService(ConfigModule.class);
    }
    private EventDispatcher getEventDispatcher() {
        return this.serviceLocator.getService(EventDispatcher.class);
    }

    // Sets up directions, thresholds and the gyroscope provider from the current source's VR configuration
    private void setUp() {
        MutableViewingDirection startingDirection = new MutableViewingDirection(0, 0, 0);
        // Without a source, the defaults stay: start yaw 0, interval 0.25, threshold 5.0.
        SourceItem sourceItem = getConfigModule().getPlayerConfiguration().getSourceItem();
        if (sourceItem != null) {
            VRConfiguration vrConfiguration = sourceItem.getVrConfiguration();
            // The configured start position becomes yaw only, while pitch and roll start at 0.
            startingDirection.set(0, 0, vrConfiguration.getStartPosition());
            // These overwrite any values passed to the setters earlier, so reset() undoes them
            // when a source exists.
            changeEventInterval = vrConfiguration.getViewingDirectionChangeEventInterval();
            changeThreshold = vrConfiguration.getViewingDirectionChangeThreshold();
        }

        trackedDirection = new TrackedViewingDirection(startingDirection);

        // The enabled state is read before replacement, so a rebuild keeps gyroscope control on if
        // it was on.
        boolean wasPrimaryEnabled = gyroscopicProvider != null && gyroscopicProvider.isEnabled();
        try {
            OrientationProvider previous = gyroscopicProvider;
            // The new provider is built before the old one is disabled, so if construction throws,
            // the old provider keeps running untouched. This also replaces any provider given to
            // setGyroscopicOrientationProvider().
            gyroscopicProvider = new GyroscopicOrientationProvider(context);

            if (wasPrimaryEnabled) {
                // Enable new provider if old one was enabled
                previous.disable();
                gyroscopicProvider.enable();
            }
        } catch (UnsupportedOperationException e) {
            // On devices without support, gyroscopicProvider stays as it was before: null on first
            // setup, or the previous provider.
            logger.error("gyroscopic orientation controlling is not supported");
        }
        // clampedDirection and lastReportedDirection are separate copies, so later in-place updates
        // to one don't alias the other or startingDirection.
        clampedDirection = copy(startingDirection);
        lastReportedDirection = copy(startingDirection);
        combinedDirection = new MutableViewingDirection(0, 0, 0);
    }

    // Combines all direction sources, notifies listeners and clamps to the viewing window
    private void update() {
        // Rebuilt from zero each time, because the sources are added together rather than
        // accumulated across calls.
        combinedDirection.set(0, 0, 0);
        // Add tracked direction
        combinedDirection.add(trackedDirection.getViewingDirection());
        // Add primary
        if (gyroscopicProvider != null) {
            // Added without checking isEnabled(), so a disabled provider still contributes
            // whatever direction it last held.
            combinedDirection.add(gyroscopicProvider.getViewingDirection());
        }
        // Add secondary
        if (touchProvider != null) {
            combinedDirection.add(touchProvider.getViewingDirection());
        }

        // Events are evaluated before clamping, so the thresholds apply to the unclamped sum.
        emitDirectionEvents();
        // Clamped in place. The next update() starts over from zero, so no clamped value feeds
        // back into the sum.
        clampToViewingWindow(combinedDirection);
        // clampedDirection only ever holds the clamped direction.
        clampedDirection.set(combinedDirection);
    }

    /**
     * Rebuilds everything setUp() owns, including new direction objects and a new gyroscope
     * provider. touchProvider is kept.
     */
    public void reset() {
        setUp();
    }

    public void disableGyroscope() {
        if (gyroscopicProvider != null) {
            gyroscopicProvider.disable();
        }
    }

    /**
     * The only method here that calls update(), so events and the clamped direction refresh only
     * on yaw moves. Example: two calls of 2 take tracked yaw from 0 to 4 and accumulatedYaw to 4.
     */
    public void moveYaw(double yaw) {
        trackedDirection.moveYaw(yaw);
        // Signed yaw is summed, so alternating left and right deltas can cancel and delay the
        // interval check.
        accumulatedYaw += yaw;
        update();
    }

    /**
     * Has no effect when no gyroscope provider exists.
     */
    public void enableGyroscope() {
        if (gyroscopicProvider != null) {
            gyroscopicProvider.enable();
        }
    }

    public void disableTouchControl() {
        if (touchProvider != null) {
            touchProvider.disable();
        }
    }

    public OrientationProvider getGyroscopicOrientationProvider() {
        return gyroscopicProvider;
    }

    public OrientationProvider getTouchOrientationProvider() {
        return touchProvider;
    }

    /**
     * The same object across calls until reset(), so copy it to keep a snapshot.
     */
    public ViewingDirection getViewingDirection() {
        return clampedDirection;
    }

    public double getViewingDirectionChangeEventInterval() {
        return changeEventInterval;
    }

    public double getViewingDirectionChangeThreshold() {
        return changeThreshold;
    }

    public boolean isGyroscopeEnabled() {
        return gyroscopicProvider != null && gyroscopicProvider.isEnabled();
    }

    public boolean isTouchControlEnabled() {
        return touchProvider != null && touchProvider.isEnabled();
    }

    private void clampToViewingWindow(MutableViewingDirection viewingDirection) {
        // Without a source the direction is left unclamped.
        SourceItem sourceItem = getConfigModule().getPlayerConfiguration().getSourceItem();
        if (sourceItem == null) {
            return;
        }
        // Get viewing window size
        VRViewingWindowConfiguration viewingWindow = sourceItem.getVrConfiguration().getViewingWindow();

        double yaw = viewingDirection.getYaw();
        double pitch = viewingDirection.getPitch();

        // Clamp to min & max viewing window size
        yaw = Math.max(viewingWindow.getMinYaw(), Math.min(yaw, viewingWindow.getMaxYaw()));
        pitch = Math.max(viewingWindow.getMinPitch(), Math.min(pitch, viewingWindow.getMaxPitch()));

        // Roll is never clamped.
        viewingDirection.set(pitch, viewingDirection.getRoll(), yaw);
    }

    /**
     * Read at the next event check. reset() replaces it when a source exists.
     */
    public void setViewingDirectionChangeThreshold(double changeThreshold) {
        this.changeThreshold = changeThreshold;
    }

    /**
     * Only stored: the provider is neither enabled nor disabled here, and the previous one is left
     * as it was.
     */
    public void setTouchOrientationProvider(OrientationProvider provider) {
        touchProvider = provider;
    }

    public void enableTouchControl() {
        if (touchProvider != null) {
            touchProvider.enable();
        }
    }

    private MutableViewingDirection copy(MutableViewingDirection direction) {
        return new MutableViewingDirection(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }

    private boolean exceedsThreshold(ViewingDirection dic1, ViewingDirection dic2, double threshold) {
        double deltaYaw = Math.abs(dic1.getYaw() - dic2.getYaw());
        double deltaPitch = Math.abs(dic1.getPitch() - dic2.getPitch());
        double deltaRoll = Math.abs(dic1.getRoll() - dic2.getRoll());
        // Yaw and pitch form one Euclidean distance, while roll is tested on its own. A 3-unit yaw
        // plus 4-unit pitch gives 5, which does not exceed a threshold of 5.0.
        double changeAmount = Math.sqrt(deltaYaw * deltaYaw + deltaPitch * deltaPitch);
        return changeAmount > threshold || deltaRoll > threshold;
    }

    /**
     * Updates only the tracked part. The clamped direction reflects it after the next update(),
     * which moveYaw() triggers.
     */
    public void moveViewingDirection(Vector3 vector) {
        trackedDirection.moveViewingDirection(vector);
    }

    public void setViewingDirectionChangeEventInterval(double eventInterval) {
        this.changeEventInterval = eventInterval;
    }

    /**
     * Copies the values in, so later changes to the argument do not leak through. Like
     * moveViewingDirection(), it does not run update().
     */
    public void setViewingDirection(ViewingDirection direction) {
        trackedDirection.setViewingDirection(direction);
    }

    /**
     * On reset(), this is replaced again by a new GyroscopicOrientationProvider when the device
     * supports one.
     */
    public void setGyroscopicOrientationProvider(OrientationProvider provider) {
        gyroscopicProvider = provider;
    }
}
