/*
 * Shows a seven-tab, Monday-first week of classes in one of two modes, chosen by the "classlevel"
 * extra: -1 loads the signed-in member's booked schedule, and a positive value loads all club
 * classes of that level. Both loaders rebuild classesList as a map from day name to items, build a
 * new ClassesPagerAdapter over it and reselect currentTabIndex. That index starts at today and
 * follows the user's swipes. Pull-to-refresh reruns the loader for the current mode, and tapping a
 * class opens ClassesRemindActivity with the item and a date for the selected weekday.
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
import com.zalvaro.m76.api.models.MemberScheduleJSON;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.classes.AppProfile;
import com.zalvaro.m76.classes.ClassesItem;
import com.zalvaro.m76.fragments.ClassesListFragment;
import com.zalvaro.m76.utils.Helpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberScheduleActivity extends AppCompatActivity implements ClassesListFragment.OnFragmentInteractionListener {

    private static final String TAG = "MemberScheduleActivity";

    private View mView;

    /**
     * Holds Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) until onCreate turns it into a
     * Monday-first tab index.
     */
    private int weekday;

    /**
     * Page order handed to the pager adapter: index 0 is Monday and 6 is Sunday, matching the tabs
     * and the index arithmetic in onCreate and onFragmentClickClass.
     */
    private String dayName[] = {"Monday", "Tuesday", "Wednesday" , "Thursday" , "Friday" , "Saturday" , "Sunday"};

    /**
     * Maps a day name to that day's classes; a new map replaces it at the start of each load.
     */
    private HashMap<String,ArrayList<ClassesItem>> classesList = new HashMap<>();
    private ClassesPagerAdapter classesPagerAdapter;

    private ViewPager mViewPager;
    private TabLayout tabView;

    /**
     * The tab shown after each load. It starts at today and is updated by page swipes, so a
     * refresh keeps the day the user was looking at.
     */
    private int currentTabIndex = 0;
    private ProgressBar mProgressBar;
    private TextView mNoData;

    private SwipeRefreshLayout swipeLayout;

    /**
     * -1 selects the member schedule, and a positive value is the level that classes must match.
     * 0, the default when the extra is absent, loads nothing at start-up.
     */
    public int classlevel = 0;

    private MyApp mApp;

    private AppProfile appProfile;

    private UserJSON USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Bundle bundle = getIntent().getExtras();

        // getInt returns 0 for a missing key, so only positive values or exactly -1 are copied;
        // anything else leaves classlevel at 0.
        if(bundle.getInt("classlevel") > 0){
            this.classlevel = bundle.getInt("classlevel");
        }else if (bundle.getInt("classlevel") == -1){
            this.classlevel = bundle.getInt("classlevel");
        }

        mApp = (MyApp) getApplication();

        appProfile = ((MyApp) getApplication()).getAppProfile();

        Calendar calendar = Calendar.getInstance();
        this.weekday = calendar.get(Calendar.DAY_OF_WEEK);

        this.mView = findViewById(R.id.mainView);

            this.tabView = (TabLayout) findViewById(R.id.tabView);

            this.swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
            this.mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
            this.mNoData = (TextView) findViewById(R.id.noData);

            this.USER    = Settings.getInstance(this).getUser();

            this.mViewPager = (ViewPager) findViewById(R.id.classesViewPager);
        // These seven tabs are placeholders; setupWithViewPager rebuilds the tabs from the adapter
        // after each load.
        this.tabView.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.tabView.addTab(this.tabView.newTab().setText("Monday"));
        this.tabView.addTab(this.tabView.newTab().setText("Tuesday"));
        this.tabView.addTab(this.tabView.newTab().setText("Wednesday"));
        this.tabView.addTab(this.tabView.newTab().setText("Thursday"));
        this.tabView.addTab(this.tabView.newTab().setText("Friday"));
        this.tabView.addTab(this.tabView.newTab().setText("Saturday"));
        this.tabView.addTab(this.tabView.newTab().setText("Sunday"));

        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Remembered so that the next adapter rebuild reselects the page the user was
                    // on.
                    currentTabIndex = position;

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        // From Marshmallow on, the framework holo colors are used; earlier versions use the app's
        // own color resources with the same names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            this.swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

        }   else {

            this.swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
                    R.color.holo_green_light,
                    R.color.holo_orange_light,
                    R.color.holo_red_light);

        }

        this.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Refresh uses the same mode test as the first load, except that a classlevel of 0
                // refreshes through loadClasses.
                if (classlevel == -1) {
                    loadMySchedule();
                } else {
                    loadClasses();
                }
            }

        });

        // Map Calendar's Sunday-first day to a Monday-first tab index
        this.weekday--;
        // For example, Monday (2) becomes 1 and then 0, Saturday (7) becomes 5, and Sunday (1)
        // becomes 0 and is moved to 6, the last tab.
        if(this.weekday == 0){
            this.weekday = 6;
        }else{
            this.weekday--;
        }

        this.currentTabIndex = this.weekday;

        Log.i(TAG, "WEEKDAY: " + this.weekday);

        // With classlevel 0 neither loader runs, so the pager stays empty until a pull-to-refresh.
        if(classlevel > 0){
            loadClasses();
        }else if(classlevel == -1){
            loadMySchedule();
        }

    }

    /**
     * Loads the member's booked classes over a date window and groups them by weekday name,
     * keeping each day's list sorted.
     */
    private void loadMySchedule() {
        // A fresh map on every load, as in loadClasses, so a refresh does not add to the last one.
        classesList = new HashMap<>();
        // The user is read from Settings on each call; it supplies both the member number here and
        // the sequence below.
        String memnum = String.valueOf(Settings.getInstance(getBaseContext()).getUser().getMemnum());

        DateFormat simpleDateformat = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
        Calendar c = Calendar.getInstance(Locale.US);
        // The window starts on the first day of the current month, at the current time of day, and
        // ends 40 days later; starting from the 1st of a 31-day month, for example, it ends on the
        // 10th of the next month.
        c.set(Calendar.DATE, 1);
        Date firstDay = c.getTime();
        int days = 40;
        c.setTime(firstDay);
        c.add(Calendar.DAY_OF_YEAR,days);
        Date futureDate = c.getTime();
        // Only the end date goes through Api.ASF().encode; the start date is passed as plain
        // formatted text. Both use the pattern M/d/yyyy hh:mm:ss a in the US locale.
        String futureDateURL = Api.ASF().encode(simpleDateformat.format(futureDate));
        String currentDateURL = simpleDateformat.format(firstDay);
        String seq  = String.valueOf(Settings.getInstance(getBaseContext()).getUser().getSequence());

        Api.ASF().getMemberSchedule(appProfile.getAPIPw(), appProfile.getClubId(), memnum, seq, currentDateURL, futureDateURL, new Callback<ArrayList<MemberScheduleJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<MemberScheduleJSON>> call, Response<ArrayList<MemberScheduleJSON>> response) {
                swipeLayout.setRefreshing(false);
                mNoData.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);

                // A 200 fills the pager and a 204 shows the no-data text. Any other code only logs
                // and shows a Snackbar, leaving the previous pages in place.
                if (response.code() == 200) {

                    for (MemberScheduleJSON item : response.body() ){
                        ClassesItem cItem = new ClassesItem();
                        cItem.setClassName(item.getName());
                        cItem.setPaid(item.getPaid());

                        // The start time is shown on a 12-hour clock, so 14:05 becomes "02:05 PM".
                        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);

                        cItem.setDateTime(timeFormat.format(item.getStartDateTime()));
                        cItem.setEventDate(item.getStartDateTime());

                        // The grouping key is the full English day name in upper case, such as
                        // "MONDAY", computed from the start time.
                        SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.US); // the day of the week
                        String dayname = dayNameFormat.format(item.getStartDateTime()).toUpperCase();
                        cItem.setDayOf(dayname);
                        // Only the instructor's first name is kept, and the room's description is
                        // used as the room name.
                        cItem.setInstructor(item.getInstructor().getFirstName());
                        cItem.setRoomName(item.getRoom().getDescription());
                        cItem.setNumberTime(item.getStartDateTime().getTime());
                        cItem.setOriginalId(String.valueOf(item.getId()));
                        cItem.setCanCancel(item.isCanCancel());

                        // Each insert re-sorts that day's list by ClassesItem's own ordering, so
                        // items arriving in any order end up sorted; the put only writes back the
                        // same list.
                        if (classesList.containsKey(dayname)) {
                            ArrayList<ClassesItem> list = classesList.get(dayname);
                            list.add(cItem);
                            Collections.sort(list);
                            classesList.put(dayname, list);
                        } else {
                            ArrayList<ClassesItem> list = new ArrayList<>();
                            list.add(cItem);
                            classesList.put(dayname, list);
                        }

                    }

                    // A new adapter is built on each load so the pager shows the freshly built
                    // map.
                    classesPagerAdapter = new ClassesPagerAdapter(getSupportFragmentManager(), dayName, classesList, getBaseContext());

                    mViewPager.setAdapter(classesPagerAdapter);

                    tabView.setupWithViewPager(mViewPager);

                    // Reapplies currentTabIndex because setupWithViewPager recreated the tabs.
                    tabView.getTabAt(currentTabIndex).select();

                } else if (response.code() == 204) {

                    // Clears the same views as above once more before showing the no-data message.
                    swipeLayout.setRefreshing(false);

                    mProgressBar.setVisibility(View.GONE);

                    mNoData.setVisibility(View.VISIBLE);

                    mNoData.setText(R.string.no_data);

                } else {

                    Log.e(TAG, "ERROR CODE: " + response.code());
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG)
                            .show();

                }
            }

            @Override
            public void onFailure(Call<ArrayList<MemberScheduleJSON>> call, Throwable t) {
                // On a network failure the pages are left as they were, and the no-internet text
                // is shown.
                t.printStackTrace();

                swipeLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);

                mNoData.setVisibility(View.VISIBLE);

                mNoData.setText(R.string.no_internet);

            }
        });
    }

    /**
     * Loads every class for the app and location, keeps those whose level equals classlevel, and
     * groups them by the day name the server supplies.
     */
    private void loadClasses() {

        // Shows the refresh spinner here because this method also runs at start-up, not only from
        // a pull.
        this.swipeLayout.setRefreshing(true);

        classesList = new HashMap<>();

        String appId        = mApp.getAppId();
        int locationId      = mApp.getLocationId();

       Api.Data().getClasses(appId, locationId, new Callback<ArrayList<HDNClassJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<HDNClassJSON>> call, Response<ArrayList<HDNClassJSON>> response) {
                swipeLayout.setRefreshing(false);
                mNoData.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);

                // Any code other than 200 only hides the spinners and the no-data text; the pages
                // stay as they were.
                if (response.code() == 200) {

                    for ( HDNClassJSON item : response.body() ) {
                        // Classes of other levels are dropped, so a level with no classes gives an
                        // adapter over an empty map.
                        if(item.getLevel() == classlevel){

                            ClassesItem cItem = new ClassesItem();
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
                            cItem.setId(item.getId());
                            cItem.setCanCancel(item.isCanCancel());

                            // Unlike the member schedule, items here keep the server's order
                            // within each day.
                            if (classesList.containsKey(item.getDayname())) {
                                classesList.get(item.getDayname()).add(cItem);
                            } else {
                                ArrayList<ClassesItem> list = new ArrayList<>();
                                list.add(cItem);
                                classesList.put(item.getDayname(), list);
                            }

                        }
                    }

                    classesPagerAdapter = new ClassesPagerAdapter(getSupportFragmentManager(), dayName, classesList, getBaseContext());

                    mViewPager.setAdapter(classesPagerAdapter);

                    tabView.setupWithViewPager(mViewPager);

                    tabView.getTabAt(currentTabIndex).select();

                }

            }

            @Override
            public void onFailure(Call<ArrayList<HDNClassJSON>> call, Throwable t) {

                t.printStackTrace();

                swipeLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);

                mNoData.setVisibility(View.VISIBLE);

                mNoData.setText(R.string.no_internet);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean output;

        switch (item.getItemId()) {

            // Up navigation finishes the screen and still passes the item to the default handler
            // for its return value.
            case android.R.id.home:

                finish();

                output = super.onOptionsItemSelected(item);

                break;

            default:

                output = super.onOptionsItemSelected(item);

                break;

        }

        return output;

    }

    @Override
    public void onFragmentClickClass(ClassesItem item) {

        // Converts the Monday-first tab position to Calendar.DAY_OF_WEEK numbering. Tab 6 (Sunday)
        // gives 1, and any other tab adds 2, so Monday (0) gives 2 and Saturday (5) gives 7.
        int dayOfWeek = (this.tabView.getSelectedTabPosition() == 6 ? 1 : (this.tabView.getSelectedTabPosition()+2));

        Intent intent = new Intent(this, ClassesRemindActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("class", item);
        intent.putExtras(b);
        // The date is sent as epoch milliseconds from Helpers.nextDayOfWeek for that weekday, and
        // the mySchedule extra is set to true in both modes.
        intent.putExtra("date", Helpers.nextDayOfWeek(dayOfWeek).getTimeInMillis());
        intent.putExtra("mySchedule", true);
        startActivity(intent);
    }
}
