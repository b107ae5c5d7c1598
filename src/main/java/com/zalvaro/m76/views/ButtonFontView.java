/*
 * Sets the typeface once in the constructor through FontView, which loads each font file only once
 * and shares it among all these buttons.
 */
package com.zalvaro.m76.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button in Roboto Medium.
 */
public class ButtonFontView extends AppCompatButton {

    public ButtonFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontView.getTypeface(context, "Roboto-Medium.ttf"));
    }
}
