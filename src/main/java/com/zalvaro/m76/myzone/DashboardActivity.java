/*
 * Shows today's heart-rate dashboard for the belt id stored in Settings. onCreate binds the views,
 * opens a progress dialog and starts two asynchronous requests. Both requests are keyed by the
 * belt id, today's day of the year and the profile's company id. getHeartRate fills the chart or
 * the no-data label, and getMoveDetails fills the zone rings and stat tiles from the last item the
 * server returns. Each callback calls didLoad on success, error status or failure, and the shared
 * load counter dismisses the dialog once both have reported back.
 */
package com.zalvaro.m76.myzone;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvaro.m76.MyApp;
import com.zalvaro.m76.R;
import com.zalvaro.m76.Settings;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.MyZoneHeartItemJSON;
import com.zalvaro.m76.api.models.MyZoneUserDataItem;
import com.zalvaro.m76.classes.AppProfile;
import com.zalvaro.m76.classes.ChartLine;
import com.zalvaro.m76.utils.Helpers;
import com.zalvaro.m76.views.CircleProgressBar;
import com.zalvaro.m76.views.MyZoneChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends AppCompatActivity {
    private static String TAG = "ZoneDashboardActivity";

    private ProgressDialog mProgDialog;
    private AppProfile appProfile;
    private View mView;
    private MyZoneChartView mChart;
    private TextView mMax,mTimeStart,mTimeEnd, mNoData;
    private LinearLayout mZoneChartContainer;
    /**
     * Counts how many of the two requests have finished; didLoad compares it against 2.
     */
    private int load = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zone_dashboard);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mView = findViewById(R.id.mainView);
        mChart = (MyZoneChartView)findViewById(R.id.zoneChart);
        mMax = (TextView) findViewById(R.id.zoneMax);
        mTimeStart = (TextView) findViewById(R.id.timeStart);
        mTimeEnd = (TextView) findViewById(R.id.timeEnd);
        mZoneChartContainer =  (LinearLayout) findViewById(R.id.zoneChartContainer);
        mNoData = (TextView) findViewById(R.id.new_data_today);

        appProfile = ((MyApp) getApplication()).getAppProfile();



        // The dialog is shown before either request starts, so whichever callback finishes second
        // has a dialog to dismiss.
        mProgDialog = ProgressDialog.show(this, null, getString(R.string.perk_loading));
        getHeartRate();
        getMoveDetails();

    }

    /**
     * Fills six stat tiles. Each tile is a layout with image, title and value children under the
     * same ids, so the tile's own id is looked up first to reach the right child. Duration gets
     * the minutes suffix string appended and effort a percent sign; the other values are shown as
     * plain numbers.
     */
    private void initMoveDetails(int duration, int mep, int averaheHr, int effort, int calories, int peak){
        ((ImageView) findViewById(R.id.zoneDuration).findViewById(R.id.image)).setImageResource(R.drawable.duration);
        ((TextView) findViewById(R.id.zoneDuration).findViewById(R.id.title)).setText(getResources().getString(R.string.myzone_duration));
        ((TextView) findViewById(R.id.zoneDuration).findViewById(R.id.value)).setText(duration+getResources().getString(R.string.myzone_mins));
        ((ImageView) findViewById(R.id.zoneMep).findViewById(R.id.image)).setImageResource(R.drawable.cardiogram);
        ((TextView) findViewById(R.id.zoneMep).findViewById(R.id.title)).setText(getResources().getString(R.string.myzone_meps));
        ((TextView) findViewById(R.id.zoneMep).findViewById(R.id.value)).setText(String.valueOf(mep));
        ((ImageView) findViewById(R.id.zoneAverageHr).findViewById(R.id.image)).setImageResource(R.drawable.heartbeat);
        ((TextView) findViewById(R.id.zoneAverageHr).findViewById(R.id.title)).setText(getResources().getString(R.string.myzone_average_hr));
        ((TextView) findViewById(R.id.zoneAverageHr).findViewById(R.id.value)).setText(String.valueOf(averaheHr));
        ((ImageView) findViewById(R.id.zoneEffort).findViewById(R.id.image)).setImageResource(R.drawable.battery);
        ((TextView) findViewById(R.id.zoneEffort).findViewById(R.id.title)).setText(getResources().getString(R.string.myzone_effort));
        ((TextView) findViewById(R.id.zoneEffort).findViewById(R.id.value)).setText(effort+"%");
        ((ImageView) findViewById(R.id.zoneCalories).findViewById(R.id.image)).setImageResource(R.drawable.calories);
        ((TextView) findViewById(R.id.zoneCalories).findViewById(R.id.title)).setText(getResources().getString(R.string.myzone_calories));
        ((TextView) findViewById(R.id.zoneCalories).findViewById(R.id.value)).setText(String.valueOf(calories));
        ((ImageView) findViewById(R.id.zonePeakHr).findViewById(R.id.image)).setImageResource(R.drawable.peak);
        ((TextView) findViewById(R.id.zonePeakHr).findViewById(R.id.title)).setText(getResources().getString(R.string.myzone_peak_hr));
        ((TextView) findViewById(R.id.zonePeakHr).findViewById(R.id.value)).setText(String.valueOf(peak));

    }

    /**
     * Expects one percentage per zone in index order. Entry i goes to the view whose id is named
     * "zone"+i, resolved at run time by that name, so the layout needs a matching id for every
     * index: zone0 to zone5 for the six values getMoveDetails builds. For example, 25 at index 2
     * animates that ring to 25 and titles it ZONE 2.
     */
    private void initZones(ArrayList<Integer> data){
        for (int i=0; i<data.size(); i++){
            CircleProgressBar progress = (CircleProgressBar)findViewById(Helpers.getResId("zone"+i, R.id.class))
                    .findViewById(R.id.progressZone);
            progress.setProgressWithAnimation(data.get(i));
            progress.setForegroundColor(ContextCompat.getColor(this, R.color.color_weight_chart_line));
            progress.setBackgroundColor(ContextCompat.getColor(this, R.color.color_weight_chart_bg_line));
            ((TextView) findViewById(Helpers.getResId("zone"+i, R.id.class)).findViewById(R.id.zoneTitle)).setText("ZONE "+i);
            ((TextView) findViewById(Helpers.getResId("zone"+i, R.id.class)).findViewById(R.id.zoneValue)).setText(String.valueOf(data.get(i)));

        }

    }

    /**
     * Each request calls this exactly once per outcome, so the second call dismisses the dialog
     * whichever answer arrives first.
     */
    private void didLoad(){
        load++;
        if (load >= 2){
            mProgDialog.dismiss();
        }
    }

    private void getHeartRate(){
        // Pattern "D" gives the unpadded day of the year, e.g. 1 February formats as "32", which
        // parses to the int the API takes.
        SimpleDateFormat dayOfYearFormat = new SimpleDateFormat("D", Locale.getDefault());
        int dayInYear  = Integer.parseInt(dayOfYearFormat.format(new Date()));
        String beltId = Settings.getInstance(this).getMyZoneToken();
        Log.i(TAG, "dayInYear: " + dayInYear );
        Log.i(TAG, "beltId: " + beltId );
        Log.i(TAG, "getCompanyId: " + appProfile.getCompanyId() );

        // Retrofit delivers these callbacks on the Android main thread, so the views can be
        // updated directly.
        Api.Data().getMyZoneHeart(beltId, dayInYear, appProfile.getCompanyId(), new Callback<ArrayList<MyZoneHeartItemJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<MyZoneHeartItemJSON>> call, Response<ArrayList<MyZoneHeartItemJSON>> response) {
                if (response.code() == HttpsURLConnection.HTTP_OK){
                    Log.i(TAG, "COUNT: " + response.body().size() );
                    // An empty list hides the chart container and shows the no-data label. A
                    // non-empty list becomes one chart line per reading's heart rate, in the order
                    // received.
                    if (response.body().size() > 0) {
                        ArrayList<ChartLine> lines = new ArrayList<ChartLine>();
                        for (MyZoneHeartItemJSON item : response.body()) {
                            lines.add(new ChartLine(item.getHr()));
                        }
                        mChart.setChartData(lines);
                        mZoneChartContainer.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);

                    } else {
                        mZoneChartContainer.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any status other than 200 leaves the chart area as laid out and only shows
                    // an error snackbar.
                    Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                }
                // Reached on both the 200 and non-200 paths, so the counter always advances.
                didLoad();
            }

            @Override
            public void onFailure(Call<ArrayList<MyZoneHeartItemJSON>> call, Throwable t) {
                // Network errors and response conversion failures end up here; the counter still
                // advances so the dialog closes.
                t.printStackTrace();
                didLoad();
                Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void getMoveDetails(){
        SimpleDateFormat dayOfYearFormat = new SimpleDateFormat("D", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm", Locale.getDefault());
        int dayInYear  = Integer.parseInt(dayOfYearFormat.format(new Date()));
        String beltId = Settings.getInstance(this).getMyZoneToken();
        Api.Data().getMyZoneUserData(beltId, dayInYear, appProfile.getCompanyId(), new Callback<ArrayList<MyZoneUserDataItem>>() {
            @Override
            public void onResponse(Call<ArrayList<MyZoneUserDataItem>> call, Response<ArrayList<MyZoneUserDataItem>> response) {
                if (response.code() == HttpsURLConnection.HTTP_OK){
                    Log.i(TAG, "COUNT2 : " + response.body().size() );
                    // With an empty list nothing on screen changes and the tiles keep their layout
                    // defaults.
                    if (response.body().size()>0){
                        // Only the last item of the list is used; earlier items are ignored.
                        MyZoneUserDataItem item = response.body().get(response.body().size()-1);

                        //Zones
                        ArrayList<Integer> zones  = new ArrayList<Integer>();
                        // Each zone's share of total minutes, as a rounded percentage. For
                        // example, 15 of 60 minutes gives 15/60f*100 = 25.0, rounded to 25. The
                        // float cast avoids integer division, which would give 0 for any zone
                        // below the total. With a total of 0 the division yields NaN or infinity
                        // instead of throwing.
                        zones.add(Math.round(item.getZone0Minutes()/(float)item.getTotalMinutes()*100));
                        zones.add(Math.round(item.getZone1Minutes()/(float)item.getTotalMinutes()*100));
                        zones.add(Math.round(item.getZone2Minutes()/(float)item.getTotalMinutes()*100));
                        zones.add(Math.round(item.getZone3Minutes()/(float)item.getTotalMinutes()*100));
                        zones.add(Math.round(item.getZone4Minutes()/(float)item.getTotalMinutes()*100));
                        zones.add(Math.round(item.getZone5Minutes()/(float)item.getTotalMinutes()*100));

                        initZones(zones);

                        // details
                        initMoveDetails(item.getTotalMinutes(), item.getTotalMEPs(), item.getAvgHR(), item.getAvgEffort(), item.getCalories(), item.getPeakHR());
                        mMax.setText(item.getMaxHeartRate());
                        // Times use the unpadded hour and two-digit minutes, e.g. 7:05.
                        mTimeStart.setText(timeFormat.format(item.getStart()));
                        mTimeEnd.setText(timeFormat.format(item.getEnd()));


                    }
                } else {
                    Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                }

                didLoad();
            }

            @Override
            public void onFailure(Call<ArrayList<MyZoneUserDataItem>> call, Throwable t) {
                t.printStackTrace();
                didLoad();
                Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to whatever lies beneath it in the back
        // stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Leaving before both answers arrive must not leak the progress dialog's window.
        mProgDialog.dismiss();
        super.onDestroy();
    }
}
