/*
 * Shows the current week's classes in a tabbed pager with one tab per day, Monday first. onCreate
 * reads the class level from the intent, works out today's tab and calls loadClasses, which
 * pull-to-refresh also reruns. loadClasses fetches every class for the app and location. It keeps
 * those dated in this week whose level is the chosen one or 0, groups them by the server's day
 * name and rebuilds the pager adapter from that map. Tapping a class turns the selected tab back
 * into a weekday and opens the reminder screen for it.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvaro.m76.adapters.ClassesPagerAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.HDNClassJSON;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.classes.ClassesItem;
import com.zalvaro.m76.fragments.ClassesListFragment;
import com.zalvaro.m76.utils.Helpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class ClassesActivity extends AppCompatActivity
        implements
        ClassesListFragment.OnFragmentInteractionListener {

    private static final String TAG = "ClassesActivity";

    private ViewPager mViewPager;
    private TabLayout tabView;
    private ClassesPagerAdapter classesPagerAdapter;
    /**
     * Tab titles in order. A tab's position is the index used by currentTabIndex and by
     * onFragmentClickClass, so this Monday-first order must match the weekday arithmetic in both
     * places.
     */
    private String[] dayName = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /**
     * This week's classes grouped by the day name the server sends. Every load replaces it with a
     * fresh map, so a refresh never keeps stale entries.
     */
    private HashMap<String, ArrayList<ClassesItem>> classesList = new HashMap<String, ArrayList<ClassesItem>>();
    private View mView;
    private ProgressBar mProgressBar;
    /**
     * Holds Calendar.DAY_OF_WEEK at first; onCreate then turns it into a Monday-first tab index.
     */
    private int weekday;
    private MyApp mApp;
    private int currentTabIndex = 0;
    private SwipeRefreshLayout swipeLayout;
    private TextView mNoData;
    private UserJSON USER;
    /**
     * Level asked for by the caller. It stays 0 unless the intent extra is positive, and
     * loadClasses shows classes of this level plus those of level 0.
     */
    public int classlevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Bundle bundle = this.getIntent().getExtras();
        if(bundle.getInt("classlevel") > 0) {
            this.classlevel = bundle.getInt("classlevel");
        }

        // Level 2 only changes the title here; the filtering by level happens in loadClasses.
        if(this.classlevel == 2){
            setTitle("Training");
        }

        mApp = (MyApp) getApplication();

        Calendar cal = Calendar.getInstance();
        weekday = cal.get(Calendar.DAY_OF_WEEK);

        mView = findViewById(R.id.mainView);
        tabView = (TabLayout) findViewById(R.id.tabView);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mNoData = (TextView) findViewById(R.id.noData);
        mViewPager = (ViewPager) findViewById(R.id.classesViewPager);

        USER = Settings.getInstance(this).getUser();

        // On API 23 and up the framework holo colours are used; older versions use app colour
        // resources of the same names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            swipeLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        } else {
            swipeLayout.setColorSchemeResources(
                    R.color.holo_blue_bright,
                    R.color.holo_green_light,
                    R.color.holo_orange_light,
                    R.color.holo_red_light);
        }

        // Pull-to-refresh reruns the whole load, which clears the map and builds a new adapter.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadClasses();
            }
        });

        // Converts Calendar's Sunday=1..Saturday=7 into a Monday-first index 0..6. The first step
        // gives Sunday=0..Saturday=6; then Sunday becomes 6 and every other day drops by one more.
        // Wednesday: 4 → 3 → 2, which is "Wednesday" in dayName. Sunday: 1 → 0 → 6.
        weekday -= 1;

        if (weekday == 0) {
            weekday = 6;
        } else {
            weekday -= 1;
        }

        currentTabIndex = weekday;

        Log.i(TAG, "WEEKDAY: " + weekday);

        loadClasses();

    }

    private void loadClasses() {

        // The spinner stays on until one of the two callbacks turns it off.
        swipeLayout.setRefreshing(true);

        classesList = new HashMap<String, ArrayList<ClassesItem>>();

        String appId = mApp.getAppId();
        int locationId = mApp.getLocationId();

        Log.i(TAG, "APP ID: " + appId);
        Log.i(TAG, "locationId: " + locationId);

        Api.Data().getClasses(appId, locationId, new retrofit2.Callback<ArrayList<HDNClassJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<HDNClassJSON>> call, Response<ArrayList<HDNClassJSON>> response) {

                swipeLayout.setRefreshing(false);
                mNoData.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);



                // Only a 200 builds the pager. Any other status leaves the previous adapter in
                // place and shows a generic error.
                if (response.code() == 200) {
                    for (HDNClassJSON item : response.body()) {

                        Date event_date = item.getEventDate();

                        // Classes outside the current calendar week are dropped before the level
                        // check.
                        boolean isThisWeek = isDateInCurrentWeek(event_date);

                        if (isThisWeek) {
                            // Level 0 classes show at every level; any other level shows only when
                            // it equals classlevel.
                            if(item.getLevel() == classlevel || item.getLevel() == 0){
                                ClassesItem cItem = new ClassesItem();
                                cItem.setId(item.getId());
                                cItem.setDayOf(item.getDayname());
                                cItem.setDateTime(item.getTime());
                                cItem.setPrice(item.getPrice());
                                cItem.setPaid(item.isPaid());
                                cItem.setClassName(item.getClassName());
                                cItem.setInstructor(item.getInstructor());
                                cItem.setRoomName(item.getRoom());
                                cItem.setAbout(item.getDescription());
                                cItem.setEventDate(item.getEventDate());
                                cItem.setLevel(item.getLevel());
                                cItem.setRating(item.getRating());
                                cItem.setOriginalId(item.getOriginalId());
                                cItem.setCanCancel(item.isCanCancel());

                                // Each new item joins its day's list, and that list is re-sorted
                                // by ClassesItem's natural ordering, so every list stays sorted as
                                // it grows. A day's first item needs no sort.
                                if (classesList.containsKey(item.getDayname())) {
                                    ArrayList<ClassesItem> list = classesList.get(item.getDayname());
                                    list.add(cItem);
                                    Collections.sort(list);
                                    classesList.put(item.getDayname(), list);
                                } else {
                                    ArrayList<ClassesItem> list = new ArrayList<ClassesItem>();
                                    list.add(cItem);
                                    classesList.put(item.getDayname(), list);
                                }
                            }
                        }
                    }

                    // A new adapter is built on each successful load instead of updating the old
                    // one. It gets both the fixed dayName tabs and the grouped map.
                    classesPagerAdapter = new ClassesPagerAdapter(getSupportFragmentManager(), dayName, classesList, getBaseContext());
                    mViewPager.setAdapter(classesPagerAdapter);

                    tabView.setupWithViewPager(mViewPager);
                    // Reselects today's tab after the tabs have been rebuilt from the new adapter.
                    tabView.getTabAt(currentTabIndex).select();

                } else {
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HDNClassJSON>> call, Throwable t) {
                // On a network failure the no-internet text is shown and the pager is left as it
                // was.
                t.printStackTrace();
                swipeLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText(R.string.no_internet);
            }
        });
    }

    /**
     * Returns true when date falls in the same week as now. It compares WEEK_OF_YEAR together with
     * the week-based year, using the default locale's week rules. Using getWeekYear rather than
     * the calendar year keeps dates near New Year correct: a late-December date that counts as
     * week 1 of the next year is paired with that next week-year. It therefore matches a current
     * date in early January.
     */
    public static boolean isDateInCurrentWeek(Date date) {

        Calendar currentCalendar = Calendar.getInstance();
        int week = currentCalendar.get(Calendar.WEEK_OF_YEAR);
        int year = currentCalendar.getWeekYear();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(date);
        int targetWeek = targetCalendar.get(Calendar.WEEK_OF_YEAR);
        int targetYear = targetCalendar.getWeekYear();
        return week == targetWeek && year == targetYear;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean r;

        // The Up arrow closes the screen; the return value is still left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                r = super.onOptionsItemSelected(item);
                break;
            default:
                r = super.onOptionsItemSelected(item);
        }

        return r;
    }

    /**
     * Reverses the tab mapping from onCreate to get a Calendar.DAY_OF_WEEK value. Tab 6 (Sunday)
     * becomes 1 and other tabs add 2, so tab 0 (Monday) becomes 2, which is Calendar.MONDAY.
     */
    @Override
    public void onFragmentClickClass(ClassesItem item) {

        // Go to class remind activity
        int dayOfWeek = tabView.getSelectedTabPosition() == 6 ? 1 : tabView.getSelectedTabPosition()+2;

        // The reminder screen receives the class as a Serializable under "class". It also gets,
        // under "date", the time in milliseconds of the Calendar that Helpers.nextDayOfWeek
        // returns for that weekday.
        Intent intent = new Intent(this, ClassesRemindActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("class", item);
        intent.putExtras(b);
        intent.putExtra("date", Helpers.nextDayOfWeek(dayOfWeek).getTimeInMillis());
        startActivity(intent);
    }
}
