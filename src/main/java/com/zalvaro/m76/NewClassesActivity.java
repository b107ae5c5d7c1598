/*
 * Shows a calendar of days that have classes and, for the tapped day, a list of that day's
 * classes: either the user's own bookings or the classes of one level. onCreate reads the level
 * from the launching intent, wires the views, and picks one of five loaders by level and by the
 * provider id in the app profile. Each loader turns on the refresh spinner, replaces classesList
 * with a fresh map and makes one Retrofit call. On a 200 reply it turns each item into a
 * ClassesItem filed under its local day key, then calls initCalendarEvents, which marks those days
 * and fills the list for today through showClassesByDate. Tapping a class opens
 * ClassesRemindActivity unless the user is a guest.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvaro.m76.adapters.ClassesListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.ClassScheduleJSON;
import com.zalvaro.m76.api.models.HDNClassJSON;
import com.zalvaro.m76.api.models.MemberScheduleJSON;
import com.zalvaro.m76.classes.AppProfile;
import com.zalvaro.m76.classes.ClassesItem;
import com.zalvaro.m76.utils.Helpers;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets row taps from ClassesListAdapter through onItemClicked, because the adapter is built with
 * this activity as both its context and its listener.
 */
public class NewClassesActivity extends AppCompatActivity implements ClassesListAdapter.ItemClickListener {

    /**
     * Its markers come from the keys of classesList, and its day taps drive showClassesByDate.
     */
    private CompactCalendarView mCalendarView;
    /**
     * Maps a local "yyyy-MM-dd" day key to that day's classes. Each loader replaces the whole map.
     */
    private HashMap<String,ArrayList<ClassesItem>> classesList = new HashMap<>();
    /**
     * Locale.US keeps the key digits ASCII on every device, so keys written by the loaders and
     * keys looked up on a tap have the same text. Its time zone is set in onCreate before any
     * loader runs.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * 0 is the user's own schedule; 1, 2 and 3 pick the classes, training and massage titles in
     * onCreate, and loadASFClasses filters on it. It stays 0 unless the intent carries a positive
     * value.
     */
    public int classlevel = 0;
    private RecyclerView mRecyclerView;
    private MyApp mApp;
    private View mView;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private static final String TAG = "NewClassesActivity";
    /**
     * Backing list held by the adapter. showClassesByDate clears and refills this same object, so
     * it must not be reassigned, or the adapter would keep the old list.
     */
    private ArrayList<ClassesItem> classesArrayList = new ArrayList<>();
    /**
     * Shown when a load fails or the chosen day has no classes; it is toggled against the
     * RecyclerView.
     */
    private LinearLayout mNoDataContainer;
    private TextView mNoDataTitle;
    private AppProfile appProfile;

    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_classes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // All day keys in classesList and every lookup go through this one formatter. It uses the
        // device's time zone, as the calendar's tapped days and markers do, so a class at 20:00
        // local on the 3rd is filed under the 3rd.
        dateFormat.setTimeZone(TimeZone.getDefault());
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 for a missing key, so a missing, zero or negative level leaves
        // classlevel at 0, which is the own-schedule mode.
        if (bundle.getInt("classlevel") > 0) {
            classlevel = bundle.getInt("classlevel");
        }
        mApp = ((MyApp) getApplication());
        appProfile = mApp.getAppProfile();
        mView = findViewById(R.id.mainView);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // A pull reloads by building the screen again, which runs this level's loader.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recreate();
            }
        });
        mNoDataTitle = (TextView) findViewById(R.id.noDataTitle);
        mCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        mNoDataContainer = (LinearLayout) findViewById(R.id.noDataContainer);
        // The title stays visible and only its container is toggled. The container starts hidden
        // until a load or a day lookup decides.
        mNoDataTitle.setVisibility(View.VISIBLE);
        mNoDataContainer.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.listViewClasses);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is given classesArrayList itself, which is why showClassesByDate changes
        // that list in place and then notifies.
        mAdapter = new ClassesListAdapter(classesArrayList, this, this);
        mRecyclerView.setAdapter(mAdapter);

        // Weeks start on Sunday and days of the neighbouring months are drawn. onMonthScroll below
        // is empty, so changing month loads nothing and the markers stay the ones set by
        // initCalendarEvents.
        mCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);
        mCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        mCalendarView.shouldScrollMonth(false);
        mCalendarView.displayOtherMonthDays(true);
        mCalendarView.shouldSelectFirstDayOfMonthOnScroll(false);
        mCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // The tapped date is turned into a day key by the shared formatter, so only its
                // local day matters.
                showClassesByDate(dateClicked);
            }
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {

            }
        });

        // provider 5 uses the ASF API, provider 6 the old weekday-based classes
        switch (classlevel) {
            // Returning here keeps the provider choice after the switch from starting a second
            // loader. Provider 5 reads from the ASF member schedule; any other provider uses the
            // data API by user id.
            case 0:
                setTitle(getString(R.string.my_schedule_activity_title));
                // Integer.parseInt throws NumberFormatException on a provider id that is not a
                // number.
                if (Integer.parseInt(appProfile.getProviderId()) == 5) {
                    loadASFMySchedule();
                } else {
                    loadMySchedule();
                }
                mNoDataTitle.setText(getString(R.string.my_schedule_no_data));
                return;
            case 1:
                setTitle(getString(R.string.classes_activity_title));
                mNoDataTitle.setText(getString(R.string.classes_no_data));
                break;
            case 2:
                setTitle(getString(R.string.training_activity_title));
                mNoDataTitle.setText(getString(R.string.training_no_data));
                break;
            case 3:
                setTitle(getString(R.string.massage_activity_title));
                mNoDataTitle.setText(getString(R.string.massage_no_data));
                break;
        }

            // Any classlevel other than 0 reaches this choice, including values above 3, which set
            // no title. Providers other than 5 and 6 use loadClasses, which takes each class's own
            // event date.
            if (Integer.parseInt(appProfile.getProviderId()) == 5) {
                loadASFClasses();
            } else if (Integer.parseInt(appProfile.getProviderId()) == 6) {
                loadOldClasses();
            } else {
                loadClasses();
            }

    }

    /**
     * Clears the shared list first, so a day with no key leaves the adapter's list empty and shows
     * the no-data container in place of the RecyclerView. A day whose key holds two classes puts
     * both into the list, in the order stored in the map.
     */
    private void showClassesByDate(Date dateClicked) {
        classesArrayList.clear();
        // The key comes from the same formatter that the loaders used, so the time of day in
        // dateClicked has no effect on the lookup.
        String strDate = dateFormat.format(dateClicked);
        if (classesList.containsKey(strDate)) {
            classesArrayList.addAll(classesList.get(strDate));
            mAdapter.notifyDataSetChanged();
            mNoDataContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mNoDataContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds classesList from the data API's classes for this app id and location id, keyed by
     * each item's event date, with no filtering on classlevel.
     */
    private void loadClasses() {
        swipeLayout.setRefreshing(true);
        // The new map is assigned before the call. Until a reply arrives, the calendar still shows
        // the old markers, but taps on those days find nothing.
        classesList = new HashMap<>();
        String appId = mApp.getAppId();
        int locationId = mApp.getLocationId();
        Log.i(TAG, "APP ID: " + appId);
        Log.i(TAG, "locationId: " + locationId);
        Api.Data().getClasses(appId, locationId, new Callback<ArrayList<HDNClassJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<HDNClassJSON>> call, Response<ArrayList<HDNClassJSON>> response) {
                swipeLayout.setRefreshing(false);

                // An empty body shows the no-data container even on a 200 reply. The loop then
                // adds nothing, and initCalendarEvents clears the markers and shows the container
                // for today.
                if (response.body() == null || response.body().size() == 0) {
                    mNoDataContainer.setVisibility(View.VISIBLE);
                } else {
                    mNoDataContainer.setVisibility(View.GONE);
                }

                // Any code other than 200 leaves classesList empty and the calendar markers
                // unchanged, and only shows a Snackbar.
                if (response.code() == 200) {

                    // Each server item is copied field by field. Times and day names stay as the
                    // server's strings, and the event date decides the day key.
                    for (HDNClassJSON item : response.body()) {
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

                        // Classes are grouped by local day key. The day's list is sorted again after
                        // every insert, so it stays in start-time order whatever order the server
                        // returns.
                        if (classesList.containsKey(dateFormat.format(item.getEventDate()))) {
                            ArrayList<ClassesItem> list = classesList.get(dateFormat.format(item.getEventDate()));
                            list.add(cItem);

                            Collections.sort(list, new Comparator<ClassesItem>() {
                                public int compare(ClassesItem p1, ClassesItem p2) {
                                    return p1.getEventDate().compareTo(p2.getEventDate());
                                }});


                            // The list taken from the map was changed in place, so this put stores
                            // the same object again.
                            classesList.put(dateFormat.format(item.getEventDate()), list);
                        } else {
                            ArrayList<ClassesItem> list = new ArrayList<>();
                            list.add(cItem);
                            classesList.put(dateFormat.format(item.getEventDate()), list);
                        }
                    }
                    // Runs once after the whole reply is filed, so the markers and today's list
                    // reflect every class.
                    initCalendarEvents();

                } else {
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<ArrayList<HDNClassJSON>> call, Throwable t) {
                t.printStackTrace();
                swipeLayout.setRefreshing(false);
                mNoDataContainer.setVisibility(View.VISIBLE);
                mNoDataTitle.setText(R.string.no_internet);

            }
        });


    }

    /**
     * Asks the ASF API for the club's classes from today through 14 days ahead. It keeps those on
     * or after today whose level is classlevel or 0, and files them by local day.
     */
    private void loadASFClasses() {
        swipeLayout.setRefreshing(true);
        classesList = new HashMap<>();
        // Calendar.add rolls over month and year ends, so a start near the end of the year gives
        // an end date in the next year. The time zone is the device's.
        Calendar calendar = Calendar.getInstance(Locale.US);
        Date today = calendar.getTime();
        int noOfDays = 14; //end date 14 days from now
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_YEAR, noOfDays);
        Date endDate = calendar.getTime();
        // Only the end date goes through Api.ASF().encode; today's string is passed as it was
        // formatted.
        String endDateURL = Api.ASF().encode(dateFormat.format(endDate));
        String todayURL = dateFormat.format(today);
        String appId = mApp.getAppId();
        int locationId = mApp.getLocationId();
        Log.i(TAG, "APP ID: " + appId);
        Log.i(TAG, "locationId: " + locationId);
        // The key and club id here come from MyApp, while loadASFMySchedule takes its own from
        // appProfile.
        String apipw = mApp.getApp_key();
        String clubid = mApp.getSource_id();
        Api.ASF().getClasses(apipw, clubid, todayURL, endDateURL, new Callback<ArrayList<ClassScheduleJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassScheduleJSON>> call, Response<ArrayList<ClassScheduleJSON>> response) {
                swipeLayout.setRefreshing(false);
                // The container is hidden on any reply. initCalendarEvents shows it again when
                // today has no classes.
                mNoDataContainer.setVisibility(View.GONE);

                if (response.code() == 200) {
                    for (ClassScheduleJSON item : response.body()) {
                        Date event_date = item.getStartDateTime();
                        // Both dates go through the same day pattern and back, so the comparison
                        // looks at days only. A class at 08:00 today, checked at 10:00, gives the
                        // same day value as today and is kept.
                        Date date = Helpers.strToDate("yyyy-MM-dd", dateFormat.format(event_date));
                        Date dateToday = Helpers.strToDate("yyyy-MM-dd", dateFormat.format(new Date()));
                        // level 0 classes are shown for every class level
                        if ((date.getTime() >= dateToday.getTime())
                                && (item.getLevel().getLevel() == classlevel || item.getLevel().getLevel() == 0))
                        {
                            final ClassesItem cItem = new ClassesItem();
                            // Integer.parseInt throws NumberFormatException on a non-numeric ASF
                            // id. The raw string is also kept as originalId below.
                            cItem.setId(Integer.parseInt(item.getId()));

                            // With no locale given, SimpleDateFormat uses the device language, and
                            // the name keeps its case. loadASFMySchedule upper-cases its own
                            // names.
                            SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE");
                            String dayOfTheWeek = dayNameFormat.format(item.getStartDateTime());
                            cItem.setDayOf(dayOfTheWeek);

                            // Gives 12-hour time with a marker: 18:30 becomes 06:30 PM under an
                            // English locale.
                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                            String time = timeFormat.format(item.getStartDateTime());

                            cItem.setDateTime(time);
                            // Price and rating are fixed at zero, and about repeats the room
                            // description, since the values come from the schedule item's fields.
                            cItem.setPrice(0.0f);
                            cItem.setPaid(item.getPaid());
                            cItem.setClassName(item.getName());
                            cItem.setInstructor(item.getInstructor().getFirstName());
                            cItem.setRoomName(item.getRoom().getDescription());
                            cItem.setAbout(item.getRoom().getDescription());
                            cItem.setEventDate(item.getStartDateTime());
                            cItem.setLevel(item.getLevel().getLevel());
                            cItem.setRating(0.0f);
                            cItem.setOriginalId(item.getId());
                            cItem.setCanCancel(item.isCanCancel());
                            // Only this loader fills the waitlist capacity and booked count.
                            cItem.setWaitlist(item.getWaitlistCapacity());
                            cItem.setWaitlistBooked(item.getWaitlistBooked());


                            if (classesList.containsKey(dateFormat.format(event_date))) {
                                ArrayList<ClassesItem> list = classesList.get(dateFormat.format(event_date));
                                list.add(cItem);
                                Collections.sort(list, new Comparator<ClassesItem>() {
                                @Override
                                public int compare(ClassesItem p1, ClassesItem p2) {
                                    return p1.getEventDate().compareTo(p2.getEventDate());
                                    }
                                });
                                classesList.put(dateFormat.format(event_date), list);
                            } else {
                                ArrayList<ClassesItem> list = new ArrayList<>();
                                list.add(cItem);
                                classesList.put(dateFormat.format(event_date), list);
                            }
                        }
                    }
                    // Called only on 200; other codes keep the old markers and show a Snackbar.
                    initCalendarEvents();

                } else {
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<ArrayList<ClassScheduleJSON>> call, Throwable t) {
                t.printStackTrace();
                swipeLayout.setRefreshing(false);
                mNoDataContainer.setVisibility(View.VISIBLE);
                mNoDataTitle.setText(R.string.no_internet);
            }
        });
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values to upper-case English names; java.util.Calendar numbers
     * SUNDAY as 1 and SATURDAY as 7. Any other value gives an empty string, which matches no
     * weekday name in dateFromDay.
     */
    private String getDayOfWeek(int value) {
        String day = "";
        switch (value) {
            case 1:
                day = "SUNDAY";
                break;
            case 2:
                day = "MONDAY";
                break;
            case 3:
                day = "TUESDAY";
                break;
            case 4:
                day = "WEDNESDAY";
                break;
            case 5:
                day = "THURSDAY";
                break;
            case 6:
                day = "FRIDAY";
                break;
            case 7:
                day = "SATURDAY";
                break;
        }
        return day;
    }

    /**
     * Uses the default time zone and locale, as addDays does, so the weekday it reports is the
     * local one.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Calendar.DATE rolls over month and year ends, and a negative count goes back.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Turns a server weekday name into the next date on that weekday, counting today. If today is
     * Friday and the name is MONDAY, it checks Friday, Saturday, Sunday and Monday, then returns
     * the date three days on. A name that never matches runs all nine steps and returns the date
     * nine days ahead.
     */
    private Date dateFromDay(String dayname) {
        Date event_date = Helpers.dateBeginningOfDay().getTime();
        if (dayname.equals("WEDNESDAY")) {
            Log.i(TAG, "APP ID: ");
        }

        // walk forward from today to the next date falling on the given weekday
        for (int i=0; i < 9; i++) {
            // Each step checks the current candidate before moving it one day, so a match on today
            // returns today.
            int dayOfWeek = toCalendar(event_date).get(Calendar.DAY_OF_WEEK);
            String dofw = getDayOfWeek(dayOfWeek);
            if (dofw.equals(dayname)) {
                break;
            }
            event_date = addDays(event_date, 1);
        }
        return event_date;
    }


    /**
     * Makes the same data API call as loadClasses, but dates each class by the next occurrence of
     * its weekday name. A weekly timetable therefore appears once, over the coming days.
     */
    private void loadOldClasses() {
        swipeLayout.setRefreshing(true);
        classesList =  new HashMap<>();

        String appId = mApp.getAppId();
        int locationId = mApp.getLocationId();

        Log.i(TAG, "APP ID: " + appId);
        Log.i(TAG, "locationId: " + locationId);

        Api.Data().getClasses(appId, locationId, new Callback<ArrayList<HDNClassJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<HDNClassJSON>> call, Response<ArrayList<HDNClassJSON>> response) {
                swipeLayout.setRefreshing(false);
                mNoDataContainer.setVisibility(View.GONE);

                if (response.code() == 200) {

                    for (HDNClassJSON item : response.body()) {
                        // Every class with the same weekday name gets the same date here, so all
                        // of them land under one day key.
                        Date event_date = dateFromDay(item.getDayname());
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
                        cItem.setEventDate(event_date);
                        cItem.setLevel(item.getLevel());
                        cItem.setRating(item.getRating());
                        cItem.setOriginalId(item.getOriginalId());
                        cItem.setCanCancel(item.isCanCancel());

                        if (classesList.containsKey(dateFormat.format(event_date))) {
                            ArrayList<ClassesItem> list = classesList.get(dateFormat.format(event_date));
                            list.add(cItem);
                            // Sorts by ClassesItem's natural order rather than by event date. The
                            // classes in one list share one date from dateFromDay, so a date
                            // comparator could not order them.
                            Collections.sort(list);
                            classesList.put(dateFormat.format(event_date), list);
                        } else {
                            ArrayList<ClassesItem> list = new ArrayList<>();
                            list.add(cItem);
                            classesList.put(dateFormat.format(event_date), list);
                        }
                    }
                    initCalendarEvents();

                } else {
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HDNClassJSON>> call, Throwable t) {
                t.printStackTrace();
                swipeLayout.setRefreshing(false);
                mNoDataContainer.setVisibility(View.VISIBLE);
                mNoDataTitle.setText(R.string.no_internet);
            }
        });


    }
    /**
     * Loads the signed-in user's booked classes from the data API by user id, keyed by each item's
     * event date.
     */
    private void loadMySchedule() {
        swipeLayout.setRefreshing(true);
        classesList = new HashMap<>();
        String userid = String.valueOf(Settings.getInstance(getBaseContext()).getUser().getId());

        Api.Data().getMySchedule(userid, new Callback<ArrayList<HDNClassJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<HDNClassJSON>> call, Response<ArrayList<HDNClassJSON>> response) {
                swipeLayout.setRefreshing(false);
                if (response.body() == null || response.body().size() == 0) {
                    mNoDataContainer.setVisibility(View.VISIBLE);
                } else {
                    mNoDataContainer.setVisibility(View.GONE);
                }



                if (response.code() == 200) {
                    for (HDNClassJSON item : response.body()) {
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
                        // Instance id and maximum attendees are copied for bookings but not by
                        // loadClasses.
                        cItem.setInstanceID(item.getInstanceID());
                        cItem.setMaxAttendees(item.getMaxAttendees());

                        if (classesList.containsKey(dateFormat.format(item.getEventDate()))) {
                            ArrayList<ClassesItem> list = classesList.get(dateFormat.format(item.getEventDate()));
                            list.add(cItem);
                            Collections.sort(list, new Comparator<ClassesItem>() {
                                public int compare(ClassesItem p1, ClassesItem p2) {
                                    return p1.getEventDate().compareTo(p2.getEventDate());
                                }});
                            classesList.put(dateFormat.format(item.getEventDate()), list);
                        } else {
                            ArrayList<ClassesItem> list = new ArrayList<>();
                            list.add(cItem);
                            classesList.put(dateFormat.format(item.getEventDate()), list);
                        }
                    }
                    initCalendarEvents();

                } else {
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HDNClassJSON>> call, Throwable t) {
                t.printStackTrace();
                swipeLayout.setRefreshing(false);
                mNoDataContainer.setVisibility(View.VISIBLE);
                mNoDataTitle.setText(R.string.no_internet);
            }
        });


    }

    /**
     * Fetches the member's ASF bookings over a window from the first of this month through 40 days
     * later. It keeps those on or after today and files them by local day.
     */
    private void loadASFMySchedule() {
        classesList = new HashMap<>();
        swipeLayout.setRefreshing(true);

        String memnum = String.valueOf(Settings.getInstance(getBaseContext()).getUser().getMemnum());

        Calendar calendar = Calendar.getInstance(Locale.US);
        // Only the day is set to 1; the time of day stays at now. On the 20th of a 30-day month,
        // the window runs from the 1st to the 11th of the next month, and the past days are
        // dropped below.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        Date today = calendar.getTime();
        int noOfDays = 40; //end date 40 days after the first of the month
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_YEAR, noOfDays);
        Date endDate = calendar.getTime();
        String endDateURL = Api.ASF().encode(dateFormat.format(endDate));
        String todayURL = dateFormat.format(today);

        String sequence = String.valueOf(Settings.getInstance(getBaseContext()).getUser().getSequence());

        Api.ASF().getMemberSchedule(appProfile.getAPIPw(), appProfile.getClubId(), memnum, sequence, todayURL, endDateURL, new Callback<ArrayList<MemberScheduleJSON>>() {

            @Override
            public void onResponse(Call<ArrayList<MemberScheduleJSON>> call, Response<ArrayList<MemberScheduleJSON>> response) {
                swipeLayout.setRefreshing(false);
                mNoDataContainer.setVisibility(View.GONE);

                if (response.code() == 200) {
                    for (MemberScheduleJSON item : response.body()) {
                        Date event_date = item.getStartDateTime();
                        Date date = Helpers.strToDate("yyyy-MM-dd", dateFormat.format(event_date));
                        Date dateToday = Helpers.strToDate("yyyy-MM-dd", dateFormat.format(new Date()));
                        if (date.getTime() >= dateToday.getTime()) {
                            ClassesItem cItem = new ClassesItem();
                            cItem.setClassName(item.getName());
                            cItem.setPaid(item.getPaid());
                            // The time uses Locale.US, while the day name below uses the device
                            // locale and is upper-cased, so English names match getDayOfWeek's
                            // form.
                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                            cItem.setDateTime(timeFormat.format(item.getStartDateTime()));
                            cItem.setEventDate(item.getStartDateTime());
                            SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
                            String dayname = dayNameFormat.format(item.getStartDateTime()).toUpperCase();
                            cItem.setDayOf(dayname);
                            cItem.setInstructor(item.getInstructor().getFirstName());
                            cItem.setRoomName(item.getRoom().getDescription());
                            // Keeps the start as epoch milliseconds alongside the Date.
                            cItem.setNumberTime(item.getStartDateTime().getTime());
                            cItem.setOriginalId(String.valueOf(item.getId()));
                            cItem.setCanCancel(item.isCanCancel());
                            cItem.setInstanceID(item.getInstanceID());
                            cItem.setMaxAttendees(item.getMaxCapacity());

                            if (classesList.containsKey(dateFormat.format(event_date))) {
                                ArrayList<ClassesItem> list = classesList.get(dateFormat.format(event_date));
                                list.add(cItem);

                                // Uses ClassesItem's natural order, as loadOldClasses does, not
                                // the event-date comparator.
                                Collections.sort(list);
                                classesList.put(dateFormat.format(event_date), list);
                            } else {
                                ArrayList<ClassesItem> list = new ArrayList<>();
                                list.add(cItem);
                                classesList.put(dateFormat.format(event_date), list);
                            }
                        }
                    }
                    initCalendarEvents();
                } else if (response.code() == 204) {
                    swipeLayout.setRefreshing(false);
                    mNoDataContainer.setVisibility(View.VISIBLE);
                    mNoDataTitle.setText(R.string.no_data);
                } else {
                    swipeLayout.setRefreshing(false);
                    mNoDataContainer.setVisibility(View.VISIBLE);
                    mNoDataTitle.setText(R.string.no_data);
                    Log.e(TAG, "ERROR CODE: " + response.code());
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MemberScheduleJSON>> call, Throwable t) {
                t.printStackTrace();
                swipeLayout.setRefreshing(false);
                mNoDataContainer.setVisibility(View.VISIBLE);
                mNoDataTitle.setText(R.string.no_internet);
            }
        });

    }

    /**
     * Replaces every calendar marker with one black marker per key in classesList, then shows
     * today's list. A key that fails to parse is skipped with a stack trace, so the other keys
     * still get their markers.
     */
    private void initCalendarEvents() {
        mCalendarView.removeAllEvents();
        for(Map.Entry<String, ArrayList<ClassesItem>> entry : classesList.entrySet()){
            try {
                Date date = Helpers.strToDate("yyyy-MM-dd", entry.getKey());
                Event event = new Event(Color.BLACK, date.getTime());
                mCalendarView.addEvent(event, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Uses today each time, so after a load or a pull-to-refresh the list shows today's
        // classes even if another day was tapped before.
        showClassesByDate(Helpers.dateBeginningOfDay().getTime());
    }

    /**
     * True when the date has the same WEEK_OF_YEAR and YEAR as now. Both calendars come from
     * Calendar.getInstance, so the default locale decides where a week starts.
     */
    public static boolean isDateInCurrentWeek(Date date) {
        Calendar currentCalendar = Calendar.getInstance();
        int week = currentCalendar.get(Calendar.WEEK_OF_YEAR);
        int year = currentCalendar.get(Calendar.YEAR);
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(date);
        int targetWeek = targetCalendar.get(Calendar.WEEK_OF_YEAR);
        int targetYear = targetCalendar.get(Calendar.YEAR);
        return week == targetWeek && year == targetYear;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen and returns to the caller.
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClicked(ClassesItem item) {
        int isGuest = Settings.getInstance(getBaseContext()).getUser().getIsGuest();
        // guests cannot open class details
        if (isGuest != 1) {
            Intent intent = new Intent(this, ClassesRemindActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("class", item);
            intent.putExtras(b);
            intent.putExtra("date", item.getEventDate().getTime());
            if (classlevel == 0) {
                intent.putExtra("mySchedule", true);
            }
            startActivity(intent);
        }
    }
}
