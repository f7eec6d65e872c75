package com.evvivo.tools.listener;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the accelerometer and tells which side of the device points up: 0 upright, 1 turned
 * left on its side (gravity along +x), 2 upside down, 3 turned right.
 */
public class OrientationManager {

    private final SensorManager sensorManager;

    private volatile int orientation = 0;

    private final SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(final SensorEvent event) {
            final float x = event.values[0];
            final float y = event.values[1];
            if (Math.abs(y) >= Math.abs(x)) {
                orientation = y >= 0 ? 0 : 2;
            } else {
                orientation = x >= 0 ? 1 : 3;
            }
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        }
    };

    public OrientationManager(final Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(accelerometerListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public int getOrientation() {
        return orientation;
    }

    public void destroy() {
        sensorManager.unregisterListener(accelerometerListener);
    }
}
