/*
 * Combines accelerometer and magnetic-field readings into a compass heading in degrees and reports
 * it to a listener. start registers for whichever of the two sensors exist, and stop unregisters.
 * In between, onSensorChanged keeps the latest vector of each and recomputes the heading once both
 * have arrived.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：start 后按加速度与磁场传感器计算手机朝向（0-360 度，正北为 0），
 * 变化超过 1 度时回调 OnOrientationListener
 */
public class MyOrientationListener implements SensorEventListener {

    private final SensorManager sensorManager;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    /**
     * Last heading reported; starts at 0 and changes only when a report is made, which needs a
     * listener set.
     */
    private float lastX;
    private OnOrientationListener onOrientationListener;

    public MyOrientationListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (magnetic != null) {
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        // Nothing is reported until both sensors have delivered once, or when getRotationMatrix
        // cannot build a matrix from the readings.
        if (!hasGravity || !hasGeomagnetic || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // Azimuth comes back in radians from -π to π; adding 360 after conversion and taking the
        // remainder maps it into 0-360, so -90° becomes 270°.
        float x = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
        // Changes of 1° or less are dropped. The difference is taken directly, so a move from
        // 359.5° to 0.2° counts as 359.3° and is reported.
        if (Math.abs(x - lastX) > 1.0f && onOrientationListener != null) {
            lastX = x;
            onOrientationListener.onOrientationChanged(x);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
