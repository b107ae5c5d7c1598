/*
 * Shows a food menu, fetched for the app's application id, as a list split into group sections.
 * onCreate wires the toolbar, the pull-to-refresh control and a RecyclerView whose adapter is
 * given mFoodMenuList, then calls loadFoodMenu. The same method runs again on each pull to
 * refresh. Each server reply clears the list. A 200 reply then buckets the items by getGroup and
 * refills the list with a header row for each group, followed by that group's items. Tapping a row
 * does nothing.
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

import com.zalvaro.m76.adapters.FoodMenuListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.FoodItemJSON;
import com.zalvaro.m76.api.models.FoodMenuJSON;
import com.zalvaro.m76.classes.AppProfile;
import com.zalvaro.m76.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoodActivity extends AppCompatActivity implements
        FoodMenuListAdapter.ItemClickListener {

    private static final String TAG = "LibraryActivity";
    /**
     * Supplies the application id that selects which menu is requested.
     */
    private AppProfile appProfile;
    /**
     * Rows handed to the adapter: group headers and rebuilt menu items. Each server reply clears
     * this list in place, and a 200 reply then refills it.
     */
    private ArrayList<FoodItemJSON> mFoodMenuList = new ArrayList<FoodItemJSON>();
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipe;
    private MyApp mApp;
    private View mView;
    private ProgressBar mProgressBar;
    private TextView mInternetError;
    private LinearLayout mNoDataContainer;
    private FoodMenuJSON mFoodMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_food);

        // Setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mApp = (MyApp) getApplication();
        // appProfile must be set before loadFoodMenu runs at the end of onCreate, because the
        // request reads its application id.
        appProfile = mApp.getAppProfile();

        mView = findViewById(R.id.mainView);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.foodMenuListView);
        mProgressBar = (ProgressBar) findViewById(R.id.foodMenuProgressBar);
        mInternetError = (TextView) findViewById(R.id.internetError);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Divider
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));
        // specify an adapter
        mAdapter = new FoodMenuListAdapter(mFoodMenuList, this, this);
        mRecyclerView.setAdapter(mAdapter);

        mNoDataContainer = (LinearLayout) findViewById(R.id.noDataContainer);
        mNoDataContainer.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);

        } else {

            mSwipe.setColorSchemeResources(R.color.holo_blue_bright,
                    R.color.holo_green_light,
                    R.color.holo_orange_light,
                    R.color.holo_red_light);
        }


        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFoodMenu();
            }
        });


        // Fetch data
        loadFoodMenu();
    }


    private void loadFoodMenu() {
        mSwipe.setRefreshing(true);

        // Any server reply first empties the list. A network failure leaves the list as it was.
        Api.Data().getFoodMenu(appProfile.getApplicationID(), new Callback<ArrayList<FoodItemJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<FoodItemJSON>> call, Response<ArrayList<FoodItemJSON>> response) {

                // Because the list is cleared and the adapter notified right away, a non-200 reply
                // leaves an empty list beneath the error snackbar.
                mFoodMenuList.clear();
                mAdapter.notifyDataSetChanged();

                // Group hash list
                HashMap<String, ArrayList<FoodItemJSON>> groupList = new HashMap<String, ArrayList<FoodItemJSON>>();
                // For any reply the spinner stops and the earlier internet error is hidden.
                mSwipe.setRefreshing(false);
                mInternetError.setVisibility(View.GONE);

                if (response.code() == 200) {

                    // An empty body shows the no-data container over an empty list.
                    if(response.body().size() == 0){
                        mNoDataContainer.setVisibility(View.VISIBLE);
                    }else{
                        mNoDataContainer.setVisibility(View.GONE);
                    }

                    for (FoodItemJSON item : response.body()) {

                        // List
                        if (groupList.containsKey(item.getGroup())) {
                            ArrayList<FoodItemJSON> list = groupList.get(item.getGroup());
                            list.add(item);
                        } else {
                            ArrayList<FoodItemJSON> list = new ArrayList<FoodItemJSON>();
                            list.add(item);
                            groupList.put(item.getGroup(), list);
                        }
                    }


                    // Convert new list
                    for(Map.Entry<String, ArrayList<FoodItemJSON>> entry : groupList.entrySet()) {

                        // Group section header
                        FoodItemJSON foodGroup = new FoodItemJSON(true, 0, entry.getKey(), null,null, 0.0);
                        // Header rows are built with true and the group key, while item rows below
                        // use false, an empty group and the item's own fields. Groups follow
                        // HashMap iteration order, not the response order or any sort. Within a
                        // group, items keep the response order.
                        mFoodMenuList.add(foodGroup);

                        for (FoodItemJSON eachItem : entry.getValue()) {

                            int id = eachItem.getId();
                            String name = eachItem.getName();
                            String desc = eachItem.getDescription();
                            double price = eachItem.getPrice();
                            // Each item is rebuilt from only its id, name, description and price,
                            // so any other field in the response is not kept in the list.
                            mFoodMenuList.add(new FoodItemJSON(false, id, "", name, desc, price));
                        }
                    }

                    // The progress bar is hidden only once the list has been rebuilt.
                    mProgressBar.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();


                } else {
                    // On a non-200 reply the progress bar is hidden and the snackbar is the only
                    // feedback.
                    mProgressBar.setVisibility(View.GONE);

                    Snackbar snackbar = Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FoodItemJSON>> call, Throwable t) {
                t.printStackTrace();
                mSwipe.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                // The internet error is shown while the previous list contents stay in place.
                mInternetError.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Rows have no tap action.
     */
    @Override
    public void onItemClicked(FoodItemJSON item) {
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes this activity and still passes the item to the superclass.
                finish();
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
