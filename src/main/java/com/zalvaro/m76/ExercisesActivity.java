/*
 * Shows the stored user's exercises as a list split into day sections, and lets the user rate an
 * exercise from a bottom sheet. onCreate wires the toolbar, the pull-to-refresh control and a
 * RecyclerView whose adapter is given exercisesList, then calls loadExercises, which rebuilds that
 * list in place on each reply. Tapping a row opens the one ModalBottomSheetQuestion instance. Its
 * answer comes back through onFragmentInteraction, which sends the chosen level to the server and
 * reloads the list once the server replies.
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

import com.zalvaro.m76.adapters.ExerciseListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.ExerciseJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;
import com.zalvaro.m76.views.DividerItemDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExercisesActivity extends AppCompatActivity implements
        ExerciseListAdapter.ItemClickListener,
        ModalBottomSheetQuestion.OnFragmentInteractionListener {

    private static final String TAG = "ExercisesActivity";
    /**
     * Level values from 1 to 3. onFragmentInteraction forwards whatever level it receives as the
     * status argument of updateExerciseStatus.
     */
    public static final int LEVEL_EASY = 1;
    public static final int LEVEL_RIGHT = 2;
    public static final int LEVEL_HARD = 3;

    /**
     * Rows handed to the adapter in onCreate: day header items mixed with exercises. Each
     * successful load clears and refills this list in place, then notifies the adapter.
     */
    private ArrayList<ExerciseJSON> exercisesList = new ArrayList<ExerciseJSON>();
    private MyApp mApp;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private View mView;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipe;
    private TextView mNoData;
    private ModalBottomSheetQuestion modalBottomSheet;
    private LinearLayout mNoDataContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercises);

        // Setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mApp = (MyApp) getApplication();

        // One bottom sheet is created for each activity instance and reused for every tapped
        // exercise.
        if (modalBottomSheet == null) {
            modalBottomSheet = new ModalBottomSheetQuestion();
        }


        mView = findViewById(R.id.mainView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mNoData = (TextView) findViewById(R.id.noData);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.exerSwipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.exerRecyclerList);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Divider
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));

        // specify an adapter
        mAdapter = new ExerciseListAdapter(exercisesList, this, this);
        mRecyclerView.setAdapter(mAdapter);

        mNoDataContainer = (LinearLayout) findViewById(R.id.noDataContainer);
        mNoDataContainer.setVisibility(View.GONE);

        // Both branches set the same four colour names: framework colours from API 23 on, and the
        // app's own resources of the same names below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            mSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);

        } else {
            mSwipe.setColorSchemeResources(R.color.holo_blue_bright,
                    R.color.holo_green_light,
                    R.color.holo_orange_light,
                    R.color.holo_red_light);
        }

        // Pull-to-refresh reruns the same load that onCreate starts.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadExercises();
            }
        });


        loadExercises();
    }




    /**
     * Fetches the user's exercises and rebuilds exercisesList as day sections. For example, items
     * A (day 2), B (day 1) and C (day 2) in response order become header(day 1), B, header(day 2),
     * A, C. A non-200 reply leaves the list as it was and shows a snackbar. A network failure
     * shows the no-internet text. The refresh spinner is turned on here and turned off in every
     * outcome.
     */
    private void loadExercises() {

        mSwipe.setRefreshing(true);
        // A stored user is required here; if getUser() returned null, this line would throw before
        // any request is made.
        int userId = Settings.getInstance(this).getUser().getId();

        Api.Data().getExercises(userId, new Callback<ArrayList<ExerciseJSON>>() {
                @Override
                public void onResponse(Call<ArrayList<ExerciseJSON>> call, Response<ArrayList<ExerciseJSON>> response) {

                    // Group hash list
                    HashMap<String, ArrayList<ExerciseJSON>> groupList = new HashMap<String, ArrayList<ExerciseJSON>>();
                    mProgressBar.setVisibility(View.GONE);

                    if (response.code() == 200) {
                        mNoData.setVisibility(View.GONE);

                        // Events
                        DateFormat dateFormat = new SimpleDateFormat("dd MMMM EEEE", Locale.US);
                        // Both formats use UTC, so an item's group key and its header title fall
                        // on the same calendar day whatever the device's time zone.
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // Days are grouped and ordered by this key; the header shows dateFormat.
                        DateFormat dayKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        dayKeyFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        exercisesList.clear();

                        // An empty body shows the no-data container, and after the clear above the
                        // list stays empty.
                        if(response.body().size() == 0){
                            mNoDataContainer.setVisibility(View.VISIBLE);
                        }else{
                            mNoDataContainer.setVisibility(View.GONE);
                        }

                        for (ExerciseJSON item : response.body()) {

                            // Events on the same UTC day share one key. The key's fields are
                            // fixed-width and zero padded, so sorting the keys as strings puts
                            // them in date order.
                            String dayKey = dayKeyFormat.format(item.getEvent());

                            // List day
                            if (groupList.containsKey(dayKey)) {
                                ArrayList<ExerciseJSON> list = groupList.get(dayKey);
                                list.add(item);
                            } else {
                                ArrayList<ExerciseJSON> list = new ArrayList<ExerciseJSON>();
                                list.add(item);
                                groupList.put(dayKey, list);
                            }

                        }

                        // Days are ordered by date, oldest first. Within a day, items keep the
                        // order of the response.
                        Map<String, ArrayList<ExerciseJSON>> treeMap = new TreeMap<String, ArrayList<ExerciseJSON>>(groupList);
                        // Sorted by day
                        for (Map.Entry<String, ArrayList<ExerciseJSON>> entry : treeMap.entrySet()) {
                            // Header item
                            ExerciseJSON item = new ExerciseJSON();
                            item.setHeader(true);
                            // The title comes from the day's first item. Every item in the group
                            // shares that UTC day, so any of them would give the same title.
                            item.setHeaderTitle(dateFormat.format(entry.getValue().get(0).getEvent()));
                            exercisesList.add(item);

                            for (ExerciseJSON eachItem : entry.getValue()) {
                                exercisesList.add(eachItem);
                            }
                        }


                        // Notify data
                        mAdapter.notifyDataSetChanged();

                    } else {
                        // On a non-200 reply the previous list stays on screen and only this
                        // snackbar reports the problem.
                        Snackbar snackbar = Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                    // This runs after both branches, so the spinner stops for any server reply.
                    mSwipe.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<ExerciseJSON>> call, Throwable t) {
                    t.printStackTrace();
                    mSwipe.setRefreshing(false);
                    mProgressBar.setVisibility(View.GONE);
                    // The failure message reuses the noData text view. exercisesList is left
                    // untouched.
                    mNoData.setVisibility(View.VISIBLE);
                    mNoData.setText(R.string.no_internet);
                }
            }
        );
    }


    @Override
    public void onItemClicked(ExerciseJSON item) {
        // The tapped exercise is handed to the sheet before it is shown, so the rating step works
        // on this item.
        modalBottomSheet.setExercise(item);
        modalBottomSheet.show(getSupportFragmentManager(), "bottom sheet");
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

    @Override
    public void onFragmentInteraction(ExerciseJSON exer, int level) {

        // The sheet closes before the request starts. The list refreshes later, when
        // updateExerciseStatus gets a reply.
        modalBottomSheet.dismiss();
        // The rating level is sent as the status, together with the exercise's current set count.
        updateExerciseStatus(exer.getId(), level, exer.getSets());
    }



    /**
     * Updates the exercise status and reloads the list on response.
     */
    private void updateExerciseStatus(int id, int status, int sets) {
        // Any server response, including an error code, triggers a reload. A network failure keeps
        // the list as it was and shows the no-internet message.
        Api.Data().updateExerciseStatus(id, status, sets, new Callback<ResponseJSON>() {
            @Override
            public void onResponse(Call<ResponseJSON> call, Response<ResponseJSON> response) {
                loadExercises();
            }

            @Override
            public void onFailure(Call<ResponseJSON> call, Throwable t) {
                Snackbar.make(mView, R.string.no_internet, Snackbar.LENGTH_LONG).show();
            }
        });
    }

}
