/*
 * Returns an ObjectAnimator that is not yet started; the caller sets its duration if needed and
 * starts it.
 */
package com.zalvaro.m76.utils;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Animates a view's background from its current colour to another.
 */
public class ColorAnimator {

    public static ObjectAnimator ofBackgroundColor(View view, int toColor) {
        // Only a ColorDrawable has a readable colour; any other background, or none, starts at
        // toColor, so the animation shows no change.
        int fromColor = view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : toColor;
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", fromColor, toColor);
        // ArgbEvaluator blends each colour channel separately, so the background passes through
        // real in-between colours.
        animator.setEvaluator(new ArgbEvaluator());
        return animator;
    }
}
