package com.norvevik.mobileaccesscore;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Tells the service when the phone moves, from the accelerometer, so that BLE scanning runs while
 * the user walks up to a door. The service starts thread and handler, then calls startUpdates();
 * sensor events arrive on that handler.
 */
public final class MotionDetector implements SensorEventListener {

    public interface MovementCallback {
        void onMovementDetected();
    }

    /** Acceleration beyond gravity (m/s²) that counts as movement. */
    private static final float MOVEMENT_THRESHOLD = 1.5f;
    /** The phone counts as still again this long after the last movement. */
    private static final long STILL_AFTER_MILLIS = 60000L;

    public final Context context;
    public final MovementCallback callback;
    public HandlerThread thread;
    public Handler handler;
    public boolean is_in_motion = false;
    public long lastMovementTime = 0L;
    private SensorManager sensorManager;

    private final Runnable stillCheck = () -> {
        if (System.currentTimeMillis() - lastMovementTime >= STILL_AFTER_MILLIS) {
            is_in_motion = false;
        }
    };

    public MotionDetector(Context context, MovementCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void startUpdates() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (accelerometer == null) {
            OpenpathLogging.e("no accelerometer, movement is not detected");
            return;
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL, handler);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (handler != null) {
            handler.removeCallbacks(stillCheck);
        }
        is_in_motion = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        if (acceleration < MOVEMENT_THRESHOLD) {
            return;
        }
        lastMovementTime = System.currentTimeMillis();
        boolean wasInMotion = is_in_motion;
        is_in_motion = true;
        handler.removeCallbacks(stillCheck);
        handler.postDelayed(stillCheck, STILL_AFTER_MILLIS);
        if (!wasInMotion) {
            callback.onMovementDetected();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
