/*
 * Shows a workout entry form with the workout's title from the launching intent, editable minutes,
 * reps, steps and weight fields, and a date card. mCalendar holds the chosen date and starts at
 * the current moment. Tapping the card opens a date picker seeded from it, onDateSet writes the
 * picked day back, and updateDate re-renders the label. The intent's name, description and MET
 * value are kept in fields, the options menu is captured for showPreload, and the home item closes
 * the activity.
 */
package com.zalvaro.m76;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WorkoutsDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener
{
    private static final String TAG = "WorkoutsDetailActivity";

    private CardView btnCardDate;
    private TextView mDate;
    private TextView mWorkoutName;
    private EditText mMinutes;
    private EditText mReps;
    private EditText mSteps;
    private EditText mWeight;

    /**
     * Single source of the displayed date. The picker changes only year, month and day, so the
     * time of day stays as created.
     */
    private Calendar mCalendar;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateFormat2;
    private int workoutMets = 0;
    private String workoutName;
    private String workoutDesc;

    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workouts_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        btnCardDate = (CardView) findViewById(R.id.workoutDetailCardDate);
        mDate = (TextView) findViewById(R.id.workoutDetailDate);
        mWorkoutName = (TextView) findViewById(R.id.workoutDetailName);
        mMinutes = (EditText) findViewById(R.id.workoutDetailMinutes);
        mReps = (EditText) findViewById(R.id.workoutDetailReps);
        mSteps = (EditText) findViewById(R.id.workoutDetailSteps);
        mWeight = (EditText) findViewById(R.id.workoutDetailWeight);

        mCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("MMMM d", Locale.US);
        // Only y, M and d are pattern letters here. The zeros, colons and plus sign are literal,
        // so the output always ends with the midnight and +0000 text whatever the calendar's time
        // or zone.
        dateFormat2 = new SimpleDateFormat("yyyy-MM-dd 00:00:00 +0000", Locale.US);
        // The visible title comes from the "workoutName" extra, while the "name" extra is stored
        // separately. A missing "mets" extra gives 0.
        mWorkoutName.setText(getIntent().getStringExtra("workoutName"));
        workoutName = getIntent().getStringExtra("name");
        workoutDesc = getIntent().getStringExtra("desc");
        workoutMets = getIntent().getIntExtra("mets", 0);

        btnCardDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker opens on the current selection. Calendar.MONTH is zero-based, as is
                // the month passed back to onDateSet, so no adjustment is needed either way.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(WorkoutsDetailActivity.this, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get((Calendar.DAY_OF_MONTH)));

                // Shown through the platform fragment manager under the tag "datePicker".
                datePickerDialog.show(getFragmentManager(), "datePicker");
            }
        });

        updateDate();


    }

    private void showPreload(boolean show)
    {
        // Needs mMenu from onCreateOptionsMenu. The save item shows the progress layout while show
        // is true and drops it otherwise.
        MenuItem item = mMenu.findItem(R.id.action_menu_workout_detail_save);

        if (item != null)
        {
            if (show)
            {
                item.setActionView(R.layout.view_actionbar_progress);
            }
            else
            {
                item.setActionView(null);
            }

        }
    }

    private void updateDate()
    {
        // "MMMM d" in the US locale renders the full English month name and the day number without
        // a leading zero.
        mDate.setText(dateFormat.format(mCalendar.getTime()));

    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth)
    {
        // set(year, month, day) leaves hour, minute and second unchanged.
        mCalendar.set(year,monthOfYear,dayOfMonth);
        updateDate();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Kept so showPreload can reach the save item.
        mMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_workout_detail_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                // The activity finishes, and the superclass still decides the returned result.
                finish();
                result = super.onOptionsItemSelected(item);
                break;
            case R.id.action_menu_workout_detail_save:
                result = super.onOptionsItemSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
