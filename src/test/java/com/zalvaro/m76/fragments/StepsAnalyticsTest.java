/*
 * Checks, under Robolectric, that after sign-in and over a minute on the main screen the shared
 * test server holds member 1's steps figure and a device entry with the app's id. The sensor,
 * stored readings and sign-in are set up before the activity is built, and time then moves on by
 * backdating the fragment's timestamp and idling the main looper.
 */
package com.zalvaro.m76.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvaro.m76.AppTest;
import com.zalvaro.m76.MainActivity;
import com.zalvaro.m76.R;
import com.zalvaro.m76.utils.PedometerStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the analytics server holds while the menu is up: the device, and the day's step figure once
 * a minute has passed.
 */
public class StepsAnalyticsTest extends AppTest {

    /**
     * Reads the count of the first analytics record for this member whose field is steps, ignoring
     * appid and day, and gives null until one exists, so the wait below stays false until then.
     */
    private String steps(String user) {
        for (JsonElement e : server.list("analytics")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user").getAsString().equals(user) && o.get("field").getAsString().equals("steps")) {
                return o.get("count").getAsString();
            }
        }
        return null;
    }

    @Test
    public void serverHoldsTheDeviceAndTheSteps() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no step counter unless one is added, so it is registered
        // before the activity starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        PedometerStorage.getInstance(app).save(5000);
        PedometerStorage.getInstance(app).save(5600);
        signIn(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // As if the fragment had been up for a minute when the next count comes.
        ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).stepperTimestamp -= 61 * 1000;
        // Runs the main-looper tasks that fall due within 60 simulated seconds; no real time
        // passes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The count is compared as text, and the server stores counts as doubles, so 600 reads
        // back as 600.0.
        waitFor(() -> "600.0".equals(steps("1")));

        // The server's device records copy the posted form fields, so appid is the value the app
        // sent.
        assertEquals("m76gym", server.list("devices").get(0).getAsJsonObject().get("appid").getAsString());
    }
}
