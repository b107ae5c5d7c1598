package com.zalvaro.m76;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvaro.m76.adapters.MemberSessionListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.MemberPOSBucketsJSON;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.classes.AppProfile;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The member's session buckets from the club system, with what remains and their expiry; a bucket
 * opens the club's packages of its kind.
 */
public class MemberSessionActivity extends AppCompatActivity implements MemberSessionListAdapter.ItemClickListener {

    private View mView;
    private ProgressBar mProgressBar;
    private TextView mNoData;
    private RecyclerView.Adapter mAdapter;
    private ArrayList<MemberPOSBucketsJSON> sessionsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_sessions);

        mView = findViewById(R.id.mainView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mNoData = (TextView) findViewById(R.id.noData);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MemberSessionListAdapter(sessionsList, this, this);
        recyclerView.setAdapter(mAdapter);

        AppProfile appProfile = ((MyApp) getApplication()).getAppProfile();
        UserJSON user = Settings.getInstance(this).getUser();
        mProgressBar.setVisibility(View.VISIBLE);
        Api.ASF().getMemberPOSBuckets(appProfile.getAPIPw(), appProfile.getClubId(), user.getMemnum(), user.getSequence(), new Callback<ArrayList<MemberPOSBucketsJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<MemberPOSBucketsJSON>> call, Response<ArrayList<MemberPOSBucketsJSON>> response) {
                mProgressBar.setVisibility(View.GONE);
                if (response.code() == 200 || response.code() == 204) {
                    sessionsList.clear();
                    if (response.body() != null) {
                        sessionsList.addAll(response.body());
                        Settings.getInstance(getBaseContext()).saveMemberSessions(response.body());
                    }
                    mNoData.setVisibility(sessionsList.isEmpty() ? View.VISIBLE : View.GONE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MemberPOSBucketsJSON>> call, Throwable t) {
                t.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText(R.string.no_internet);
            }
        });
    }

    @Override
    public void onItemClicked(MemberPOSBucketsJSON item) {
        Intent intent = new Intent(this, ClubSessionActivity.class);
        intent.putExtra("desc", item.getDesc());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
