/*
 * Lists the company's city promotions, grouped by category, in a RecyclerView with
 * pull-to-refresh, and opens the redeem screen for a tapped item. loadCityPromotions runs once
 * from onCreate and again on each swipe. It fetches promotions for the profile's company id, then
 * in the callback rebuilds mPromotionsMenuList in place as one header row per group followed by
 * that group's items. The adapter holds that same list object, so the list is cleared and refilled
 * rather than replaced, and notifyDataSetChanged redraws it. Failures and non-200 replies show
 * error views instead.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvaro.m76.adapters.CityPromotionsListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.CityPromotionsItemJSON;
import com.zalvaro.m76.classes.AppProfile;
import com.zalvaro.m76.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityPromotionsActivity extends AppCompatActivity implements CityPromotionsListAdapter.ItemClickListener {
    private static final String TAG = "CityPromotionsActivity";
    private View mView;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Shared with CityPromotionsListAdapter by reference. It mixes header rows (first constructor
     * argument true) and promotion rows (false).
     */
    private ArrayList<CityPromotionsItemJSON> mPromotionsMenuList = new ArrayList<>();
    private MyApp mApp;

    private  AppProfile appProfile;
  
    private LinearLayout mNoDataContainer;
    private TextView     mInternetError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_promotions);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


	mApp = (MyApp) getApplication();
	appProfile = mApp.getAppProfile();


        mView = findViewById(R.id.mainView);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.foodMenuListView);
        mProgressBar = (ProgressBar) findViewById(R.id.foodMenuProgressBar);

        mInternetError = (TextView) findViewById(R.id.internetError);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));
        // Passing this twice gives the adapter both the context and the listener that receives
        // taps through onItemClicked.
        mAdapter = new CityPromotionsListAdapter(mPromotionsMenuList, this, this);
        mRecyclerView.setAdapter(mAdapter);

        mNoDataContainer = (LinearLayout)findViewById(R.id.noDataContainer);
        mNoDataContainer.setVisibility(View.GONE);


        // On API 23 and later the platform holo colours are used. Older versions use the app's own
        // colour resources of the same names.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
        } else {
            mSwipe.setColorSchemeResources(R.color.holo_blue_bright,
                    R.color.holo_green_light, R.color.holo_orange_light,
                    R.color.holo_red_light);
        }


        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCityPromotions();
            }
        });

        loadCityPromotions();
    }




    private void loadCityPromotions(){
        // Shows the refresh spinner for both the first load and a swipe; every callback path below
        // turns it off.
        mSwipe.setRefreshing(true);
	// Re-read on each load so a refresh uses the company id of the profile the application
	// currently holds.
	appProfile = mApp.getAppProfile();

        Api.Data().getCityPromotions(String.valueOf(appProfile.getCompanyId()),  new Callback<ArrayList<CityPromotionsItemJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<CityPromotionsItemJSON>> call, Response<ArrayList<CityPromotionsItemJSON>> response) {
                // The list is cleared and notified before the status check. A non-200 reply
                // therefore leaves it empty, while a network failure (onFailure) leaves the
                // previous rows in place.
                mPromotionsMenuList.clear();
                mAdapter.notifyDataSetChanged();

                HashMap<String, ArrayList<CityPromotionsItemJSON>> groupList = new HashMap<>();
                mSwipe.setRefreshing(false);
                mInternetError.setVisibility(View.GONE);
                
                if (response.code() == 200){
                    // An empty 200 reply shows the no-data container and produces an empty list.
                    if (response.body().size()==0){
                        mNoDataContainer.setVisibility(View.VISIBLE);
                    }else{
                        mNoDataContainer.setVisibility(View.GONE);
                    }
                    // Groups items by getGroup(), keeping response order within each group. For
                    // example, A(Food), B(Spa), C(Food) gives Food → [A, C] and Spa → [B].
                    for (CityPromotionsItemJSON item: response.body()) {
                        if (groupList.containsKey(item.getGroup())){
                            groupList.get(item.getGroup()).add(item);
                        } else {
                            ArrayList<CityPromotionsItemJSON> newList = new ArrayList<CityPromotionsItemJSON>();
                            newList.add(item);
                            groupList.put(item.getGroup(), newList);
                        }
                    }

                    // HashMap iteration order is unspecified, so groups need not appear in
                    // response order. Each group adds a header row carrying only the group name
                    // (id 0, other fields null), followed by a copy of each item with the header
                    // flag false. For the example, the list becomes a Food header, A, C, a Spa
                    // header, B, with the two groups possibly swapped.
                    for (Map.Entry<String, ArrayList<CityPromotionsItemJSON>> entry : groupList.entrySet()) {
                        mPromotionsMenuList.add(new CityPromotionsItemJSON(true, 0, null, entry.getKey(), null, null, null, null, null, null, null, null, null));
                        for (CityPromotionsItemJSON item : entry.getValue()) {

                            String category = item.getGroup();
			    int id = item.getId();
                            String store_name= item.getStore();
			    String barcode = item.getBarcode();
                            String email= item.getEmail();
			    String phone = item.getPhone();
                            String address= item.getAddress();
			    String city  = item.getCity();
                            String state= item.getState();
			    String postal  = item.getPostal();
                            String discount= item.getDiscount();
			    String discount_name  = item.getDiscountName();

                            mPromotionsMenuList.add(new CityPromotionsItemJSON(false, id, store_name, category, barcode, email, phone, address, city,state,postal,discount,discount_name));
                        }
                    }

                    // The progress bar is hidden on every outcome, including the non-200 and
                    // failure paths.
                    mProgressBar.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
                else{
                    mProgressBar.setVisibility(View.GONE);
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }
            }
            
            @Override
            public void onFailure(Call<ArrayList<CityPromotionsItemJSON>> call, Throwable t) {
                t.printStackTrace();
                mSwipe.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                // Only the internet error text is shown; the next response of any status hides it
                // again.
                mInternetError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemClicked(CityPromotionsItemJSON item) {
        // The item travels as a Serializable extra under "promotions", the key
        // CityPromotionsRedeemActivity reads in its onCreate.
        Intent intent = new Intent(this, CityPromotionsRedeemActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("promotions", item);
        intent.putExtras(b);
        startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
             // Up closes the activity, then execution falls into default and returns the
             // superclass's result.
             case android.R.id.home:
                    finish();
              default:
        return   super.onOptionsItemSelected(item);}

    }

}
