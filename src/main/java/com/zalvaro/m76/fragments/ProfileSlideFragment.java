/*
 * Drives one step of a multi-page profile setup. The same class serves every page, and the page
 * field chooses both the layout in onCreateView and the wiring in onViewCreated. Each page reads
 * its starting values as strings from the host ProfileActivity's userData and writes changes
 * straight back, so the activity holds the state shared across pages. Next buttons hand control to
 * the activity through toPage, running setup, gender, weight, height, birthday and avatar in that
 * order, and the last page's save button calls finishMe. The page number is kept in the
 * saved-state bundle, so a recreated fragment rebuilds the same step.
 */
package com.zalvaro.m76.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvaro.m76.ProfileActivity;
import com.zalvaro.m76.R;
import com.zalvaro.m76.adapters.ProfilePageAdapter;
import com.zalvaro.m76.utils.Helpers;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProfileSlideFragment extends Fragment {

    /**
     * Bundle key under which onSaveInstanceState stores page and onCreate reads it back.
     */
    private static final String KEY_CONTENT = "Register:Page";

    private static final String TAG = "RegisterSlideFragment";

    /**
     * Starts as the context passed to newInstance and is replaced by the host activity in
     * onViewCreated. Click handlers cast it to ProfileActivity, so it must be that activity by the
     * time a button is tapped.
     */
    public Context mContext;
    

    private AppCompatButton mBtnSave, mBtnStart;
    private ProgressBar mProgressBar;

    private Button mSelectPhoto;
    private Button mBtnFemale, mBtnMale;
    private CircleImageView mAvatar;
    private CardView mCardDate;
    private NumberPicker mWeight, mHeightFeet, mHeightInches;

    private AppCompatButton mNextGender, mNextWeight, mNextHeight;

    private TextView mTextBirthday;
    private Calendar mCalendar;

    /**
     * Holds one of the ProfilePageAdapter page constants; a value matching none of them makes
     * onCreateView return null and leaves onViewCreated wiring nothing.
     */
    private int page;

    private ProfileActivity mProfileActivity;

    /**
     * A fragment the system recreates gets page back from the saved bundle, and mContext from its
     * activity in onViewCreated.
     */
    public static ProfileSlideFragment newInstance(int page, Context context) {

        ProfileSlideFragment fragment = new ProfileSlideFragment();
        fragment.mContext = context;

        fragment.page = page;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the page only when the bundle has the key; on first creation the value set by
        // newInstance is kept.
        if ((savedInstanceState != null)
                && (savedInstanceState.containsKey(KEY_CONTENT))) {
            page = savedInstanceState.getInt(KEY_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must be a ProfileActivity, or the cast throws ClassCastException;
        // every page below reads and writes userData through this reference.
        mProfileActivity = (ProfileActivity)getActivity();
        mContext = mProfileActivity;

        switch (page) {

            case ProfilePageAdapter.PAGE_SETUP:

                mBtnStart = (AppCompatButton) view.findViewById(R.id.profileBtnStart);
                // A ColorStateList with one empty state set matches every state, so the button
                // keeps the same tint whether pressed, focused or disabled; each page's next or
                // save button repeats this.
                mBtnStart.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[0]},
                        new int[]{0xFF3F51B5}));
                mBtnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProfileActivity)mContext).toPage(ProfilePageAdapter.PAGE_SEX);
                    }
                });

                break;
            case ProfilePageAdapter.PAGE_SEX:

                mNextGender = (AppCompatButton) view.findViewById(R.id.profileBtnNext);
                mNextGender.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[0]},
                        new int[]{0xFF3F51B5}));
                mNextGender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProfileActivity)mContext).toPage(ProfilePageAdapter.PAGE_CURRENT_WEIGHT);
                    }
                });

                mBtnFemale = (Button)view.findViewById(R.id.profileBtnFemale);
                mBtnMale = (Button)view.findViewById(R.id.profileBtnMale);

                // Any stored gender other than "female" selects the male button. setSex writes the
                // choice back, so after this page opens the map holds exactly "female" or "male".
                if(mProfileActivity.userData.get("gender").equals("female"))
                    setSex(0);
                else
                    setSex(1);

                mBtnFemale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSex(0);
                    }
                });
                mBtnMale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSex(1);
                    }
                });


                break;
            case ProfilePageAdapter.PAGE_CURRENT_WEIGHT:
                mNextWeight = (AppCompatButton) view.findViewById(R.id.profileBtnNext);
                mNextWeight.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[0]},
                        new int[]{0xFF3F51B5}));
                mNextWeight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProfileActivity)mContext).toPage(ProfilePageAdapter.PAGE_HEIGHT);
                    }
                });

                mWeight = (NumberPicker) view.findViewById(R.id.profileWeight);
                // Limits the picker to 100 through 399. The stored currentWeight must be a decimal
                // integer string, or parseInt throws NumberFormatException.
                mWeight.setMinValue(100);
                mWeight.setMaxValue(399);

                mWeight.setValue(Integer.parseInt(mProfileActivity.userData.get("currentWeight")));

                mWeight.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                        // Only an actual change writes back, so an untouched picker leaves the
                        // stored weight as it was, kept as a decimal string such as "180".
                        mProfileActivity.userData.put("currentWeight", "" + newVal);
                    }
                });

                break;
            case ProfilePageAdapter.PAGE_HEIGHT:

                mNextHeight = (AppCompatButton) view.findViewById(R.id.profileBtnNext);
                mNextHeight.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[0]},
                        new int[]{0xFF3F51B5}));
                mNextHeight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProfileActivity)mContext).toPage(ProfilePageAdapter.PAGE_BIRTHDAY);
                    }
                });

                mHeightFeet = (NumberPicker) view.findViewById(R.id.profileHeight1);
                mHeightInches = (NumberPicker) view.findViewById(R.id.profileHeight2);

                // Height is split over two pickers, feet 4 through 7 and inches 0 through 11,
                // stored separately as heightFt and heightD; 5 ft 11 in is saved as "5" and "11".
                mHeightFeet.setMinValue(4);
                mHeightFeet.setMaxValue(7);

                mHeightInches.setMinValue(0);
                mHeightInches.setMaxValue(11);

                // Both keys must hold integer strings, because each is parsed before it is set on
                // its picker.
                mHeightFeet.setValue(Integer.parseInt(mProfileActivity.userData.get("heightFt")));
                mHeightInches.setValue(Integer.parseInt(mProfileActivity.userData.get("heightD")));

                mHeightFeet.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                        mProfileActivity.userData.put("heightFt", "" + newVal);
                    }
                });

                mHeightInches.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                        mProfileActivity.userData.put("heightD", "" + newVal);
                    }
                });

                break;

            case ProfilePageAdapter.PAGE_BIRTHDAY:
                mNextHeight = (AppCompatButton) view.findViewById(R.id.profileBtnNext);
                mNextHeight.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[0]},
                        new int[]{0xFF3F51B5}));
                mNextHeight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProfileActivity)mContext).toPage(ProfilePageAdapter.PAGE_AVATAR);
                    }
                });

                mCalendar = Calendar.getInstance();
                mTextBirthday = (TextView) view.findViewById(R.id.profileDateBirthday);
                mCardDate = (CardView) view.findViewById(R.id.profileCardDate);

                // birthday holds epoch milliseconds as a string. The calendar opens at the
                // birthday chosen last, which setDate stores there.
                final Date time = new Date(Long.parseLong(mProfileActivity.userData.get("birthday")));

                // mTextBirthday was assigned just above, so setDate passes its null check, shows
                // the date and writes the same milliseconds back to birthday.
                setDate(time);

                mCardDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Calendar date = Calendar.getInstance();
                        date.setTime(new Date(Long.parseLong(mProfileActivity.userData.get("birthday"))));

                        mProfileActivity.showCalendar(date);
                    }
                });

                break;

            case ProfilePageAdapter.PAGE_AVATAR:
                mProgressBar = (ProgressBar) view.findViewById(R.id.profileProgressBar);

                mBtnSave = (AppCompatButton) view.findViewById(R.id.profileBtnSave);
                mBtnSave.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[0]},
                        new int[]{0xFF3F51B5}));
                mBtnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding the save button behind the progress bar keeps it from being
                        // tapped again once saving starts.
                        showProgressBar(true);
                        mProfileActivity.finishMe();
                    }
                });

                mAvatar = (CircleImageView)view.findViewById(R.id.profileAvatar);
                mSelectPhoto = (Button)view.findViewById(R.id.profileSelectPhoto);
                mSelectPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProfileActivity.existingPhoto();
                    }
                });

                // Loads the stored image into the avatar at 600 by 600, center-cropped with a
                // cross-fade. DiskCacheStrategy.ALL keeps both the source and the resized result
                // on disk, while setAvatar leaves Glide's default caching.
                Glide.with(mContext)
                        .load(mProfileActivity.userData.get("image"))
                        .override(600, 600)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .centerCrop()
                        .into(mAvatar);

                break;
        }
    }

    /**
     * Does nothing unless this instance is the birthday page, the only one that assigns
     * mTextBirthday. It stores the date as epoch milliseconds in decimal, the form the birthday
     * page later parses with Long.parseLong.
     */
    public void setDate(Date date) {
        if(mTextBirthday != null) {

            mProfileActivity.userData.put("birthday", "" + date.getTime());

            // Locale.US keeps the month name in English whatever the device language; the pattern
            // gives the full month name, a two-digit day and a four-digit year.
            SimpleDateFormat parseDate = new SimpleDateFormat("MMMM dd yyyy", Locale.US);

            mTextBirthday.setText(parseDate.format(date));
        }
    }

    /**
     * Only has an effect on the page 5 instance, where mAvatar exists. The uri is stored under
     * "image", which the page loads its photo from.
     */
    public void setAvatar(String uri) {
        if(mAvatar != null) {
            Glide.with(mContext)
                    .load(uri)
                    .override(600, 600)
                    .crossFade()
                    .centerCrop()
                    .into(mAvatar);

            mProfileActivity.userData.put("image", uri);
        }
    }

    /**
     * Swaps the save button and the progress bar. Both fields exist only on the avatar page, so
     * calling this anywhere else throws NullPointerException.
     */
    private void showProgressBar(boolean state) {
        if(state) {
            mBtnSave.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);

        } else {
            mBtnSave.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;
        // Each page constant maps to its own layout; a page matching none of them returns a null
        // view.
        switch (page) {

            case ProfilePageAdapter.PAGE_SETUP:

                rootView = inflater.inflate(R.layout.profile_frag_setup, container, false);

                break;
            case ProfilePageAdapter.PAGE_SEX:

                rootView = inflater.inflate(R.layout.profile_frag_gender, container, false);

                break;
            case ProfilePageAdapter.PAGE_CURRENT_WEIGHT:
                rootView = inflater.inflate(R.layout.profile_frag_weight, container, false);

                break;
            case ProfilePageAdapter.PAGE_HEIGHT:

                rootView = inflater.inflate(R.layout.profile_frag_height, container, false);

                break;
            case ProfilePageAdapter.PAGE_BIRTHDAY:
                rootView = inflater.inflate(R.layout.profile_frag_birthday, container, false);

                break;
            case ProfilePageAdapter.PAGE_AVATAR:
                rootView = inflater.inflate(R.layout.profile_frag_avatar, container, false);

                break;
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves page under KEY_CONTENT so that onCreate can restore it after the fragment is
        // recreated.
        outState.putInt(KEY_CONTENT, page);
    }

    /**
     * 0 means female and 1 means male. The chosen button gets the pressed color, the other gets
     * the normal one, and the matching string goes into userData under gender; any other number
     * changes nothing.
     */
    private void setSex(int sex) {

        switch (sex) {

            case 0:
                mBtnMale.setBackgroundColor(Helpers.getResourceColor(getContext(), R.color.btn_gender_normal));
                mBtnFemale.setBackgroundColor(Helpers.getResourceColor(getContext(), R.color.btn_gender_press));

                mProfileActivity.userData.put("gender", "female");

                break;

            case 1:
                mBtnFemale.setBackgroundColor(Helpers.getResourceColor(getContext(), R.color.btn_gender_normal));
                mBtnMale.setBackgroundColor(Helpers.getResourceColor(getContext(), R.color.btn_gender_press));

                mProfileActivity.userData.put("gender", "male");

                break;
        }
    }
}
