/*
 * Stores progress as a plain float and draws it in onDraw as a full ring with an arc over it. Each
 * setter calls invalidate, so the next frame shows the change. setProgressWithAnimation moves the
 * value through setProgress by way of ObjectAnimator.
 */
package com.zalvaro.m76.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top to its progress, 0 to 100.
 */
public class CircleProgressBar extends View {

    private float progress = 0;
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns 4 dp into pixels; on a density of 3 the stroke is 12 px.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(Color.LTGRAY);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(stroke);
        foregroundPaint.setColor(Color.DKGRAY);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // ObjectAnimator finds setProgress and getProgress by the name "progress", so renaming
        // them breaks the animation. With a single value it starts from the current progress.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        animator.setDuration(1000);
        animator.start();
    }

    public void setForegroundColor(int color) {
        foregroundPaint.setColor(color);
        invalidate();
    }

    /**
     * Colours the unfilled part of the ring.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Colours the background ring paint; the view's own background drawable is left unchanged.
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the ring is not clipped at the edges; a 12 px
        // stroke in a 100 px view gives a rect from 6 to 94.
        float half = foregroundPaint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(rect, backgroundPaint);
        // Starts at -90 degrees, which is the top, and sweeps 3.6 degrees per percent, so progress
        // 25 draws a 90 degree quarter. Values outside 0 to 100 are not clamped.
        canvas.drawArc(rect, -90, 360 * progress / 100, false, foregroundPaint);
    }
}
