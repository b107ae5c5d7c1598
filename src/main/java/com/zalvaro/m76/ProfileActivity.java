/*
 * Runs a multi-page profile setup on a pager that cannot be swiped. On each page selection the
 * header title changes and the header background is animated to that page's color. The public
 * methods toPage, showCalendar, existingPhoto and finishMe drive navigation, date picking, photo
 * picking and closing. Results come back through onDateSet, onActivityResult and
 * onRequestPermissionsResult, which push the chosen date or image path into the birthday or avatar
 * page. The "setup" intent extra decides whether leaving through up or back reports
 * RESULT_CANCELED or RESULT_OK.
 */
package com.zalvaro.m76;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.date.DatePickerDialog;
import com.zalvaro.m76.adapters.ProfilePageAdapter;
import com.zalvaro.m76.fragments.ProfileSlideFragment;
import com.zalvaro.m76.utils.ColorAnimator;
import com.zalvaro.m76.utils.NonSwipeableViewPager;

import java.util.Calendar;
import java.util.HashMap;

public class ProfileActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private NonSwipeableViewPager mPager;

    private ProfilePageAdapter mAdapter;

    private int mCurrentPage = 0;

    private TextView mTitle;
    private RelativeLayout mBgHeader;

    /**
     * Read from the "userData" extra with an unchecked cast. It is public so other code can read
     * it directly.
     */
    public HashMap<String,String> userData;

    /**
     * When true, the activity was opened for first-time setup, and leaving by up or back reports
     * RESULT_CANCELED.
     */
    private boolean mSetup = false;

    /**
     * Seeds the date picker and receives the picked date. Its time-of-day fields are never reset.
     */
    private Calendar mCalendar;

    private static final String TAG = "ProfileActivity";
    /**
     * Matched in onRequestPermissionsResult to resume the photo pick after the permission prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 200;
    /**
     * Only TL_CODE_EXISTING_PHOTO has a case in onActivityResult.
     */
    public static final int TL_CODE_TAKE_PHOTO = 100;
    public static final int TL_CODE_EXISTING_PHOTO = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        mSetup = this.getIntent().getBooleanExtra("setup", false);
        // The launching intent must carry extras; if getExtras() returns null, this line throws.
        userData = (HashMap<String, String>) this.getIntent().getExtras().getSerializable("userData");


        mBgHeader = (RelativeLayout) findViewById(R.id.bgHeader);

        mAdapter = new ProfilePageAdapter(getSupportFragmentManager(), this);

        mTitle = (TextView) findViewById(R.id.profileTitle);

        mCalendar = Calendar.getInstance();


        mPager = (NonSwipeableViewPager) findViewById(R.id.profilePager);
        // Keeps one page on each side of the current page alive.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(mAdapter);
        mPager.setHorizontalScrollBarEnabled(false);
        // Of the three callbacks, only selection does anything; the header changes only when a
        // page becomes selected.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeHeaderColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Reports RESULT_OK whatever mSetup is, unlike the up and back paths.
     */
    public void finishMe() {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up reports CANCELED in setup mode and OK otherwise, then finishes.
                if (mSetup) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK);
                }

                finish();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, sets the result before the default
        // handling. Repeated events go straight to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mSetup) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK);
            }

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }



    /**
     * Paging must happen in code because the pager cannot be swiped. A change of page fires
     * onPageSelected, which updates the header.
     */
    public void toPage(int page) {
        mPager.setCurrentItem(page);
    }

    /**
     * The cases are the adapter's page positions. Any other page leaves the header
     * unchanged.
     */
    private void changeHeaderColor(int page) {
        switch (page){
            case ProfilePageAdapter.PAGE_SETUP:
                mTitle.setText("Setup your profile");
                ColorAnimator.ofBackgroundColor(mBgHeader, Color.parseColor("#c0ca33")).start();
                break;
            case ProfilePageAdapter.PAGE_SEX:
                mTitle.setText("Select your gender");
                ColorAnimator.ofBackgroundColor(mBgHeader, Color.parseColor("#40c4ff")).start();
                break;
            case ProfilePageAdapter.PAGE_CURRENT_WEIGHT:
                mTitle.setText("Select current weight");
                ColorAnimator.ofBackgroundColor(mBgHeader, Color.parseColor("#ea80fc")).start();
                break;
            case ProfilePageAdapter.PAGE_HEIGHT:
                mTitle.setText("Select your height");
                ColorAnimator.ofBackgroundColor(mBgHeader, Color.parseColor("#9575cd")).start();
                break;
            case ProfilePageAdapter.PAGE_BIRTHDAY:
                mTitle.setText("Select your birthday");
                ColorAnimator.ofBackgroundColor(mBgHeader, Color.parseColor("#26a69a")).start();
                break;
            case ProfilePageAdapter.PAGE_AVATAR:
                mTitle.setText("Select your photo");
                ColorAnimator.ofBackgroundColor(mBgHeader, Color.parseColor("#7cb342")).start();
                break;
        }

    }



    /**
     * Looks up the media DATA column for the uri and returns it from the first row. The finally
     * block closes the cursor even if the lookup throws. getColumnIndexOrThrow throws
     * IllegalArgumentException when the column is absent.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query( contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }



    /**
     * Copies only year, month and day into mCalendar. The picked result comes back through
     * onDateSet.
     */
    public void showCalendar(Calendar date) {
        mCalendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
        mCalendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
        mCalendar.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
        // The month is passed as Calendar stores it, and onDateSet feeds it straight back into
        // Calendar.set, so both sides use the same convention.
        com.android.datetimepicker.date.DatePickerDialog datePicker = com.android.datetimepicker.date.DatePickerDialog.newInstance(this,mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));
        datePicker.show(getFragmentManager(), "datePicker");
    }


    public void existingPhoto() {
        // If the permission is missing, both branches request it, and nothing else happens until
        // onRequestPermissionsResult runs. Only when the permission is held does the picker open.
        if (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            // Picks from external image media; the result arrives in onActivityResult under
            // TL_CODE_EXISTING_PHOTO.
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.setType("image/*");
            startActivityForResult(pickPhoto, TL_CODE_EXISTING_PHOTO);
        }

    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code, including TL_CODE_TAKE_PHOTO, are ignored.
        switch (requestCode) {
            case TL_CODE_EXISTING_PHOTO:
                if(resultCode== Activity.RESULT_OK){
                    // A pick that returns no uri is ignored. Otherwise the uri is turned into a
                    // file path for the avatar page.
                    if (data.getData() != null) {
                        // Takes the avatar page's fragment from the adapter by position and casts
                        // it to ProfileSlideFragment.
                        ProfileSlideFragment slider = (ProfileSlideFragment) mAdapter.getItem(ProfilePageAdapter.PAGE_AVATAR);
                        slider.setAvatar(getRealPathFromURI(this, data.getData()));
                    }
                }

                break;
        }
    }


    @Override
    public void onDateSet(com.android.datetimepicker.date.DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.set(y, m, d) leaves the time-of-day fields as they were. The updated date is
        // then sent to the birthday page.
        mCalendar.set(year,monthOfYear,dayOfMonth);
        ProfileSlideFragment slider = (ProfileSlideFragment) mAdapter.getItem(ProfilePageAdapter.PAGE_BIRTHDAY);
        slider.setDate(mCalendar.getTime());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: " + requestCode);

        // The code checks the permission state again instead of reading grantResults. When
        // granted, existingPhoto runs again and this time opens the picker.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                existingPhoto();
            } else {
                // On denial only a short toast appears and no picker is opened.
                Toast.makeText(this, "Permission was denied. We can't get your current location.", Toast.LENGTH_SHORT).show();
            }
        }

    }




}
