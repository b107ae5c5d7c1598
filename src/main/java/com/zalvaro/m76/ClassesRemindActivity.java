/*
 * Shows one class passed in the launching intent and lets the member reserve it, cancel it, rate
 * it and save a calendar reminder for it. onCreate reads the class, picks the stored location
 * whose id matches the app's location id and fills the views. It then chooses which buttons appear
 * from the profile's provider id and from whether the screen was opened from the member's
 * schedule. For provider 5 it asks the ASF API for capacity and eligibility, and that answer sets
 * the needPurchase and waitlist fields that the reserve button reads later. Provider 5
 * reservations go through an ASF booking followed by a Data API reservation, while other providers
 * post to the Data API directly. A confirmed Data API reservation, or the menu's save action, goes
 * through the calendar-permission check to a one-hour calendar entry and then closes the screen.
 */
package com.zalvaro.m76;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.ClassDetailJSON;
import com.zalvaro.m76.api.models.LocationJSON;
import com.zalvaro.m76.api.models.MemberPOSBucketsJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;
import com.zalvaro.m76.classes.AppProfile;
import com.zalvaro.m76.classes.ClassesItem;
import com.zalvaro.m76.utils.Helpers;
import com.zalvaro.m76.utils.IcsCalendar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the map callback in onCreate, so the map is filled in onMapReady using the
 * location chosen earlier in onCreate.
 */
public class ClassesRemindActivity extends AppCompatActivity implements OnMapReadyCallback {
    private CollapsingToolbarLayout mToolbarLayout;
    private TextView mDayName;
    private TextView mTimeHour;
    private TextView mTimeMinutes;
    private TextView mTimePart;
    private TextView mInstructor;
    private TextView mRoom;
    private TextView mPrice;
    private TextView mAbout;
    private TextView mCountBookedMembers;

    private RatingBar mRating;
    private CardView btnCardTime;
    /**
     * Start time of the class, built in onCreate from the intent's date and the class's time text.
     * createRemind uses it as the reminder start. If parsing fails it keeps the moment the screen
     * opened.
     */
    private Calendar mCalendar;

    private GoogleMap mMap;
    private CardView btnCardDate;

    private String strClassName;
    private String strTrainer;
    private String strRoom;

    /**
     * The class shown, read from the "class" extra. onCreate dereferences it at once, so the
     * launching intent must supply it.
     */
    private ClassesItem mClass;

    private AppProfile appProfile;
    /**
     * True when the "mySchedule" extra is set. It decides cancel versus reserve buttons, the
     * member-specific versus class-wide detail lookup, which button the progress bar replaces, and
     * whether the spin button can show.
     */
    private boolean isMySchedule = false;
    private View mView;

    private AppCompatButton mReserveBtn;
    private AppCompatButton mCancelReserveBtn;
    private AppCompatButton mSpinlReserveBtn;

    /**
     * Request code sent with the calendar permission request and matched again in
     * onRequestPermissionsResult.
     */
    public final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Starts true, so a provider 5 reserve tap opens the purchase screen unless a detail response
     * has cleared it. The detail callbacks set it from the session check.
     */
    private boolean needPurchase = true;
    /**
     * Set by the detail callbacks when the booked count reaches capacity. A reserve tap then calls
     * makeReservation with "AddWL" instead of "Book".
     */
    private boolean waitlist = false;
    private TextView mCancelReservMessage;

    /**
     * Stored location whose id equals the app's location id. It stays null when none matches, and
     * onMapReady then adds no marker.
     */
    private LocationJSON location;
    private MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_remind);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        myApp = (MyApp) getApplication();

        appProfile = ((MyApp) getApplication()).getAppProfile();

        mClass = (ClassesItem)getIntent().getSerializableExtra("class");
        isMySchedule = getIntent().getBooleanExtra("mySchedule", false);
        // The calendar reminder's title and description.
        strClassName = mClass.getClassName();
        strTrainer = mClass.getInstructor();

        // Find the location the user belongs to
        Settings setting = Settings.getInstance(this);
        ArrayList<LocationJSON> locations = setting.getLocations();

        // The loop does not stop at a match, so if several stored locations share the id, the last
        // one wins.
        for (LocationJSON storedLocation : locations) {
            if (storedLocation.getId() == myApp.getLocationId()) {
                location = storedLocation;
            }
        }

        mView = findViewById(R.id.mainView);
        mDayName = (TextView) findViewById(R.id.classDayOf);
        mTimeHour = (TextView) findViewById(R.id.classTimeHour);
        mTimeMinutes = (TextView) findViewById(R.id.classTimeMinutes);
        mTimePart = (TextView) findViewById(R.id.classTimePart);
        mInstructor = (TextView) findViewById(R.id.classInstructor);
        mRoom = (TextView) findViewById(R.id.classRoomName);
        mPrice = (TextView) findViewById(R.id.classPrice);
        mAbout = (TextView) findViewById(R.id.classAbout);
        mCountBookedMembers = (TextView) findViewById(R.id.countBookedMembers);
        mRating = (RatingBar) findViewById(R.id.rating);
        mReserveBtn = (AppCompatButton) findViewById(R.id.reserveBtn);
        mCancelReserveBtn = (AppCompatButton) findViewById(R.id.cancelReserveBtn);
        mSpinlReserveBtn = (AppCompatButton) findViewById(R.id.spinlReserveBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mCancelReservMessage = (TextView) findViewById(R.id.cancelReserveMessage);

        // The provider id is parsed from its string at each check here and below. Provider 5 picks
        // cancel or reserve by where the screen was opened from. Provider 6 and every other
        // provider show only the reserve button, and only the last branch relabels it.
        if (Integer.parseInt(appProfile.getProviderId()) == 5) {
            if (isMySchedule) {
                // From the schedule, a class that cannot be canceled keeps its cancel button
                // visible but disabled and greyed, with the explanatory message shown.
                if (mClass.isCanCancel()) {
                    mCancelReservMessage.setVisibility(View.GONE);
                    mCancelReserveBtn.setVisibility(View.VISIBLE);
                    mCancelReserveBtn.setEnabled(true);
                } else {
                    mCancelReservMessage.setVisibility(View.VISIBLE);
                    mCancelReserveBtn.setEnabled(false);
                    mCancelReserveBtn.getBackground().setTint(Color.parseColor("#9a9a9a"));
                }
                mCancelReserveBtn.setVisibility(View.VISIBLE);
                mReserveBtn.setVisibility(View.GONE);
            } else {
                mCancelReservMessage.setVisibility(View.GONE);
                mReserveBtn.setVisibility(View.VISIBLE);
                mCancelReserveBtn.setVisibility(View.GONE);
            }
        } else if (Integer.parseInt(appProfile.getProviderId()) == 6) {
            mCancelReservMessage.setVisibility(View.GONE);
            mReserveBtn.setVisibility(View.VISIBLE);
            mCancelReserveBtn.setVisibility(View.GONE);
        } else {
            mCancelReservMessage.setVisibility(View.GONE);
            mReserveBtn.setVisibility(View.VISIBLE);
            mCancelReserveBtn.setVisibility(View.GONE);
            mReserveBtn.setText("Reserve Class");
        }

        // Provider 5 books through makeReservation, whose type depends on the waitlist flag set by
        // the detail lookup. Every other provider posts directly to the Data API with the class
        // id, the stored user id and the event day as yyyy-MM-dd.
        mReserveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.parseInt(appProfile.getProviderId()) == 5) {
                    if (waitlist) {
                        makeReservation("AddWL");
                    } else {
                        makeReservation("Book");
                    }
                } else {
                    String classid = String.valueOf(mClass.getId());
                    String userid = String.valueOf(Settings.getInstance(getBaseContext()).getUser().getId());

                    SimpleDateFormat parseDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String ddate = parseDate.format(mClass.getEventDate());
                    makeReserve(classid, userid, ddate);
                }
            }
        });

        mCancelReserveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReservation();
            }
        });

        // The fromUser check matters because setRating below runs after this listener is attached.
        // Without it, loading the stored rating would post that rating back to the server.
        mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    updateRating(rating);
                }
            }
        });

        // getMapAsync returns at once and onMapReady runs later; location is already set above, so
        // it is available there.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        mCalendar = Calendar.getInstance();

        // A missing "date" extra gives the epoch (0 ms). Only the day of this date is kept, and
        // the class's time text supplies hours and minutes: a yyyy-MM-dd day plus " 7:30 PM"
        // (uppercased from "7:30 pm") parses with the hh:mm aa pattern to 19:30 that day.
        Date classDate = new Date(getIntent().getLongExtra("date", 0));
        String strRawTime = mClass.getDateTime().toUpperCase();
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
        String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(classDate);

        Date normalDate = new Date();
        // On a ParseException mCalendar keeps the current time from getInstance, so a later
        // reminder would start at the moment the screen opened.
        try {
            normalDate = dateTimeFormat.parse(dateString + " " + strRawTime);

            mCalendar.setTime(normalDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        mDayName.setText(mClass.getDayOf());
        mInstructor.setText(mClass.getInstructor());
        mTimeHour.setText(mClass.getTimeHours());
        mTimeMinutes.setText(mClass.getTimeMinutes());
        mTimePart.setText(mClass.getTimePart());
        if (mClass.getRoomName() == null) {
            mRoom.setText(getString(R.string.no_room));
        } else {
            mRoom.setText(mClass.getRoomName());
        }
        if (mClass.getAbout()!= null) {
            mAbout.setText(mClass.getAbout());
        } else {
            mAbout.setText(getString(R.string.no_class_information));
        }

        mRating.setRating(mClass.getRating());

        // The spin button appears only for schedule entries outside provider 5 whose lowercased
        // name contains "cycle", "spin" or "cycling". Its click listener is attached whenever the
        // screen was opened from the schedule, even while the button is hidden.
        if (isMySchedule) {
            if (Integer.parseInt(appProfile.getProviderId()) != 5) {
                if (mClass.getClassName().toLowerCase().contains("cycle") ||
                        mClass.getClassName().toLowerCase().contains("spin") ||
                        mClass.getClassName().toLowerCase().contains("cycling")) {
                    mSpinlReserveBtn.setVisibility(View.VISIBLE);
                } else {
                    mSpinlReserveBtn.setVisibility(View.GONE);
                }
            } else {
                mSpinlReserveBtn.setVisibility(View.GONE);
            }
            mSpinlReserveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeSpinReservation();
                }
            });
        } else {
            mSpinlReserveBtn.setVisibility(View.GONE);
        }

        // Paid classes show "$$" and free ones the free string. The color lookup passes a theme on
        // API 23 and above, where the one-argument form is deprecated.
        boolean isPaid = mClass.isPaid();

        if (isPaid) {
            mPrice.setText("$$");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPrice.setTextColor(getResources().getColor(R.color.color_classes_price_paid, null));
            } else {
                mPrice.setTextColor(getResources().getColor(R.color.color_classes_price_paid));
            }
        } else {
            mPrice.setText(getString(R.string.free));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPrice.setTextColor(getResources().getColor(R.color.color_classes_price_free, null));
            } else {
                mPrice.setTextColor(getResources().getColor(R.color.color_classes_price_free));
            }
        }

        // Only provider 5 fetches live capacity; other providers get an empty booked-count line.
        switch(Integer.parseInt(appProfile.getProviderId())) {
            case 5:
                loadDataAFS();
                break;

            default:
                mCountBookedMembers.setText("");
                break;
        }
    }

    /**
     * Posts the reservation to the Data API. Only a 200 response confirms and starts the reminder
     * flow. Other codes are ignored, and a failure shows the no-internet message.
     */
    private void makeReserve(String classid, String userid, String ddate) {
        Api.Data().reserveClass(classid, userid, ddate, new Callback<ResponseJSON>() {
            @Override
            public void onResponse(Call<ResponseJSON> call, Response<ResponseJSON> response) {
                if (response.code() == 200) {
                    Snackbar.make(mView, "Your class is saved", Snackbar.LENGTH_LONG).show();
                    Toast.makeText(ClassesRemindActivity.this, "Your class is saved", Toast.LENGTH_LONG).show();
                    // createRemindWrapper either writes the reminder and finishes this activity,
                    // or first goes through the permission prompt.
                    createRemindWrapper();
                }
            }
            @Override
            public void onFailure(Call<ResponseJSON> call, Throwable t) {
                t.printStackTrace();
                Snackbar.make(mView, R.string.no_internet, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The reserve button is disabled and greyed until a detail callback decides whether it can be
     * used. In the event date string, month and day have no leading zeros and the time is 12-hour
     * with seconds and AM/PM. Only the class-wide lookup sends that string.
     */
    private void loadDataAFS() {
        mReserveBtn.setEnabled(false);
        mReserveBtn.getBackground().setTint(Color.parseColor("#9a9a9a"));
        DateFormat dateFormat = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
        String dateString = dateFormat.format(mClass.getEventDate());
        Log.i("ClassDetail", "Event date: " +  dateString);

        if (isMySchedule) {
            getASFClassMemberDetail();
        } else {
            getASFClassDetail(dateString);
        }
    }
    /**
     * Member-specific lookup used when opened from the schedule. The member id is the stored
     * member number followed by the sequence as text: number 1234 and sequence 1 give "12341".
     * Besides capacity and eligibility, it reads the member's enrollment status.
     */
    private void getASFClassMemberDetail() {
        String memNum = String.valueOf(Settings.getInstance(this).getUser().getMemnum());
        String memSeq = String.valueOf(Settings.getInstance(this).getUser().getSequence());

        Api.ASF().getClassMemberDetail(
                appProfile.getAPIPw(),
                appProfile.getClubId(),
                mClass.getOriginalId(),
                mClass.getInstanceID(),
                memNum + memSeq,
                new Callback<ArrayList<ClassDetailJSON>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ClassDetailJSON>> call, Response<ArrayList<ClassDetailJSON>> response) {
                        if (response.code() == 200) {
                            // Each item rewrites the same views and flags, so when the reply holds
                            // several items the last one decides the final state.
                            for (ClassDetailJSON item: response.body()) {
                                int booked = item.getTotalBooked();
                                int max = item.getMaxCapacity();
                                int waitlistbooked = item.getWaitlistBooked();

                                // With no one on the wait list the plain booked-of-capacity text
                                // is used, otherwise the wait-list variant. Both format booked
                                // then max, e.g. 18 and 20.
                                if (waitlistbooked == 0) {
                                    mCountBookedMembers.setText(String.format(getString(R.string.out_of_member).toUpperCase(), booked, max));
                                } else {
                                    mCountBookedMembers.setText(String.format(getString(R.string.out_of_member_waitlist).toUpperCase(), booked, max));
                                }
                                // An ineligible member gets a disabled button and the sorry
                                // message ending in the capitalized day name. needPurchase and
                                // waitlist keep their earlier values.
                                if (!item.isCanSchedule()) {
                                    mReserveBtn.setEnabled(false);
                                    mReserveBtn.getBackground().setTint(Color.parseColor("#9a9a9a"));
                                    mCancelReservMessage.setVisibility(View.VISIBLE);
                                    mCancelReservMessage.setText(getString(R.string.sorry_you_can_not_schedule_msg) + Helpers.capitalize(mDayName.getText().toString()));
                                } else if (item.getPaid()) {
                                    if (gotPaymentMethod(mClass.getClassName())) {
                                        needPurchase = false;
                                        // Full means booked at or above capacity. With 20 booked
                                        // of 20 the label switches to the wait list and waitlist
                                        // is set, so a tap sends "AddWL"; with 19 of 20 a tap
                                        // sends "Book".
                                        if (booked >= max) {
                                            mReserveBtn.setEnabled(true);
                                            mReserveBtn.getBackground().setTint(Helpers.getResourceColor(getBaseContext(), R.color.holo_red_light));
                                            mReserveBtn.setText("Add to wait list");
                                            waitlist = true;
                                        } else {
                                            mReserveBtn.setEnabled(true);
                                            waitlist = false;
                                            mReserveBtn.setText("Reserve");
                                            mReserveBtn.getBackground().setTint(Helpers.getResourceColor(getBaseContext(), R.color.holo_red_light));
                                        }
                                    }  else {
                                        needPurchase = true;
                                        mReserveBtn.setEnabled(true);
                                        mReserveBtn.getBackground().setTint(Helpers.getResourceColor(getBaseContext(), R.color.holo_red_light));
                                        mReserveBtn.setText(getString(R.string.purchase_session));
                                    }
                                } else {
                                    needPurchase = false;
                                    if (booked >= max) {
                                        mReserveBtn.setEnabled(true);
                                        mReserveBtn.getBackground().setTint(Helpers.getResourceColor(getBaseContext(), R.color.holo_red_light));
                                        mReserveBtn.setText("Add to wait list");
                                        waitlist = true;
                                    } else {
                                        mReserveBtn.setEnabled(true);
                                        waitlist = false;
                                        mReserveBtn.setText("Reserve");
                                        mReserveBtn.getBackground().setTint(Helpers.getResourceColor(getBaseContext(), R.color.holo_red_light));
                                    }
                                }

                                // The enrollment status replaces the count text set above. Any
                                // status other than these two leaves the count text as it is.
                                String enrollStatus = item.getEnrollStatus();
                                if (enrollStatus.equals("Reserved")) {
                                    mCountBookedMembers.setText("YOU'RE RESERVED");
                                    mCountBookedMembers.setTextColor(Color.parseColor("#9a9a9a"));
                                } else if (enrollStatus.equals("Waitlisted")) {
                                    mCountBookedMembers.setText("YOU'RE ON WAIT LIST");
                                    mCountBookedMembers.setTextColor(Color.parseColor("#9a9a9a"));
                                }
                            }
                        } else if (response.code() == 204) {
                            mCountBookedMembers.setText("");
                            Snackbar
                                    .make(mView, getResources().getString(R.string.no_data), Snackbar.LENGTH_LONG).show();
                        } else {
                            // Any other code, like a network failure below, clears the count and
                            // leaves the reserve button disabled.
                            mCountBookedMembers.setText("");
                            Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ClassDetailJSON>> call, Throwable t) {
                        t.printStackTrace();
                        mCountBookedMembers.setText("");

                        Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                    }
                });
    }
    /**
     * Class-wide lookup used when not opened from the schedule. The same date string is passed as
     * both the start and the end of the range. The reply is handled like the member lookup, except
     * that the count text is also greyed and no enrollment status is read.
     */
    private void getASFClassDetail(String dateString) {
        Api.ASF().getClassDetail(
                appProfile.getAPIPw(),
                appProfile.getClubId(),
                mClass.getOriginalId(),
                dateString,
                dateString,
                new Callback<ArrayList<ClassDetailJSON>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ClassDetailJSON>> call, Response<ArrayList<ClassDetailJSON>> response) {
                        if (response.code() == 200) {
                            // As in the member lookup, the last item in the reply decides the
                            // final button state and flags.
                            for (ClassDetailJSON item: response.body()) {
                                int booked = item.getTotalBooked();
                                int max = item.getMaxCapacity();
                                int waitlistbooked = item.getWaitlistBooked();

                                if (waitlistbooked == 0) {
                                    mCountBookedMembers.setText(String.format(getString(R.string.out_of_member).toUpperCase(), booked, max));
                                    mCountBookedMembers.setTextColor(Color.parseColor("#9a9a9a"));
                                } else {
                                    mCountBookedMembers.setText(String.format(getString(R.string.out_of_member_waitlist).toUpperCase(), booked, max));
                                    mCountBookedMembers.setTextColor(Color.parseColor("#9a9a9a"));
                                }
                                // The eligibility, payment and capacity decisions here match the
                                // member lookup, including the last-item-wins order.
                                if (!item.isCanSchedule()) {
                                    mReserveBtn.setEnabled(false);
                                    mReserveBtn.getBackground().setTint(Color.parseColor("#9a9a9a"));
                                    mCancelReservMessage.setVisibility(View.VISIBLE);
                                    mCancelReservMessage.setText(getString(R.string.sorry_you_can_not_schedule_msg) + Helpers.capitalize(mDayName.getText().toString()));
                                } else
                                    if (item.getPaid()) {
                                    if (gotPaymentMethod(mClass.getClassName())) {
                                        needPurchase = false;
                                        if (booked >= max) {
                                            mReserveBtn.setEnabled(true);
                                            mReserveBtn.getBackground().setTint(Helpers.getResourceColor(getBaseContext(), R.color.holo_red_light));
                                            mReserveBtn.setText("Add to wait list");
                                            waitlist = true;
                                        } else {
                                            mReserveBtn.setEnabled(true);
                                            waitlist = false;
                                            mReserveBtn.setText("Reserve");
                                            mReserveBtn.getBackground().setTint(Helpers.getResourceColor(getBaseContext(), R.color.holo_red_light));
                                        }
                                    }  else {
                                        needPurchase = true;
                                        mReserveBtn.setEnabled(true);
                                        mReserveBtn.getBackground().setTint(Helpers.getResourceColor(getBaseContext(), R.color.holo_red_light));
                                        mReserveBtn.setText(getString(R.string.purchase_session));
                                    }
                                } else {
                                    needPurchase = false;
                                    if (booked >= max) {
                                        mReserveBtn.setEnabled(true);
                                        mReserveBtn.getBackground().setTint(Helpers.getResourceColor(getBaseContext(), R.color.holo_red_light));
                                        mReserveBtn.setText("Add to wait list");
                                        waitlist = true;
                                    } else {
                                        mReserveBtn.setEnabled(true);
                                        waitlist = false;
                                        mReserveBtn.setText("Reserve");
                                        mReserveBtn.getBackground().setTint(Helpers.getResourceColor(getBaseContext(), R.color.holo_red_light));
                                    }
                                }
                            }
                        } else if (response.code() == 204) {
                            mCountBookedMembers.setText("");
                            Snackbar
                                    .make(mView, getResources().getString(R.string.no_data), Snackbar.LENGTH_LONG).show();
                        } else {
                            mCountBookedMembers.setText("");
                            Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ClassDetailJSON>> call, Throwable t) {
                        t.printStackTrace();
                        mCountBookedMembers.setText("");

                        Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * True when any stored session's trimmed, lowercased description contains the trimmed,
     * lowercased class name. For example, "Spin 45" matches the description "10 spin 45 sessions".
     * A null session list yields false. A blank class name matches any session, since every string
     * contains the empty string.
     */
    private boolean gotPaymentMethod(String className) {
        boolean ok = false;
        ArrayList<MemberPOSBucketsJSON> sessions = Settings.getInstance(getBaseContext()).getMemberSessions();
        if (sessions != null) {
            for (MemberPOSBucketsJSON item: sessions) {
                String desc = item.getDesc().trim().toLowerCase();
                if (desc.contains(className.trim().toLowerCase())) {
                    ok = true;
                    break;
                }
            }
        }
        return ok;
    }

    /**
     * Swaps the progress bar with the button that started the request: the cancel button when
     * opened from the schedule, otherwise the reserve button. Hiding the bar makes that button
     * visible again, whatever its visibility was before.
     */
    private void showProgressBar(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            if (isMySchedule) {
                mCancelReserveBtn.setVisibility(View.GONE);
            } else {
                mReserveBtn.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            if (isMySchedule) {
                mCancelReserveBtn.setVisibility(View.VISIBLE);
            } else {
                mReserveBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the spin reservation screen with the class under the "class" key, the same key this
     * activity reads its own class from.
     */
    private void makeSpinReservation() {
        Intent i = new Intent(this, SpinReserveActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("class", mClass);
        i.putExtras(b);
        startActivity(i);
    }
    /**
     * Assigned in onCreate and used only by showProgressBar.
     */
    private ProgressBar progressBar;
    /**
     * With needPurchase set, this only opens the purchase screen with the class name as "desc" and
     * books nothing. Otherwise it sends the ASF booking, and only once that succeeds the Data API
     * reservation.
     */
    private void makeReservation(String type) {
        if (needPurchase) {
            Intent i = new Intent(this, ClubSessionActivity.class);
            i.putExtra("desc", mClass.getClassName());
            startActivity(i);
        } else {
            showProgressBar(true);
            // The booking id is the member number followed by "01", whereas the member detail
            // lookup appends the stored sequence. Start and end are the same M/d/yyyy day. The
            // instance id is the event date as eight digits: year, then zero-padded month and day.
            String memNum = String.valueOf(Settings.getInstance(this).getUser().getMemnum());
            DateFormat dateFormat = new SimpleDateFormat("M/d/yyyy",Locale.US);
            String dateString = dateFormat.format(mClass.getEventDate());
            DateFormat dateFormatInstance = new SimpleDateFormat("yyyyMMdd",Locale.US);
            String instanceid = dateFormatInstance.format(mClass.getEventDate());
            HashMap<String, String> params = new HashMap<>();
            params.put("id", memNum + "01");
            params.put("startdate", dateString);
            params.put("enddate", dateString);
            params.put("type", type);
            params.put("instanceid", instanceid);

            // Values for the follow-up Data API reservation are computed here so the callback can
            // use them after the ASF call returns.
            String classid = String.valueOf(mClass.getId());
            String userid = String.valueOf(Settings.getInstance(getBaseContext()).getUser().getId());
            SimpleDateFormat parseDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String ddate = parseDate.format(mClass.getEventDate());

            Api.ASF().setClassBooking(
                    appProfile.getAPIPw(),
                    appProfile.getClubId(),
                    mClass.getOriginalId(),
                    params,
                    new Callback<ResponseJSON>() {
                        @Override
                        public void onResponse(Call<ResponseJSON> call, Response<ResponseJSON> response) {
                            showProgressBar(false);
                            switch(response.code()) {
                                case 200:
                                    // A successful reservation here can close the activity
                                    // through the reminder flow.
                                    makeReserve(classid, userid, ddate);
                                    // The dialog appears at once, while makeReserve is still
                                    // pending, so it comes before the save confirmation and any
                                    // permission prompt.
                                    showMessageOK(getString(R.string.purchase_msg_title), getString(R.string.purchase_msg_text));
                                    break;
                                // Each known failure code maps to its own snackbar, and 304
                                // reports the class as already booked. Any unlisted code gets the
                                // generic system error.
                                case 401:
                                    Snackbar.make(mView, R.string.purchase_unauthorized_msg_text, Snackbar.LENGTH_LONG).show();
                                    break;
                                case 406:
                                    Snackbar.make(mView, R.string.purchase_class_is_full_msg_text, Snackbar.LENGTH_LONG).show();
                                    break;
                                case 409:
                                    Snackbar.make(mView, R.string.purchase_issue_purchasing_class_msg_text, Snackbar.LENGTH_LONG).show();
                                    break;
                                case 304:
                                    Snackbar.make(mView, R.string.purchase_class_already_booked_msg_text, Snackbar.LENGTH_LONG).show();
                                    break;
                                default:
                                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseJSON> call, Throwable t) {
                            Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                            showProgressBar(false);
                        }
                    });
        }
    }

    /**
     * Sends the same booking request as makeReservation with type "Cancel", without the purchase
     * check or the Data API step. A 200 only shows a dialog: the buttons and count are not
     * refreshed and the screen stays open. A 304 reports that the class cannot be canceled.
     */
    private void cancelReservation() {showProgressBar(true);
        String memNum = String.valueOf(Settings.getInstance(this).getUser().getMemnum());
        DateFormat dateFormat = new SimpleDateFormat("M/d/yyyy",Locale.US);
        String dateString = dateFormat.format(mClass.getEventDate());
        DateFormat dateFormatInstance = new SimpleDateFormat("yyyyMMdd",Locale.US);
        String instanceid = dateFormatInstance.format(mClass.getEventDate());
        HashMap<String, String> params = new HashMap<>();
        params.put("id", memNum + "01");
        params.put("startdate", dateString);
        params.put("enddate", dateString);
        params.put("type", "Cancel");
        params.put("instanceid", instanceid);

        Api.ASF().setClassBooking(
                appProfile.getAPIPw(),
                appProfile.getClubId(),
                mClass.getOriginalId(),
                params,
                new Callback<ResponseJSON>() {
                    @Override
                    public void onResponse(Call<ResponseJSON> call, Response<ResponseJSON> response) {
                        showProgressBar(false);
                        switch(response.code()) {
                            case 200:
                                showMessageOK(getString(R.string.purchase_cancel_msg_title), getString(R.string.purchase_class_canceled_msg_text));
                                break;
                            case 304:
                                Snackbar.make(mView, R.string.purchase_class_cannot_canceled_msg_text, Snackbar.LENGTH_LONG).show();
                                break;
                            default:
                                Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseJSON> call, Throwable t) {
                        Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                        showProgressBar(false);
                    }
                });
    }

    /**
     * Posts the class id and the new rating as strings, e.g. 3.5 stars become "3.5". The response
     * code is only logged, and only a network failure is shown to the user.
     */
    private void updateRating(float rate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("classid", String.valueOf(mClass.getId()));
        params.put("rate", String.valueOf(rate));
        Api.Data().setClassRating(
                params, new Callback<ResponseJSON>() {
            @Override
            public void onResponse(Call<ResponseJSON> call, Response<ResponseJSON> response) {
                Log.i("SET_RATE", "CODE: " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseJSON> call, Throwable t) {
                Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * initActivityObj is called before the entry is made. The entry uses the class name and
     * trainer as its texts and ends 60 * 60 * 1000 = 3,600,000 ms (one hour) after the class
     * start. On success the activity closes; any exception shows a failure toast and leaves the
     * screen open.
     */
    private void createRemind() {
        try {
            IcsCalendar.initActivityObj(this);
            IcsCalendar.IcsMakeNewCalendarEntry(strClassName, strTrainer, null,
                    mCalendar.getTimeInMillis(), mCalendar.getTimeInMillis() + 60 * 60 * 1000,
                    false, true,
                    1, 5);

            finish();

        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, R.string.failed_create_reminder, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Writes the reminder at once when calendar write access is granted. Otherwise it requests
     * access, and createRemind runs later from onRequestPermissionsResult only if the user grants
     * it.
     */
    private void createRemindWrapper() {
        // Check if we have permission to write to the calendar
        int writeCalendarPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALENDAR);

        if (writeCalendarPermission != PackageManager.PERMISSION_GRANTED) {
            // When no rationale is expected, a confirmation dialog comes first and the request is
            // made only on OK; Cancel ends the flow without a reminder. When a rationale is
            // expected, the request is made directly.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_CALENDAR)) {
                showMessageOKCancel(getString(R.string.need_allow_access_to_contacts),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ClassesRemindActivity.this,
                                        new String[] {Manifest.permission.WRITE_CALENDAR},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_CALENDAR},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }

        createRemind();
    }

    //region Private methods
    private void showMessageOK(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }

    /**
     * OK runs the given listener, and Cancel only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Does nothing until onMapReady has stored the map. After that it replaces every marker with
     * one at the given point and moves the camera there.
     */
    private void addMapMarker(double lat, double lng) {
        if (mMap != null) {
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)));
            moveToMarker(lat, lng);
        }
    }

    /**
     * Animates to the point at zoom 17. It needs mMap to be set, which addMapMarker checks before
     * calling it.
     */
    private void moveToMarker(double lat, double lng) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(lat, lng)).zoom(17.0f).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
    //endregion

    //region Override methods
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_classes_remind_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item starts the same permission-checked reminder flow as a successful Data API
        // reservation, and home closes the screen. Every branch still returns the superclass
        // result.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_menu_remind_save:
                createRemindWrapper();
                return super.onOptionsItemSelected(item);

            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty result array, which Android delivers when the request is interrupted,
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createRemind();
                } else {
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is made static: all gestures are off, as are the compass, the indoor picker and
        // the my-location button, while zoom controls and the map toolbar stay on.
        mMap = googleMap;

        if (mMap != null) {
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setAllGesturesEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(true);
        }
        // With a matched location, one marker titled with its name is placed, the camera jumps
        // there and then animates to zoom 15. Otherwise the map keeps its default view.
        if (location != null) {
            LatLng newloc = new LatLng(location.getLat(), location.getLng());
            mMap.addMarker(new MarkerOptions().position(newloc).title(location.getName()));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(newloc));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15f));
        }
    }
    //endregion
}
