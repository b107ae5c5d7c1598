/*
 * A TextView that picks a Roboto weight from a styled attribute and sets the matching typeface
 * loaded from assets/roboto. Typefaces are cached in a static map shared by every instance, so
 * each file is read from assets at most once when loading succeeds.
 */
package com.zalvaro.m76.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zalvaro.m76.R;

import java.util.HashMap;

public class FontTextView extends TextView {
    private static final String TAG = FontView.class.getSimpleName();

    private static HashMap<String, Typeface> fonts;
    private String fontName = "Roboto-";
    /**
     * Weight index 0 to 4 (Thin to Bold); 2, Regular, is used when the attribute is absent or
     * reading it fails.
     */
    private int fontWeight = 2;

    public FontTextView(Context context) {
        super(context);
        setFont(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
            try {
                // Index 1 is the attribute's position in the FontTextView styleable array.
                fontWeight = a.getInteger(1, 2);
            } finally {
                a.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setFont(context);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, defStyleAttr, 0);
            try {
                fontWeight = a.getInteger(1, 2);
            } finally {
                a.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setFont(context);
    }

    /**
     * Appends to fontName, so it must run once per instance; an unknown weight such as 7 yields
     * Roboto-.ttf.
     */
    private void initFontName() {
        switch (fontWeight) {
            case 0: fontName += "Thin"; break;
            case 1: fontName += "Light"; break;
            case 2: fontName += "Regular"; break;
            case 3: fontName += "Medium"; break;
            case 4: fontName += "Bold"; break;
            default: break;
        }
        fontName += ".ttf";
    }

    private void setFont(Context context) {
        initFontName();

        if (fonts == null)
            fonts = new HashMap<>();

        if (!fonts.containsKey(fontName)) {
            try {
                fonts.put(fontName, Typeface.createFromAsset(context.getAssets(), "roboto/" + fontName));
                Log.d(TAG, "Font loaded: " + fontName);
            } catch (RuntimeException e) {
                Log.e(TAG, "Error load font: " + fontName);
            }
        }

        Typeface typeface = fonts.get(fontName);
        setTypeface(typeface);
    }
}
