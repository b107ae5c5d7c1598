/*
 * Lets the user set a hydration level by touching a container. Each touch resizes a progress image
 * to the touch point's height above the container's bottom and shows the remaining amount as an
 * ounce label based on a percentage. onCreate sets up the toolbar, finds the views, decodes an
 * award bitmap, installs the touch listener and finally computes today's date at midnight.
 * onCreateOptionsMenu keeps the menu so that showPreload can later swap the save item's action
 * view, and the home item closes the activity.
 */
package com.zalvaro.m76;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvaro.m76.utils.Helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WaterActivity extends AppCompatActivity
{
    private static final String TAG = "WaterActivity";

    private ImageView  mImageBottle;

    private ImageView im_progress;
    private RelativeLayout rl;
    private int _xDelta;
    private int _yDelta;

    private int mWidth =0;
    private int mHeight = 0;
    private int count = 0;
    private int vHeight = 0;
    private int Y;
    private int mY;
    private int cups = 0;
    private TextView hydr_value;
    /**
     * Pixels per one percent of the container's height, recomputed on every touch together with
     * the screen size so the values follow any change in layout size.
     */
    private float oneStep;
    Bitmap awardImage;

    private Date datenow;

    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_water);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mImageBottle = (ImageView) findViewById(R.id.waterImageView);
        im_progress = (ImageView) findViewById(R.id.hydrat_progress);
        hydr_value = (TextView) findViewById(R.id.hydr_value);
        rl = (RelativeLayout) findViewById(R.id.hydration_main_container);
        mWidth= Helpers.getScreenSize(this)[0];
        mHeight = Helpers.getScreenSize(this)[1];

        awardImage = BitmapFactory.decodeResource(getResources(), R.drawable.bge_water);

        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                final int X = (int) event.getRawX();
                Y = (int) event.getRawY();
                mWidth= Helpers.getScreenSize(WaterActivity.this)[0];
                mHeight = Helpers.getScreenSize(WaterActivity.this)[1];
                vHeight = rl.getHeight();
                oneStep = vHeight/100.0f;

                // Distance of the touch point above the bottom of the container
                mY = Y - (mHeight - rl.getHeight());
                // The previous line assumes the container ends at the bottom edge of the screen,
                // so mHeight minus its height is its top in raw coordinates. Subtracting the
                // height again gives the offset from the bottom, which is negative above it.
                // Example: screen 1920, container 1000, touch at raw Y 1420 gives 1420 - 920 -
                // 1000 = -500.
                mY = mY - rl.getHeight();

                // Negative offsets are flipped into a positive height above the bottom (500 in the
                // example), and touches at or below the bottom edge collapse the bar to 0.
                if (mY<0)
                {
                    mY = mY * -1;
                }
                else
                {
                    mY = 0;
                }

                // The progress image's height is set in pixels to mY, so the top of the bar tracks
                // the finger.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_progress.getLayoutParams();
                layoutParams.height = mY;
                im_progress.setLayoutParams(layoutParams);

                // The label is updated only for positive heights, so a touch at the bottom edge
                // shrinks the bar but leaves the previous text.
                if (mY>0)
                {
                    // Converts the height to a percentage of the container: 500 / 10.0 rounds to
                    // 50, so the label reads 100 - 50 = 50oz, and a touch at the very top gives
                    // 100 and 0oz.
                    cups = Math.round(mY/oneStep);

                    // Keeps the label from going below 0oz if mY exceeds the container height.
                    if (cups>100)
                    {
                        cups = 100;
                    }
                    hydr_value.setText(Integer.toString(100-cups) + "oz");

                }


                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                // Returning true consumes the gesture, so the listener keeps receiving MOVE events
                // after DOWN and the bar follows a drag.
                return true;
            }
        });

        GregorianCalendar cal = new GregorianCalendar();
        Date dateNow = new Date();
        cal.setTime(dateNow);
        cal.add(Calendar.HOUR_OF_DAY, 0);
        cal.add(Calendar.MINUTE, 0);
        cal.add(Calendar.SECOND, 0);

        datenow = cal.getTime();

        // Formatting to yyyy-MM-dd and parsing back drops the time of day, leaving datenow at
        // midnight of the current day in the default time zone. If parsing fails, datenow keeps
        // the unrounded time assigned above.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String todaydate = df.format(cal.getTime());
        try {
            datenow = df.parse(todaydate);
        } catch (Exception e) {

        }

    }

    /**
     * Relies on mMenu having been set by onCreateOptionsMenu. While show is true the save item
     * displays the progress layout, and passing false removes that action view.
     */
    private void showPreload(boolean show)
    {
        MenuItem item = mMenu.findItem(R.id.action_menu_water_save);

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

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Kept so showPreload can find the save item later.
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_water_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                // The activity finishes, but the result still comes from the default handling.
                finish();

                result = super.onOptionsItemSelected(item);
                break;
            case R.id.action_menu_water_save:
                result = super.onOptionsItemSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
