package com.bitmovin.player.vr.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * Viewing direction from the device's rotation sensor.
 */
public class a implements OrientationProvider, SensorEventListener {
    private final SensorManager a;
    private final Sensor b;
    private final MutableViewingDirection c = new MutableViewingDirection(0, 0, 0);
    private final float[] d = new float[9];
    private final float[] e = new float[3];
    private boolean f;

    /**
     * @throws UnsupportedOperationException when the device has no rotation sensor
     */
    public a(Context context) {
        a = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        b = a == null ? null : a.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        if (b == null) {
            throw new UnsupportedOperationException("no rotation sensor");
        }
    }

    @Override
    public boolean isEnabled() {
        return f;
    }

    @Override
    public void enable() {
        if (!f) {
            f = a.registerListener(this, b, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void disable() {
        a.unregisterListener(this);
        f = false;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return c;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(d, event.values);
        // azimuth, pitch, roll in radians
        SensorManager.getOrientation(d, e);
        c.set(Math.toDegrees(e[1]), Math.toDegrees(e[2]), Math.toDegrees(e[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
