/*
 * Declares the VR controls a player component offers: gyroscope and touch switches with
 * replaceable orientation providers, a stereo flag, and the viewing direction, which can be set
 * absolutely or moved relatively. It also holds the interval and threshold for direction-change
 * events and a renderer hook.
 */
package com.bitmovin.player.component.vr;

import com.bitmovin.player.component.Component;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

public interface VrModule extends Component {
    void enableGyroscope();

    void disableGyroscope();

    void enableTouchControl();

    void disableTouchControl();

    boolean isGyroscopeEnabled();

    boolean isTouchControlEnabled();

    boolean isStereo();

    void setStereo(boolean stereo);

    OrientationProvider getGyroscopicOrientationProvider();

    void setGyroscopicOrientationProvider(OrientationProvider provider);

    OrientationProvider getTouchOrientationProvider();

    void setTouchOrientationProvider(OrientationProvider provider);

    ViewingDirection getViewingDirection();

    void setViewingDirection(ViewingDirection direction);

    /**
     * Moves relative to the current direction, whereas setViewingDirection replaces it.
     */
    void moveViewingDirection(Vector3 direction);

    double getViewingDirectionChangeEventInterval();

    void setViewingDirectionChangeEventInterval(double interval);

    double getViewingDirectionChangeThreshold();

    void setViewingDirectionChangeThreshold(double threshold);

    void setVrRenderer(VrRenderer renderer);
}
