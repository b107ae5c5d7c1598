/*
 * Lists session buckets for the club in a RecyclerView and opens the purchase screen for a tapped
 * bucket. onCreate wires up the list, reads an optional description from the intent and calls
 * loadSessions; pull-to-refresh also calls it. loadSessions asks the service for buckets using the
 * club's API password, the club id and that description. It then refills the one list the adapter
 * was built with. An empty result, a 204 reply and a network failure each show a message view
 * instead of rows.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvaro.m76.adapters.ClubSessionListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.POSBucketsJSON;
import com.zalvaro.m76.classes.AppProfile;
import com.zalvaro.m76.views.DividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ClubSessionActivity extends AppCompatActivity implements ClubSessionListAdapter.ItemClickListener {

    private View mView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private SwipeRefreshLayout swipeSession;
    private TextView mNoData;
    private ProgressBar mProgressBar;
    /**
     * Shared with the adapter created in onCreate. It is only cleared and refilled in place, never
     * reassigned, so the adapter always sees the current data.
     */
    private ArrayList<POSBucketsJSON> sessionList = new ArrayList<POSBucketsJSON>();
    private AppProfile appProfile;
    private String desc;

    private MyApp mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_sessions);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mApp = (MyApp) getApplication();
        appProfile = ((MyApp)getApplication()).getAppProfile();

        mView = findViewById(R.id.mainView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mNoData = (TextView) findViewById(R.id.noData);
        swipeSession = (SwipeRefreshLayout) findViewById(R.id.sessionSwipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.sessionRecyclerList);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));

        // The activity is passed as the click listener, so taps arrive in onItemClicked.
        mAdapter = new ClubSessionListAdapter(sessionList, this, this);
        mRecyclerView.setAdapter(mAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            swipeSession.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        } else {
            swipeSession.setColorSchemeResources(
                    R.color.holo_blue_bright,
                    R.color.holo_green_light,
                    R.color.holo_orange_light,
                    R.color.holo_red_light);
        }

        swipeSession.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSessions();
            }
        });

        // Filter sent to the service. A missing extra becomes an empty string, so the request
        // always carries a value.
        desc = getIntent().getStringExtra("desc");

        if(desc == null) desc = "";

        loadSessions();

    }

    private void loadSessions() {
        // The refresh spinner stays on until one of the callbacks ends it.
        swipeSession.setRefreshing(true);

        String appId = mApp.getAppId();
        String memNum = String.valueOf(Settings.getInstance(this).getUser().getMemnum());
        int locationId = mApp.getLocationId();

        Api.ASF().getPOSBuckets(appProfile.getAPIPw(), appProfile.getClubId(), desc, new retrofit2.Callback<ArrayList<POSBucketsJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<POSBucketsJSON>> call, Response<ArrayList<POSBucketsJSON>> response) {
                swipeSession.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);

                // A 200 with an empty body still ends up showing the no-data text.
                if(response.code() == 200) {
                    sessionList.clear();
                    sessionList.addAll(response.body());
                    mAdapter.notifyDataSetChanged();

                    if (sessionList.size() > 0) {
                        mNoData.setVisibility(View.GONE);
                    } else {
                        mNoData.setVisibility(View.VISIBLE);
                        mNoData.setText(R.string.no_data);
                    }
                } else if(response.code() == 204) {
                    // A 204 means no content: the list is emptied and the no-data text is shown.
                    sessionList.clear();
                    mAdapter.notifyDataSetChanged();
                    mNoData.setVisibility(View.VISIBLE);
                    mNoData.setText(R.string.no_data);
                } else {
                    // Any other status shows a generic error and logs the error body. Reading that
                    // body can throw; the exception is caught so the callback still finishes.
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                    try {
                        String responseStr = response.errorBody().string();
                        Log.e("SESSIONS", responseStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<POSBucketsJSON>> call, Throwable t) {
                // On a network failure the list keeps its previous rows, and the no-internet text
                // is made visible.
                t.printStackTrace();
                swipeSession.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText(R.string.no_internet);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean r;

        switch (item.getItemId()) {
            // The Up arrow closes the screen; the return value is left to the superclass.
            case android.R.id.home:
                finish();
                r = super.onOptionsItemSelected(item);
                break;
            default:
                r = super.onOptionsItemSelected(item);
        }

        return r;
    }

    @Override
    public void onItemClicked(POSBucketsJSON item) {
        Intent i = new Intent(this, ClubSessionPurchaseActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("bucket", item);
        i.putExtras(b);
        startActivity(i);
    }
}
