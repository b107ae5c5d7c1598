package com.zalvaro.m76.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.zalvaro.m76.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens.
 */
public class Helpers {

    /**
     * Decodes a bitmap resource sampled down by powers of two to about the requested size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * The greeting for the hour of the day: morning before 12, afternoon before 18, else evening.
     */
    public static String getTimeOfDay(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            return context.getString(R.string.good_morning);
        }
        return context.getString(hour < 18 ? R.string.good_afternoon : R.string.good_evening);
    }

    /**
     * Upper-cases the first letter of each word split on delimiter.
     */
    public static String capitalize(String s, char delimiter) {
        StringBuilder result = new StringBuilder(s.length());
        boolean next = true;
        for (char c : s.toCharArray()) {
            result.append(next ? Character.toUpperCase(c) : c);
            next = c == delimiter;
        }
        return result.toString();
    }

    public static String capitalize(String s) {
        return capitalize(s, ' ');
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The next date, today included, that falls on the given Calendar day of the week (1 Sunday to
     * 7 Saturday).
     */
    public static Calendar nextDayOfWeek(int dayOfWeek) {
        Calendar date = Calendar.getInstance();
        int diff = (dayOfWeek - date.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        date.add(Calendar.DAY_OF_MONTH, diff);
        return date;
    }

    public static int getResourceColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Parses value with pattern in the device's zone; null when it does not parse.
     */
    public static Date strToDate(String pattern, String value) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Calendar dateBeginningOfDay() {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The value of the field named name in a generated R class, such as R.id; -1 when it has none.
     */
    public static int getResId(String name, Class<?> rClass) {
        try {
            return rClass.getField(name).getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void showInputError(TextInputLayout layout, String message) {
        layout.setErrorEnabled(true);
        layout.setError(message);
    }

    public static void hideInputError(TextInputLayout layout) {
        layout.setError(null);
        layout.setErrorEnabled(false);
    }
}
