/*
 * Shows one class passed in through the intent and lets the signed-in user reserve a bike in it.
 * onCreate binds the class details, builds one BgeCycleBike per allowed attendee in a grid, and,
 * when a user is stored in Settings, loads the seats already taken. Tapping a free bike asks for
 * confirmation, sends the reservation and, on success, reloads the seats so the grid matches the
 * server. Grid positions count from 0 while the server counts bikes from 1, so each exchange
 * between them adds or subtracts one; a shared progress dialog covers each request.
 */
package com.zalvaro.m76;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.SpinJSON;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;
import com.zalvaro.m76.classes.ClassesItem;
import com.zalvaro.m76.views.BgeCycleBike;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpinReserveActivity extends AppCompatActivity{

    private final static String TAG = SpinReserveActivity.class.getSimpleName();


    private ClassesItem mClass;
    private View mView;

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
    private TextView mCancelReservMessage;

    private Calendar mCalendar;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    /**
     * Read once in onCreate from Settings; null when no one is signed in, in which case the seat
     * map is never fetched.
     */
    private UserJSON USER = null;

    private LayoutInflater inflater;
    private GridLayout gridBikes;
    /**
     * Holds the bike views in grid order, so index d is the bike shown at position d and stands
     * for server bike d + 1.
     */
    private ArrayList<BgeCycleBike> bgesArray;

    /**
     * Shared by processReservation and loadBikeCheckIn; a successful reservation leaves it open
     * and the reload that follows dismisses it.
     */
    ProgressDialog nDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinreservation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        mView = findViewById(R.id.mainView);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        gridBikes = (GridLayout) findViewById(R.id.gridCheckIn);

        // The launching intent has to supply a ClassesItem under "class", since initGrid and the
        // bindings below read from it directly.
        mClass = (ClassesItem) getIntent().getSerializableExtra("class");
        mView = findViewById(R.id.mainView);


        // Get views
        mDayName            = (TextView)    findViewById(R.id.classDayOf);
        mTimeHour           = (TextView)    findViewById(R.id.classTimeHour);
        mTimeMinutes        = (TextView)    findViewById(R.id.classTimeMinutes);
        mTimePart           = (TextView)    findViewById(R.id.classTimePart);
        mInstructor         = (TextView)    findViewById(R.id.classInstructor);
        mRoom               = (TextView)    findViewById(R.id.classRoomName);
        mPrice              = (TextView)    findViewById(R.id.classPrice);
        mAbout              = (TextView)    findViewById(R.id.classAbout);
        mCountBookedMembers = (TextView)    findViewById(R.id.countBookedMembers);
        mRating             = (RatingBar)   findViewById(R.id.rating);

        USER = Settings.getInstance(this).getUser();

        // Has to run before loadBikeCheckIn, because the seat reload resets and indexes bgesArray.
        initGrid();

        mCalendar = Calendar.getInstance();

        // The intent's "date" millis supply only the calendar day; the class's time of day comes
        // from its own string. A missing extra gives 0, the epoch.
        Date classDate = new Date(getIntent().getLongExtra("date", 0));

        String strRawTime = mClass.getDateTime().toUpperCase();
        // Uppercasing the raw time lets "aa" match the AM/PM marker in Locale.US: a class at "7:30
        // pm" becomes "<day> 7:30 PM", which parses to 19:30 on that day, with hh expecting a 1 to
        // 12 hour.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
        SimpleDateFormat parseDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dateString = parseDate.format(classDate);
        // If parsing fails, normalDate keeps the current time and mCalendar stays at now, so the
        // formatting below shows the present moment rather than the class time.
        Date normalDate = new Date();
        try {
            normalDate = dateTimeFormat.parse(dateString + " " + strRawTime);
            mCalendar.setTime(normalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // "LLL d" gives a short month name and the day number, and "HH:mm" gives 24-hour time, so
        // the 7:30 PM example formats as "19:30".
        dateFormat = new SimpleDateFormat("LLL d", Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

        String dayMonth = dateFormat.format(normalDate);
        String time     = timeFormat.format(normalDate);

        // Bind info
        mDayName.setText(mClass.getDayOf());
        mInstructor.setText(mClass.getInstructor());

        mTimeHour.setText(mClass.getTimeHours());
        mTimeMinutes.setText(mClass.getTimeMinutes());
        mTimePart.setText(mClass.getTimePart());

        // A class with no room shows the no_room text instead of an empty label.
        if (mClass.getRoomName() == null) {
            mRoom.setText(getString(R.string.no_room));
        } else {
            mRoom.setText(mClass.getRoomName());
        }

        mRating.setRating(mClass.getRating());

        boolean isPaid = mClass.isPaid();
        mClass.getPrice();

        // Paid classes show "$$" rather than an amount. The getColor overload taking a theme
        // exists from API 23, so older versions use the single-argument form.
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

        // Progress dialog
        nDialog = new ProgressDialog(this);
        // Cancelable, so a back press can close the spinner while the request keeps running.
        nDialog.setMessage("Reserving cycle..");
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        nDialog.setIndeterminate(false);
        nDialog.setCancelable(true);

        // Without a stored user there is no id to compare seats against, so the grid stays as
        // initGrid built it.
        if (null != USER) {
            loadBikeCheckIn();
        }
    }
    // END onCreate()

    /**
     * Reserve Bike
     */
    private void makeReservation(View view) {

        // Only a seat whose stored user is 0 or below counts as free; loadBikeCheckIn sets the
        // user id on taken seats, so tapping one of them does nothing. The dialog shows the
        // 1-based number, e.g. the bike at grid index 2 is offered as "Reserve bike 3".
        final View bikeView;
        int seatuser;

        bikeView = view;
        seatuser = ((BgeCycleBike) view).getUser();

        if(seatuser <= 0){
            String bikeid = String.valueOf(((BgeCycleBike) view).getBikeID() + 1);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Bike Reserve");
            builder.setMessage("Reserve bike " + bikeid);
            builder.setCancelable(true);
            builder.setIcon(R.mipmap.ic_launcher);

            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // bikeView is a final local so this anonymous listener can still reach
                            // the tapped bike after makeReservation has returned.
                            processReservation(bikeView);
                        }
                    });

            builder.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * The server takes 1-based bike ids. On a 200 response the grid is reloaded to show the new
     * seat; any other answer or a failure closes the progress dialog and says so.
     */
    private void processReservation(final View view){
        nDialog.show();

        String classid = mClass.getInstanceID();
        // The user id is read again from Settings rather than from USER; both come from the same
        // stored JSON.
        String userid = String.valueOf(Settings.getInstance(this).getUser().getId());
        String bikeid = String.valueOf(((BgeCycleBike) view).getBikeID()+1);

        Api.Data().reserveSpinBike(classid, userid, bikeid, new Callback<ResponseJSON>() {
            @Override
            public void onResponse(Call<ResponseJSON> call, Response<ResponseJSON> response) {
                if (response.code() == 200) {
                    // The dialog is left showing; loadBikeCheckIn shows it again and dismisses it
                    // once the seat list arrives.
                    loadBikeCheckIn();
                } else {
                    nDialog.dismiss();
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseJSON> call, Throwable t) {
                t.printStackTrace();
                nDialog.dismiss();
                // Every failure is reported as no internet, whatever its cause, including a
                // response body that could not be converted.
                Snackbar.make(mView, R.string.no_internet, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    // Sets seat color to selected seat and loads contacts checked in to class from server
    private void loadBikeCheckIn(){
        nDialog.show();

        String class_id = mClass.getInstanceID();

        // Reset bikes
        resetCheckInBike();

        // Read before the asynchronous call so the callback can tell which taken seat belongs to
        // the current user.
        int userid = Settings.getInstance(this).getUser().getId();

        Api.Data().getSpinCheckIn(class_id, new Callback<ArrayList<SpinJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<SpinJSON>> call, Response<ArrayList<SpinJSON>> response) {
                if (response.code() == 200) {
                    for (SpinJSON contactJSON : response.body()) {
                        // Server bike ids start at 1, so bike 3 goes to bgesArray index 2. Each
                        // listed seat records its user and is flipped to the taken look.
                        int bikeid = contactJSON.getbikeId() - 1;
                        bgesArray.get(bikeid).setUser(contactJSON.getUserId());
                        bgesArray.get(bikeid).flip();
                        if (contactJSON.getUserId() == userid) {
                            // The current user's seat gets its own highlight and a "reserved"
                            // snackbar; if the list held several seats for that user, one snackbar
                            // would follow each.
                            bgesArray.get(bikeid).me();
                            Snackbar.make(mView, getResources().getString(R.string.spinreserve_reserved_title), Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    // Dismissed only after every listed seat has been applied, so the spinner
                    // covers the whole update.
                    nDialog.dismiss();
                } else {
                    nDialog.dismiss();
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SpinJSON>> call, Throwable t) {
                t.printStackTrace();
                nDialog.dismiss();
                Snackbar.make(mView, R.string.no_internet, Snackbar.LENGTH_SHORT).show();
            }
        });




    }

    // create bikes for class
    private void initGrid() {
        bgesArray = new ArrayList<BgeCycleBike>();
        // Clearing the grid first keeps a repeat call from stacking a second set of bikes.
        gridBikes.removeAllViews();
        // One bike per allowed attendee, each given its position from 0 as its id.
        for (int d=0; d < mClass.getMaxAttendees(); d++) {
            BgeCycleBike bge = new BgeCycleBike(getBaseContext(), d);
            gridBikes.addView(bge);
            bgesArray.add(bge);
            bge.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            makeReservation(view);
                        }
                    }
            );
        }
    }

    // Set seats as open
    private void resetCheckInBike() {
        // Bounded by the same getMaxAttendees as initGrid, so it expects bgesArray to already hold
        // that many bikes.
        for (int d=0; d < mClass.getMaxAttendees(); d++) {
            bgesArray.get(d).reset();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the home button is pressed, close this screen
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return super.onOptionsItemSelected(item);


                default:
                    return super.onOptionsItemSelected(item);
        }
    }
}
