/*
 * Shows a grid of day badges for the current month and a CODE_39 barcode of the signed-in user's
 * scan code, then marks the days on which the server reports a check-in. onCreate builds the grid
 * with initGrid. Only when Settings holds a user does loadCheckIn draw the barcode and request the
 * last check-ins. The asynchronous response collects days into checkinDays, and setCheckInDays
 * flips the matching badges. The grid must exist before that response arrives, because badges are
 * looked up by day number.
 */
package com.zalvaro.m76;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.CheckInJSON;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.utils.GenerateBarcode;
import com.zalvaro.m76.utils.Helpers;
import com.zalvaro.m76.views.BgeCheckIn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckinActivity extends AppCompatActivity  {
    private static final String TAG = "CheckinActivity";
    /**
     * Days of the month (1-based) that had a check-in. Filled by the API response; it may hold
     * repeats.
     */
    private ArrayList<Integer> checkinDays = new ArrayList<>();
    /**
     * The badge for day d sits at index d-1, in the same order the badges were added to
     * gridCheckIn.
     */
    private ArrayList<BgeCheckIn> bgesArray;
    private UserJSON USER = null;
    private View mView;
    private LayoutInflater inflater;

    private GridLayout gridCheckIn;
    private ImageView imageBarcode;
    private TextView scanCodeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mView = findViewById(R.id.mainView);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        gridCheckIn = (GridLayout) findViewById(R.id.gridCheckIn);
        imageBarcode = (ImageView) findViewById(R.id.imageBarcode);
        scanCodeValue = (TextView) findViewById(R.id.scanCodeValue);

        USER = Settings.getInstance(this).getUser();
        initGrid();

        // Without a stored user no request is made, and the barcode and its label keep whatever
        // the layout defines.
        if (USER != null)
            loadCheckIn();
    }


    private void loadCheckIn(){
        Api.CheckIn().getLastCheckIn(USER.getId(), new Callback<List<CheckInJSON>>() {
            @Override
            public void onResponse(Call<List<CheckInJSON>> call, Response<List<CheckInJSON>> response) {
                if (response.code()==200){
                    Calendar c = GregorianCalendar.getInstance(Locale.getDefault());
                    // Only entries with getCheckin() equal to 1 count, and only the day of month
                    // of getLastUpdate() in the default-locale calendar is kept. For example, an
                    // entry updated on the 15th adds 15, which later flips bgesArray index 14.
                    for (CheckInJSON item: response.body()) {
                        if (item.getCheckin()==1){
                            Date date = item.getLastUpdate();
                            c.setTime(date);
                            int day = c.get(Calendar.DAY_OF_MONTH);
                            checkinDays.add(day);
                        }
                    }

                    setCheckInDays();
                } else {
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<CheckInJSON>> call, Throwable t) {
                // A network failure is only logged: no badge is flipped and no message is shown.
                t.printStackTrace();
            }
        });

        // Runs right after the request is queued, without waiting for its response. A missing scan
        // code is encoded and shown as the literal text "UNDEFINED".
        if (USER.getScanCode()!= null)
            setScanCode(USER.getScanCode());
        else
            setScanCode("UNDEFINED");
    }

    private void initGrid(){
        GregorianCalendar cal = new GregorianCalendar();
        Date now = new Date();
        cal.setTime(now);
        // Number of days in the current month: for example 28 for February in a non-leap year,
        // giving badges labelled 1 through 28.
        int daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        bgesArray = new ArrayList<>();
        // Clears badges from any earlier build so the grid holds only one month's set.
        gridCheckIn.removeAllViews();
        for (int d =0; d < daysOfMonth; d++) {
            BgeCheckIn bge = new BgeCheckIn(getBaseContext(), (d+1));
            gridCheckIn.addView(bge);
            bgesArray.add(bge);
        }
    }

    private void setScanCode(String code){
        setBarcodeData(code);
        scanCodeValue.setText(code);
    }

    private void setCheckInDays(){
        for (int day : checkinDays) {
            // A day repeated in checkinDays calls flip() on the same badge again.
            bgesArray.get(day-1).flip();
        }
    }

    private void setBarcodeData(String message){
        int width, height;
        int color = Color.BLACK;

        try {
            // The 250 x 60 dp size is converted to pixels so the barcode keeps its physical size
            // across screen densities. Any exception from conversion or encoding is only logged,
            // and the image view keeps its previous content.
            width = Helpers.dpToPx(this,250);
            height = Helpers.dpToPx(this, 60);

            Bitmap bitmap = GenerateBarcode.encodeAsBitmap(message, BarcodeFormat.CODE_39, width, height,color);
            imageBarcode.setImageBitmap(bitmap);
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            // Up closes the activity, then execution falls into default and returns the
            // superclass's result.
            case android.R.id.home:
                finish();
            default:
                return   super.onOptionsItemSelected(item);}
    }

}
