/*
 * Shows a pull-to-refresh list of pools, built from the temperature readings fetched for the app
 * id. onCreate hands poolsList to the adapter, wires the swipe gesture to loadPools and calls
 * loadPools once. A successful response is grouped by serial into readingsBySerial, and then
 * buildList runs. buildList clears and refills that same poolsList, one entry per serial with a
 * 24-slot hourly chart, and then notifies the adapter. buildList depends on readingsBySerial, so
 * it only runs from the success path of loadPools.
 */
package com.zalvaro.m76;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvaro.m76.adapters.PoolsListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.PoolDayTemperatureJSON;
import com.zalvaro.m76.api.models.PoolJSON;
import com.zalvaro.m76.classes.ChartLine;
import com.zalvaro.m76.views.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoolActivity extends AppCompatActivity implements PoolsListAdapter.ItemClickListener {

    private MyApp mApp;
    private View mView;
    private ProgressBar mProgressBar;
    private TextView mNoData;
    private LinearLayout mNoDataContainer;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout swipePool;
    /**
     * Readings grouped by serial, in response order within each serial. It is null until the first
     * successful response and is replaced whole on each later one.
     */
    private HashMap<String,ArrayList<PoolDayTemperatureJSON>> readingsBySerial;

    /**
     * Never reassigned. buildList clears and refills this same instance, which is the one passed
     * to the adapter in onCreate.
     */
    private ArrayList<PoolJSON> poolsList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pool);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        mApp = (MyApp) this.getApplication();
        mView = findViewById(R.id.mainView);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mNoData = (TextView) findViewById(R.id.noData);
        swipePool = (SwipeRefreshLayout) findViewById(R.id.poolSwipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.poolRecyclerList);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));



        // specify an adapter
        mAdapter = new PoolsListAdapter(poolsList, this,this);
        mRecyclerView.setAdapter(mAdapter);

        mNoDataContainer = (LinearLayout) findViewById(R.id.noDataContainer);
        mNoDataContainer.setVisibility(View.GONE);

        // From M onward the framework's holo colors are used; older releases use the app's own
        // resources with the same names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            swipePool.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        } else {
            swipePool.setColorSchemeResources(R.color.holo_blue_bright,
                    R.color.holo_green_light,
                    R.color.holo_orange_light,
                    R.color.holo_red_light);
        }

        // Each pull re-runs the whole fetch-group-build sequence.
        swipePool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPools();
            }
        });

        // The progress bar stays visible until the first callback hides it.
        loadPools();

    }


    private void loadPools() {
        // The spinner stays on until either callback turns it off, so a second pull before then
        // just starts another request.
        swipePool.setRefreshing(true);

        String appId = mApp.getAppId();

        Api.Data().getPoolDayTemperature(appId, new Callback<ArrayList<PoolDayTemperatureJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<PoolDayTemperatureJSON>> call, Response<ArrayList<PoolDayTemperatureJSON>> response) {
                swipePool.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                // Only 200 counts as success. Any other code shows the error snackbar and leaves
                // the previous list and map untouched.
                if (response.code() == 200) {
                    // An empty body shows the no-data panel, and buildList still runs, so the list
                    // is emptied too.
                    if (response.body().size() == 0) {
                        mNoDataContainer.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataContainer.setVisibility(View.GONE);
                    }

                    // A fresh map is built on each response, so serials missing from the newest
                    // response drop out of the list. Example: readings in order A, B, A give
                    // A:[1st, 3rd] and B:[2nd].
                    readingsBySerial = new HashMap<String, ArrayList<PoolDayTemperatureJSON>>();

                    for (PoolDayTemperatureJSON temp: response.body() ) {
                        if (!readingsBySerial.containsKey(temp.getSerial())) {
                            readingsBySerial.put(temp.getSerial(), new ArrayList<PoolDayTemperatureJSON>());
                        }
                        readingsBySerial.get(temp.getSerial()).add(temp);
                    }

                    buildList();

                } else {
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(Call<ArrayList<PoolDayTemperatureJSON>> call, Throwable t) {
                t.printStackTrace();
                swipePool.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                Snackbar.make(mView, R.string.no_internet, Snackbar.LENGTH_LONG).show();
            }
        });


    }


    /**
     * Turns each serial's readings into one PoolJSON. The order of pools follows HashMap
     * iteration, not the response order.
     */
    private void buildList() {
        poolsList.clear();
        // hour of day 0-23, used as index into the 24-slot chart
        SimpleDateFormat hourFormat = new SimpleDateFormat("H", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        // Both values use the default time zone. Example: at 14:30 on the 5th, nowHour is 14 and
        // nowDay is 5.
        int nowHour = Integer.parseInt(hourFormat.format(new Date()));
        int nowDay = Integer.parseInt(dayFormat.format(new Date()));

        PoolJSON poolItem;
        ArrayList<PoolDayTemperatureJSON> days;

        for (Map.Entry<String, ArrayList<PoolDayTemperatureJSON>> entry : readingsBySerial.entrySet()) {
            days = entry.getValue();

            poolItem = new PoolJSON();

            // One slot per hour 0 to 23, each starting at 0, so hours without a reading chart as
            // 0.
            ArrayList<ChartLine> chartHistory = new ArrayList<ChartLine>();
            for (int i = 0;i <= 23;i++){
                chartHistory.add(new ChartLine(0f));
            }

            // The first reading of a serial supplies temp and humidity. The name is set from every
            // reading, so the last reading's name is the one kept.
            Boolean tempSet = false;

            for (PoolDayTemperatureJSON day: days ) {
                poolItem.setName(day.getName());
                if (!tempSet) {
                    poolItem.setTemp(day.getTemp());
                    poolItem.setHumidity(day.getHumidity());
                    tempSet = true;
                }


                // The hour value 0 to 23 taken from the reading's time indexes directly into
                // chartHistory.
                int dayHour = Integer.parseInt(hourFormat.format(day.getTime()));
                int dayPool = Integer.parseInt(dayFormat.format(day.getTime()));

                // Only readings from the current day of month, at or before the current hour, are
                // charted. Example: now is 14h on the 5th. A reading at 9h on the 5th fills slot
                // 9, while 16h on the 5th and 9h on the 4th are skipped. Only the day of month is
                // compared, not month or year.
                if ((dayHour <= nowHour) && (dayPool == nowDay)) {

                    // The value is truncated to int, so 26.8 becomes 26. A later reading for the
                    // same hour overwrites an earlier one.
                    chartHistory.get(dayHour).setValue((int)day.getTemparature());
                }

                // The same list object is assigned on every pass. Each serial has at least one
                // reading, so every pool gets a chart.
                poolItem.setHistoryTemp(chartHistory);

            }

            poolsList.add(poolItem);

        }

        // Required because the list was changed in place rather than swapped out.
        mAdapter.notifyDataSetChanged();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up navigation simply closes the activity.
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Clicks on a pool are received but do nothing.
     */
    @Override
    public void onItemClicked(PoolJSON item) {

    }
}
