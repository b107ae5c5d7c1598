/*
 * Holds the latest step-counter reading in memory and writes it through PedometerStorage from two
 * places: the sensor callback and a self-reposting Runnable on a Handler made when the service is
 * built on the main thread. onStartCommand registers the listener and arms the timer, and
 * onDestroy removes both, so the two calls pair up. The steps field is the value the callback
 * writes and the timer reads.
 */
package com.zalvaro.m76.services;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalvaro.m76.utils.PedometerStorage;

/**
 * Started service that copies the step-counter sensor into PedometerStorage on every sensor event,
 * and again every two minutes until it is destroyed.
 */
public class Pedometer extends Service implements SensorEventListener {

    private SensorManager sensorManager;
    private boolean activityRunning;
    private static final String TAG = "PedometerService";

    /**
     * Last rounded sensor reading; it stays 0 until the first event arrives, so a timed save
     * before any event writes 0.
     */
    private int steps;

    private final Handler handler = new Handler();

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        activityRunning = true;
        // Without a step counter the timer below is still armed and keeps saving the held count.
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (countSensor != null) {
            sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            Log.e(TAG, "Count sensor not available!");
        }

        // A repeated start replaces the save loop instead of adding a second one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Saves the same count the sensor callback last stored, not a fresh reading.
                PedometerStorage.getInstance(getApplicationContext()).save(steps);

                // Reposting itself keeps the loop going every 120000 ms (2 × 60 × 1000) until
                // onDestroy clears the Handler's queue.
                handler.postDelayed(this, 2 * 60 * 1000);
            }
        }, 2 * 60 * 1000);

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        handler.removeCallbacksAndMessages(null);
        Log.i(TAG, "Service done");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (activityRunning) {
            // TYPE_STEP_COUNTER reports a float total since the last reboot, so this is a running
            // total, not steps for today; rounding 1234.6 gives 1235.
            steps = Math.round(event.values[0]);

            PedometerStorage.getInstance(getApplicationContext()).save(steps);
        }
    }

}
