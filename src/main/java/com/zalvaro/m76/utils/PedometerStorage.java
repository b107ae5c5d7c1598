/*
 * Persists step readings in the private "pedometer" SharedPreferences file, keyed by the day as
 * yyyy-MM-dd plus one fixed key for the newest value. Each save records the day's first reading
 * once and always overwrites the newest, so load and loadLastSteps give a day's starting count and
 * the latest one.
 */
package com.zalvaro.m76.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PedometerStorage {
    private final static String STEPS_LAST = "STEPS_LAST";

    private Context mContext;
    private SharedPreferences sharedPref;

    private Calendar mCalendar;

    private static final String TAG = "PedometerStorage";
    private Activity mActivity;

    /**
     * Returns a fresh object per call, so its date comes from the Calendar taken when it was
     * built.
     */
    public static PedometerStorage getInstance(Context context) { return new PedometerStorage(context); }

    public PedometerStorage(Context context) {
        mContext = context;

        sharedPref = mContext.getSharedPreferences("pedometer", Context.MODE_PRIVATE);

        mCalendar=Calendar.getInstance();
    }

    public void save(int steps) {
        String strDateNow = getStrDateNow();

        SharedPreferences.Editor editor = sharedPref.edit();

        // Only the first save of a day writes the day key: saving 5000 then 5200 keeps 5000 there
        // while STEPS_LAST becomes 5200.
        if(!sharedPref.contains(strDateNow)) {
            editor.putInt(strDateNow, steps);
        }

        editor.putInt(STEPS_LAST, steps);

        editor.commit();
    }

    public int load() {
        String strDateNow = getStrDateNow();
        // Returns 0 when nothing was saved for that day yet.
        return sharedPref.getInt(strDateNow, 0);
    }

	public int loadLastSteps() {
        return sharedPref.getInt(STEPS_LAST, 0);
    }

    private String getStrDateNow() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        mCalendar.set(Calendar.HOUR, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);

        return dateFormat.format(mCalendar.getTime());
    }
}
