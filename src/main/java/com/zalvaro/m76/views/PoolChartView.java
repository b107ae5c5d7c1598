/*
 * Draws a bar chart of ChartLine values between AM and PM labels, with a left scale of 0, half the
 * maximum and the maximum. Background lines and bars share one x position per slot, and bars are
 * scaled so the largest value reaches TOP_PADDING. setChartData stores the caller's list and
 * requests a redraw; onDraw takes the measured size before drawing.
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

public class PoolChartView extends View {
    private static final String TAG = "PoolChart";

    private Paint paintLine = new Paint();
    private Paint paintBgLine = new Paint();
    private Paint fontPaint, fontPaintHeader;
    private ArrayList<ChartLine> lines = new ArrayList<>();

    private float maxValue = 0;
    private int viewHeight = 0;
    private int viewWidth = 0;

    private final float LINE_WIDTH = 6;
    private final float SPACE_WIDTH = 12;
    private final float LEFT_PADDING = 40;
    private final int COUNT_LINES = 23;

    private final float TOP_PADDING = 40;

    private Context context;

    public PoolChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fontPaint.setTextSize(18);
        fontPaint.setStyle(Paint.Style.STROKE);

        fontPaintHeader = new Paint(Paint.ANTI_ALIAS_FLAG);
        fontPaintHeader.setTextSize(25);
        fontPaintHeader.setStyle(Paint.Style.STROKE);


        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(LINE_WIDTH);
        paintLine.setColor(ContextCompat.getColor(context, R.color.color_pool_chart_line));
        paintLine.setStyle(Paint.Style.STROKE);

        paintBgLine.setAntiAlias(true);
        paintBgLine.setStrokeWidth(LINE_WIDTH);
        paintBgLine.setColor(ContextCompat.getColor(context, R.color.color_pool_chart_bg_line));
        paintBgLine.setStyle(Paint.Style.STROKE);

    }

    public void setChartData(ArrayList<ChartLine> lines) {
        this.lines = lines;
        invalidate();
    }

    private void drawChart(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        // The maximum is recomputed whenever there is an entry. With none, maxValue keeps its last
        // value, which starts at 0.
        if (lines.size() > 0) {
            maxValue = lines.get(0).getValue();
            for (ChartLine line : lines) {
                if (line.getValue() > maxValue) {
                    maxValue = line.getValue();
                }
            }
        }

        // Pixels per percent of the plot height below TOP_PADDING; with height 240 this is 2.
        float point = (viewHeight - TOP_PADDING) / 100f;

        for (int i = 0; i <= COUNT_LINES; ++i) {
            // 24 lines (i = 0 to 23) across the width minus 40 px each side; for width 540 the
            // step is 20, so x runs from 60 to 520.
            float newSpaceWidth = (viewWidth - 2 * LEFT_PADDING) / (float) COUNT_LINES;
            float space = (i + 1) * newSpaceWidth + LEFT_PADDING;
            canvas.drawLine(space, TOP_PADDING, space, viewHeight, paintBgLine);
        }

        for (int i = 0; i <= lines.size() - 1; ++i) {
            // Bar i sits on grid line i, so the first 24 entries each get a line; a value equal to
            // the maximum spans from 40 to the bottom.
            float startY = 100 * (lines.get(i).getValue() / maxValue) * point;
            float newSpaceWidth = (viewWidth - 2 * LEFT_PADDING) / (float) COUNT_LINES;
            float space = (i + 1) * newSpaceWidth + LEFT_PADDING;

            canvas.drawLine(space , viewHeight - startY , space , viewHeight, paintLine);
        }

        canvas.drawText("0\u00ba", 0, viewHeight, fontPaint);
        // Half the maximum is rounded, e.g. 37 becomes 19 (18.5 rounds up), and drawn midway
        // between the top padding and the bottom.
        canvas.drawText("" + Math.round(maxValue / 2) + "\u00ba", 0, (TOP_PADDING + viewHeight) / 2, fontPaint);
        // The baseline is offset by the text size so the top label sits just below TOP_PADDING.
        canvas.drawText("" + Math.round(maxValue) + "\u00ba", 0, TOP_PADDING + fontPaint.getTextSize(), fontPaint);

        canvas.drawText("AM", 0, fontPaintHeader.getTextSize(), fontPaintHeader);
        // PM starts 40 px from the right edge, the same as LEFT_PADDING.
        canvas.drawText("PM", viewWidth - 40, fontPaintHeader.getTextSize(), fontPaintHeader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        drawChart(canvas);
    }
}
