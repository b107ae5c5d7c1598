package com.zalvaro.m76;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.zalvaro.m76.adapters.LocationsListAdapter;
import com.zalvaro.m76.api.models.LocationJSON;

import java.util.ArrayList;

/**
 * The club's locations, as MyApp keeps them in Settings.
 */
public class LocationsActivity extends AppCompatActivity implements LocationsListAdapter.ItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_locations);

        ArrayList<LocationJSON> locations = Settings.getInstance(this).getLocations();
        if (locations == null || locations.isEmpty()) {
            findViewById(R.id.noData).setVisibility(View.VISIBLE);
            return;
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LocationsListAdapter(locations, this, this));
    }

    @Override
    public void onItemClicked(int position, LocationJSON item) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
