/*
 * Draws a bar chart of ChartLine values: a fixed grid of vertical background lines and one
 * vertical bar per entry, scaled to the largest value. setChartData stores the caller's list
 * itself and requests a redraw; onDraw reads the measured size each time and drawChart paints from
 * it.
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

public class MyZoneChartView extends View {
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
    private final float LEFT_PADDING = 1;
    /**
     * Overwritten with 30 at the start of every draw, so 23 is never used for drawing.
     */
    private int COUNT_LINES = 23;

    private final float TOP_PADDING = 40;

    private Context context;

    public MyZoneChartView(Context context, AttributeSet attrs) {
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
        COUNT_LINES = 30;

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

        // Pixels per percent of the plot height, which spans from TOP_PADDING (40) down to the
        // bottom edge.
        float point = (viewHeight - TOP_PADDING) / 100f;
        
        //draw bg lines
        for (int i = 0; i <= COUNT_LINES; ++i) {
            float newSpaceWidthBg = (viewWidth - LEFT_PADDING) / (float) COUNT_LINES;
            // For width 301 the step is 10, so the 31 lines (i = 0 to 30) sit at x = 7, 17, ...
            // 307, each shifted by LEFT_PADDING plus LINE_WIDTH.
            float space = (i * newSpaceWidthBg + LEFT_PADDING) + LINE_WIDTH;
            canvas.drawLine(space, TOP_PADDING, space, viewHeight, paintBgLine);
        }

        for (int i = 0; i <= lines.size() - 1; ++i) {
            // Bar height is value / maxValue of the plot height; the largest value reaches
            // TOP_PADDING.
            float startY = 100 * (lines.get(i).getValue() / maxValue) * point;
            // Bars use a step of (width - 2) / 30, a touch narrower than the grid's, so bar i
            // drifts left of grid line i as i grows.
            float newSpaceWidthData = (viewWidth - LEFT_PADDING * 2) / (float) COUNT_LINES;

            float space = ((i * newSpaceWidthData + LEFT_PADDING) + LINE_WIDTH);

            // With height 240, max 50 and value 25, startY is 100 and the bar runs from y 140 to
            // 240.
            canvas.drawLine(space , viewHeight - startY , space , viewHeight, paintLine);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        drawChart(canvas);
    }
}
