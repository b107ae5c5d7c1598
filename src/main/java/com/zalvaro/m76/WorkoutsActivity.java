package com.zalvaro.m76;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zalvaro.m76.adapters.WorkoutsListAdapter;
import com.zalvaro.m76.classes.WorkoutsItem;

import java.util.ArrayList;

/**
 * The workouts of the app's workout arrays; a workout opens its detail to log it.
 */
public class WorkoutsActivity extends AppCompatActivity implements WorkoutsListAdapter.ItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Resources res = getResources();
        String[] titles = res.getStringArray(R.array.workout_titles);
        String[] names = res.getStringArray(R.array.workout_names);
        String[] descs = res.getStringArray(R.array.workout_descs);
        int[] mets = res.getIntArray(R.array.workout_mets);
        ArrayList<WorkoutsItem> workouts = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            workouts.add(new WorkoutsItem(titles[i], names[i], descs[i], mets[i]));
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new WorkoutsListAdapter(workouts, this, this));
    }

    @Override
    public void onItemClicked(WorkoutsItem item) {
        Intent intent = new Intent(this, WorkoutsDetailActivity.class);
        intent.putExtra("workoutName", item.getWorkoutName());
        intent.putExtra("name", item.getName());
        intent.putExtra("desc", item.getDesc());
        intent.putExtra("mets", item.getMets());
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
