package com.zalvaro.m76.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Loads the Roboto fonts of assets/roboto for the font views, each file once per process.
 */
public class FontView {
    private static final String TAG = FontView.class.getSimpleName();

    private static HashMap<String, Typeface> fonts = new HashMap<>();

    public static Typeface getTypeface(Context context, String fontName) {
        if (!fonts.containsKey(fontName)) {
            try {
                fonts.put(fontName, Typeface.createFromAsset(context.getAssets(), "roboto/" + fontName));
            } catch (RuntimeException e) {
                Log.e(TAG, "Error load font: " + fontName);
            }
        }
        return fonts.get(fontName);
    }
}
