/*
 * Presents a horizontally scrolling ruler from which the user picks a weight. onCreate finds the
 * views, places two arrow images at a fixed 209dp left margin and listens for scroll changes. Each
 * scroll offset becomes a value that is shown in weightValue and kept in weight. addTickers fills
 * the ruler's RelativeLayout with a tick every 10dp and a numeric label every 50dp. The menu is
 * captured in onCreateOptionsMenu for showPreload, and the home item closes the activity.
 */
package com.zalvaro.m76;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvaro.m76.classes.ChartLine;
import com.zalvaro.m76.utils.Helpers;
import com.zalvaro.m76.views.MyScrollView;
import com.zalvaro.m76.views.WeightChartView;

import java.util.ArrayList;
import java.util.Date;

public class WeightActivity extends AppCompatActivity
{
    private static final String TAG = "WeightActivity";

    private TextView weightValue;
    private ImageView topArrow;
    private ImageView bottomArrow;
    private RelativeLayout rl;
    private MyScrollView horizontalScrollView;
    private WeightChartView weightChartView;
    private int weight = 0;
    private Bitmap awardImage;
    private ArrayList<ChartLine> weightList = new ArrayList<ChartLine>();

    private Date datenow;

    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weight);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        weightValue = (TextView) findViewById(R.id.weightValue);
        rl = (RelativeLayout) findViewById(R.id.rl);
        horizontalScrollView = (MyScrollView) findViewById(R.id.horizontalScrollView);
        weightChartView = (WeightChartView) findViewById(R.id.weightChart);

        topArrow = (ImageView) findViewById(R.id.top_arrow);
        bottomArrow = (ImageView) findViewById(R.id.bottom_arrow);

        horizontalScrollView.setHorizontalScrollBarEnabled(false);

        // One LayoutParams object is shared by both arrows, so both get the same 209dp left
        // margin, and changing it moves both.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = Helpers.dpToPx(getBaseContext(), 209);

        topArrow.setLayoutParams(lp);
        bottomArrow.setLayoutParams(lp);

        horizontalScrollView.setOnScrollViewListener(new MyScrollView.OnScrollViewListener()
        {
            @Override
            public void onScrollChanged(MyScrollView v, int l, int t, int oldl, int oldt)
            {
                // Each 10dp of scroll is one unit, starting at 25
                weightValue.setText(String.valueOf(l/Helpers.dpToPx(getBaseContext(),10)+25));
                // Integer division floors the offset. If 10dp is 30px, a scroll offset of 95px
                // gives 95 / 30 = 3, so 28 is both shown and stored.
                weight = l/Helpers.dpToPx(getBaseContext(),10)+25;
            }
        });

        addTickers();
    }

    private void showPreload(boolean show)
    {
        MenuItem item = mMenu.findItem(R.id.action_menu_weight_save);

        if (item != null)
        {
            if (show)
            {
                item.setActionView(R.layout.view_actionbar_progress);
            }
            else
            {
                item.setActionView(null);
            }

        }
    }

    /**
     * Labels are added only for k from 0 to 98 and ticks only for k from 0 to 494, so later
     * iterations add no views.
     */
    private void addTickers()
    {
        for (int k=0;k<1000;k+=1)
        {

            // The label text 5k is placed at k*50dp. Ticks are 10dp apart, so every fifth tick
            // gets a label matching its count: label 10 sits at 100dp over tick k=10.
            if (k*5 < 495)
            {
                TextView tv = new TextView(this);
                // The sizes given to RelativeLayout.LayoutParams here and for the ticks are raw
                // pixels, unlike the margins, which are converted from dp.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
                params.leftMargin = Helpers.dpToPx(getBaseContext(),k*50);
                tv.setText(""+5*k);
                tv.setTextSize(15);
                rl.addView(tv, params);


            }

            if (k<495)
            {
                ImageView iv = new ImageView (this);
                iv.setBackgroundColor(Color.BLACK);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 110);
                params.leftMargin = Helpers.dpToPx(getBaseContext(),k*10);
                // Ticks start 30dp from the top, below the row of labels.
                params.topMargin = Helpers.dpToPx(getBaseContext(),30);
                rl.addView(iv,params);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Kept for showPreload, and the method returns the superclass result.
        mMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_weight_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                // The activity finishes, and the default handling still supplies the result.
                finish();
                result = super.onOptionsItemSelected(item);
                break;
            case R.id.action_menu_weight_save:
                result = super.onOptionsItemSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
