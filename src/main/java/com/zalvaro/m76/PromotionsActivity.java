/*
 * Lists promotions fetched for the app id, with pull-to-refresh. onCreate binds the RecyclerView
 * adapter to promotionsList and starts the first load, and each swipe calls loadPromotions again.
 * Every reply turns off the refresh indicator and hides the progress bar. A 200 reply then
 * replaces the list in place, any other code shows an error snackbar, and a network failure shows
 * the no-internet text.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvaro.m76.adapters.PromotionsListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.PromotionJSON;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionsActivity extends AppCompatActivity implements PromotionsListAdapter.ItemClickListener {

    private View mView;
    private SwipeRefreshLayout swipePromotions;
    private ProgressBar mProgressBar;
    private TextView mNoData;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Shared with the adapter from onCreate, so each load changes it in place instead of replacing
     * it.
     */
    private ArrayList<PromotionJSON> promotionsList = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mView = findViewById(R.id.mainView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mNoData = (TextView) findViewById(R.id.noData);
        swipePromotions = (SwipeRefreshLayout) findViewById(R.id.promotionsSwipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.promotionsRecyclerList);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new PromotionsListAdapter(promotionsList, this, this);
        mRecyclerView.setAdapter(mAdapter);

        // From API 23 the framework holo colours are used; older versions use the app's own colour
        // resources of the same names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            swipePromotions.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
        } else {
            swipePromotions.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                    R.color.holo_orange_light, R.color.holo_red_light);
        }

        swipePromotions.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPromotions();
            }
        });

        loadPromotions();
    }

    private void loadPromotions() {
        // Turns the spinner on for both the first load and swipes; every callback path below turns
        // it off again.
        swipePromotions.setRefreshing(true);
        String appId = ((MyApp) getApplication()).getAppId();

        Api.Data().getPromotions(appId, new Callback<ArrayList<PromotionJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<PromotionJSON>> call, Response<ArrayList<PromotionJSON>> response) {
                swipePromotions.setRefreshing(false);
                // The progress bar serves only the first load; once hidden it stays hidden on
                // later refreshes.
                mProgressBar.setVisibility(View.GONE);
                if(response.code() == 200) {

                    // An empty 200 reply shows the no-data text but still clears the list below,
                    // so stale promotions disappear.
                    if(response.body().size() == 0) {
                        mNoData.setVisibility(View.VISIBLE);
                        mNoData.setText(R.string.no_data);
                    } else {
                        mNoData.setVisibility(View.GONE);
                    }

                    promotionsList.clear();
                    promotionsList.addAll(response.body());
                    mAdapter.notifyDataSetChanged();
                } else {
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                    // Error responses carry no parsed body
                    String responseStr = response.body() != null ? response.body().toString() : String.valueOf(response.code());
                    // Logs the body if there is one, otherwise the status code as text, e.g.
                    // "500".
                    Log.e("PROMO", responseStr);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PromotionJSON>> call, Throwable t) {
                t.printStackTrace();
                swipePromotions.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                // The same text view carries both messages; here it switches to the no-internet
                // string and leaves the previous list on screen.
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText(R.string.no_internet);
            }
        });
    }

    @Override
    public void onItemClicked(PromotionJSON item) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
