/*
 * Turns the game rotation vector sensor into pitch, roll and yaw in degrees, written into the one
 * MutableViewingDirection that getViewingDirection() always returns. The constructor throws when
 * the sensor is missing, so every instance has a sensor. enable() registers this object as the
 * sensor listener and disable() unregisters it. Each sensor event overwrites the direction in
 * place, so holders of the returned object see new values without asking again.
 */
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
public class GyroscopicOrientationProvider implements OrientationProvider, SensorEventListener {
    private final SensorManager sensorManager;
    private final Sensor rotationSensor;
    /**
     * Starts at all zeros, so before the first sensor event it adds nothing to a sum.
     */
    private final MutableViewingDirection direction = new MutableViewingDirection(0, 0, 0);
    /**
     * A 3x3 rotation matrix stored as nine floats, reused on every event.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];
    /**
     * Holds registerListener()'s result, so it stays false when registration fails.
     */
    private boolean enabled;

    /**
     * @throws UnsupportedOperationException when the device has no rotation sensor
     */
    public GyroscopicOrientationProvider(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        if (rotationSensor == null) {
            throw new UnsupportedOperationException("no rotation sensor");
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void enable() {
        if (!enabled) {
            // The guard keeps a second enable() from registering twice.
            enabled = sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void disable() {
        // Unregisters this listener from all sensors, with no effect when nothing was registered.
        sensorManager.unregisterListener(this);
        enabled = false;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return direction;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        // azimuth, pitch, roll in radians
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
        // Index 1 (pitch) and index 2 (roll) keep their meaning, while index 0 (azimuth) becomes
        // yaw. An azimuth of pi/2 radians gives a yaw of 90.
        direction.set(Math.toDegrees(orientationAngles[1]), Math.toDegrees(orientationAngles[2]), Math.toDegrees(orientationAngles[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
