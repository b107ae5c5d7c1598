/*
 * Draws a weight history as vertical bars on a fixed 12 px grid starting 40 px from the left,
 * scaled so the largest weight reaches the top edge, with 0, half and maximum labels at the left.
 * initWeight replaces the list with the caller's own list; addWeight appends to whatever list is
 * held and redraws.
 */
package com.zalvaro.m76.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalvaro.m76.R;
import com.zalvaro.m76.classes.ChartLine;

import java.util.ArrayList;

public class WeightChartView extends View {
    private Paint paintLine = new Paint();
    private Paint paintBgLine = new Paint();
    private Paint fontPaint;
    private ArrayList<ChartLine> lines = new ArrayList<>();

    private float maxWeight = 0;
    private int viewHeight = 0;

    private final float LINE_WIDTH = 6;
    private final float SPACE_WIDTH = 12;
    private final float LEFT_PADDING = 40;

    private Context context;

    public WeightChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fontPaint.setTextSize(18);
        fontPaint.setStyle(Paint.Style.STROKE);

        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(LINE_WIDTH);
        paintLine.setColor(ContextCompat.getColor(context, R.color.color_weight_chart_line));
        paintLine.setStyle(Paint.Style.STROKE);

        paintBgLine.setAntiAlias(true);
        paintBgLine.setStrokeWidth(LINE_WIDTH);
        paintBgLine.setColor(ContextCompat.getColor(context, R.color.color_weight_chart_bg_line));
        paintBgLine.setStyle(Paint.Style.STROKE);
    }

    public void initWeight(ArrayList<ChartLine> weights) {
        this.lines = weights;
        invalidate();
    }

    /**
     * If initWeight was called, this adds to the caller's list too, since that same list is held.
     */
    public void addWeight(int weight) {
        lines.add(new ChartLine(weight));
        invalidate();
    }

    private void drawChart(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        // The maximum is recomputed whenever there is an entry. With none, maxWeight keeps its last
        // value, which starts at 0.
        if (lines.size() > 0) {
            maxWeight = lines.get(0).getValue();
            for (ChartLine line : lines) {
                if (line.getValue() > maxWeight) {
                    maxWeight = line.getValue();
                }
            }
        }

        // Pixels per percent of the full view height; there is no top padding here.
        float point = (float) viewHeight / 100f;

        // Draws 1001 lines at x = 52, 64, ... 12052 whatever the width; the canvas clips those
        // beyond the view.
        for (int i = 0; i <= 1000; ++i) {
            float space = SPACE_WIDTH * (i + 1) + LEFT_PADDING;
            canvas.drawLine(space, 0, space, viewHeight, paintBgLine);
        }

        for (int i = 0; i <= lines.size() - 1; ++i) {
            // With height 200, max 80 and weight 60, startY is 150, so the bar runs from y 50 to
            // 200; bar i shares grid line i's x.
            float startY = 100 * (lines.get(i).getValue() / maxWeight) * point;
            float space = SPACE_WIDTH * (i + 1) + LEFT_PADDING;

            canvas.drawLine(space , viewHeight - startY , space , viewHeight, paintLine);
        }



        canvas.drawText("0", 0, viewHeight, fontPaint);
        // viewHeight / 2 is integer division, so a height of 301 places this label at 150.
        canvas.drawText("" + Math.round(maxWeight / 2), 0, viewHeight / 2, fontPaint);
        canvas.drawText("" + Math.round(maxWeight), 0, 15, fontPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewHeight = getMeasuredHeight();

        drawChart(canvas);
    }
}
