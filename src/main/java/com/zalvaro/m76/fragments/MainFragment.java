/*
 * Builds the app's home screen: a header with a greeting, optional company name and pedometer
 * totals, above a two-column grid of menu tiles. onViewCreated reads the profile and menu list
 * from the MyApp application, styles the background, turns each menu entry into a MainListItem by
 * its numeric id and hands the list to MainListAdapter. The host activity pushes later data in
 * through initTopHeaderCompanyName, updatePedometerCount and pedometerDisabled, which change the
 * header views and the STATS tile after the view exists. Tile taps return through onItemClicked,
 * which picks a screen and may show an upsell dialog for guest users instead.
 */
package com.zalvaro.m76.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvaro.m76.ABCMyClubActivity;
import com.zalvaro.m76.CheckinActivity;
import com.zalvaro.m76.CityPromotionsActivity;
import com.zalvaro.m76.DoctorActivity;
import com.zalvaro.m76.ExercisesActivity;
import com.zalvaro.m76.FoodActivity;
import com.zalvaro.m76.LibraryActivity;
import com.zalvaro.m76.LocationsActivity;
import com.zalvaro.m76.MemberSessionActivity;
import com.zalvaro.m76.MessagesActivity;
import com.zalvaro.m76.MyApp;
import com.zalvaro.m76.NewClassesActivity;
import com.zalvaro.m76.PerkvilleDashboardActivity;
import com.zalvaro.m76.PerkvilleWelcomeActivity;
import com.zalvaro.m76.PoolActivity;
import com.zalvaro.m76.PromotionsActivity;
import com.zalvaro.m76.R;
import com.zalvaro.m76.ReimbursActivity;
import com.zalvaro.m76.ReservationsActivity;
import com.zalvaro.m76.Settings;
import com.zalvaro.m76.WaterActivity;
import com.zalvaro.m76.WeightActivity;
import com.zalvaro.m76.WorkoutsActivity;
import com.zalvaro.m76.adapters.MainListAdapter;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.beacon.GymFarmLib;
import com.zalvaro.m76.classes.AppMenu;
import com.zalvaro.m76.classes.AppProfile;
import com.zalvaro.m76.classes.MainListItem;
import com.zalvaro.m76.myzone.DashboardActivity;
import com.zalvaro.m76.myzone.WelcomeActivity;
import com.zalvaro.m76.utils.Helpers;
import com.zalvaro.m76.views.MenuDividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activities that contain this fragment must implement the
 * {@link com.zalvaro.m76.fragments.MainFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainFragment extends Fragment implements MainListAdapter.ItemClickListener {
    private static final String TAG = MainFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is non-null only while
     * the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManagerVertical;
    private RecyclerView.Adapter mAdapter;
    private UserJSON currentUser = null;
    /**
     * Tile items in display order; the grid adapter is built from this list, and the update
     * methods change items here before calling notifyDataSetChanged.
     */
    private ArrayList<MainListItem> menuList = new ArrayList<>();
    /**
     * Maps a tile id to an Integer. Only the STATS entry is ever read, by updatePedometerCount and
     * pedometerDisabled, as an index into menuList. If appMenu holds STATS twice, the later put
     * wins, so the last STATS tile receives the updates.
     */
    private HashMap<MainListItem.ID_ITEM, Integer> menuListRelativeKey = new HashMap<>();

    private TextView mHeaderWelcomeText;
    private TextView mHeaderCompanyName;
    private TextView mHeaderKcal;
    private TextView mHeaderSteps;
    private TextView mHeaderDist;
    private TextView mHeaderKcalLabel;
    private TextView mHeaderStepsLabel;
    private TextView mHeaderDistLabel;

    private String headerMessage = "";
    private ImageView mBackgroundImage;

    /**
     * Time of the latest pedometer update, compared with stepperTimestamp to throttle analytics
     * posts.
     */
    long currentTimestamp = System.currentTimeMillis();
    /**
     * Time of the last steps analytics post. It starts at construction time, so the first post can
     * happen only once a minute has passed since the fragment was created.
     */
    long stepperTimestamp = System.currentTimeMillis();

    private AppProfile appProfile;
    private List<AppMenu> appMenu;
    private MyApp myApp;
    private Button referfriend;
    /**
     * Parsed once per view build from the profile's text color string and applied to every tile
     * and every header label.
     */
    private int textColor;
    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment MainFragment.
     */
    public static MainFragment newInstance() {
        // No arguments bundle is attached; all setup data comes from the application object and
        // Settings when the view is created.
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes attachToRoot as false because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Queries the content resolver for the MediaStore DATA column of the given URI and returns
     * that column's value from the first row of the result.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            // getColumnIndexOrThrow throws IllegalArgumentException when the result has no DATA
            // column; the finally block still closes the cursor.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            // The finally block runs on both the return path and the exception path, so the cursor
            // is closed either way.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Everything here depends on MyApp already holding a profile and a menu list. The header
     * TextViews must be found before initTopHeader runs at the end of this method, because it
     * styles them.
     */
    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        myApp = (MyApp) getActivity().getApplication();
        appProfile = myApp.getAppProfile();
        appMenu = myApp.getAppMenu();

        mBackgroundImage = (ImageView) rootView.findViewById(R.id.backgroundImageView);
        // When the background type is false, the image view is hidden and the root view is filled
        // with the profile's color. Color.parseColor throws IllegalArgumentException for a string
        // it cannot parse.
        if (appProfile.getBgType() == false) {
            mBackgroundImage.setVisibility(View.GONE);
            rootView.setBackgroundColor(Color.parseColor(appProfile.getBgColor()));
        } else {
            // Otherwise the background drawable is decoded through
            // Helpers.decodeSampledBitmapFromResource with a requested width and height of 10.
            mBackgroundImage.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 10, 10));
        }

        referfriend = (Button) rootView.findViewById(R.id.referfriend);
        // The refer-a-friend button sends an HTML snippet through ACTION_SEND.
        referfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/html");
                    // EXTRA_TEXT carries the Spanned result of Html.fromHtml rather than a plain
                    // String, so the receiving app gets styled text with a link.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>This is the text shared.</p> <a href='http://www.fitness-app.example'>Download</a>", 0));
                    // createChooser shows the app picker on every tap, even when the user has set
                    // a default share target.
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });

        mHeaderWelcomeText = (TextView) rootView.findViewById(R.id.mainHeaderWelcomeText);
        mHeaderCompanyName = (TextView) rootView.findViewById(R.id.mainHeaderCompanyName);


        mHeaderKcal = (TextView) rootView.findViewById(R.id.mainHeaderKcalValue);
        mHeaderSteps = (TextView) rootView.findViewById(R.id.mainHeaderStepsValue);
        mHeaderDist = (TextView) rootView.findViewById(R.id.mainHeaderDistValue);
        mHeaderKcalLabel = (TextView) rootView.findViewById(R.id.mainHeaderKcalLabel);
        mHeaderStepsLabel = (TextView) rootView.findViewById(R.id.mainHeaderStepsLabel);
        mHeaderDistLabel = (TextView) rootView.findViewById(R.id.mainHeaderDistLabel);

        // The user is read here and again in initTopHeader; the header uses the second read.
        currentUser = Settings.getInstance(getContext()).getUser();

        textColor = Color.parseColor(appProfile.getTextColor());

        // Tiles are added in the order of appMenu, one per entry, and that order sets their grid
        // positions. A menu id outside 1 to 25 still adds a tile, as a BLANK item with empty title
        // and description, so the tile count always equals appMenu.size(). A view built again on
        // this instance starts from an empty list.
        menuList.clear();
        for (AppMenu item : appMenu) {
            switch (item.getMenuId()) {
                // Each case appends one tile built from a fixed icon and string pair, the shared
                // text color, and the entry's own background color.
                case 1:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.STATS, R.drawable.menu_icon_heart, getString(R.string.main_steps_for_today), getString(R.string.main_steps_for_today_default), textColor, item.getBackGroundColor()));
                    // Taken right after the add, menuList.size() - 1 is the index of the STATS
                    // tile just appended. For example, if STATS is the third entry, the stored
                    // index is 2.
                    menuListRelativeKey.put(MainListItem.ID_ITEM.STATS, menuList.size() - 1);
                 continue;
                case 2:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.CHECKIN, R.drawable.menu_icon_checkin, getString(R.string.menu_checkin), getString(R.string.menu_checkin_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.CHECKIN, menuListRelativeKey.size() - 1);
                 continue;
                case 3:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.CLASSES, R.drawable.menu_icon_classes, getString(R.string.menu_classes), getString(R.string.menu_classes_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.CLASSES, menuListRelativeKey.size() - 1);
                 continue;
                case 4:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.POOL, R.drawable.pool, getString(R.string.menu_pool), getString(R.string.menu_pool_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.POOL, menuListRelativeKey.size() - 1);
                 continue;
                case 5:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.LOCATIONS, R.drawable.menu_icon_location, getString(R.string.menu_locations), getString(R.string.menu_locations_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.LOCATIONS, menuListRelativeKey.size() - 1);
                 continue;
                case 6:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.LIBRARY, R.drawable.library, getString(R.string.menu_library), getString(R.string.menu_library_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.LIBRARY, menuListRelativeKey.size() - 1);
                 continue;
                case 7:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.TRAINERS, R.drawable.menu_icon_reservation, getString(R.string.menu_trainers), getString(R.string.menu_trainers_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.TRAINERS, menuListRelativeKey.size() - 1);
                 continue;
                case 8:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.PROMOTIONS, R.drawable.promotions, getString(R.string.menu_promotions), getString(R.string.menu_promotions_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.PROMOTIONS, menuListRelativeKey.size() - 1);
                 continue;
                case 9:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.FOOD, R.drawable.menu_icon_food_menu, getString(R.string.menu_food), getString(R.string.menu_food_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.FOOD, menuListRelativeKey.size() - 1);
                 continue;
                case 10:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.RESERVATIONS, R.drawable.phonecall, getString(R.string.menu_contact_us), getString(R.string.menu_contact_us_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.RESERVATIONS, menuListRelativeKey.size() - 1);
                 continue;
                case 11:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.HEART_RATE, R.drawable.phonecall, getString(R.string.menu_heard), getString(R.string.menu_heard_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.HEART_RATE, menuListRelativeKey.size() - 1);
                 continue;
                case 12:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.DOCTOR, R.drawable.menu_icon_doctor, getString(R.string.menu_md), getString(R.string.menu_md_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.DOCTOR, menuListRelativeKey.size() - 1);
                 continue;
                case 13:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.SESSION, R.drawable.menu_icon_money, getString(R.string.menu_sessions), getString(R.string.menu_sessions_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.SESSION, menuListRelativeKey.size() - 1);
                 continue;
                case 14:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.SCHEDULE, R.drawable.menu_icon_calendar, getString(R.string.menu_calendar), getString(R.string.menu_calendar_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.SCHEDULE, menuListRelativeKey.size() - 1);
                 continue;
                case 15:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.TRAINING, R.drawable.classes, getString(R.string.menu_training), getString(R.string.menu_training_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.TRAINING, menuListRelativeKey.size() - 1);
                 continue;
                case 16:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.REIMBURS, R.drawable.menu_icon_reimbursement, getString(R.string.menu_reimbursement), getString(R.string.menu_reimbursement_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.REIMBURS, menuListRelativeKey.size() - 1);
                  continue;
                case 17:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.PERKVILLE, R.drawable.menu_icon_perkville, getString(R.string.menu_perkville), getString(R.string.menu_perkville_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.PERKVILLE, menuListRelativeKey.size() - 1);
                  continue;
                case 18:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.MASSAGE, R.drawable.menu_icon_massage, getString(R.string.menu_massage), getString(R.string.menu_massage_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.MASSAGE, menuListRelativeKey.size() - 1);
                 continue;
                case 19:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.MY_ZONE, R.drawable.menu_icon_myzone, getString(R.string.menu_myzone), getString(R.string.menu_myzone_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.MY_ZONE, menuListRelativeKey.size() - 1);
                  continue;
                case 20:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.CITY_PROMOTIONS, R.drawable.menu_cityscape, getString(R.string.menu_cityscape), getString(R.string.menu_cityscape_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.CITY_PROMOTIONS, menuListRelativeKey.size() - 1);
                 continue;
                case 21:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.ABC_MYCLUB, R.drawable.abc_menu, getString(R.string.menu_abc), getString(R.string.menu_abc_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.ABC_MYCLUB, menuListRelativeKey.size() - 1);
                 continue;
                case 22:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.WEIGHT, R.drawable.menu_icon_weight, getString(R.string.menu_weight), getString(R.string.menu_weight_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.WEIGHT, menuListRelativeKey.size() - 1);
                 continue;
                case 23:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.WATER, R.drawable.menu_icon_water, getString(R.string.menu_water), getString(R.string.menu_water_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.WATER, menuListRelativeKey.size() - 1);
                 continue;
                case 24:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.WORKOUTS, R.drawable.menu_icon_workouts, getString(R.string.menu_workouts), getString(R.string.menu_workouts_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.WORKOUTS, menuListRelativeKey.size() - 1);
                 continue;
                case 25:
                    menuList.add(new MainListItem(MainListItem.ID_ITEM.MESSAGES, R.drawable.menu_icon_messages, getString(R.string.menu_messages), getString(R.string.menu_messages_desc), textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.MESSAGES, menuListRelativeKey.size() - 1);
                 continue;

                // Unknown menu ids fall through to here and produce an empty, untitled tile.
                default: menuList.add(new MainListItem(MainListItem.ID_ITEM.BLANK, R.drawable.menu_icon_blank, "", "", textColor, item.getBackGroundColor()));
                    menuListRelativeKey.put(MainListItem.ID_ITEM.BLANK, menuListRelativeKey.size() - 1);
                 continue;

            }

        }

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.list_main_menu);
        // Two columns, laid out top to bottom. Tiles alternate between columns in appMenu order,
        // with each tile placed in whichever column is shorter.
        mStaggeredGridLayoutManagerVertical = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Auto-measure lets the grid size itself to its content when it sits inside a scrolling
        // parent.
        mStaggeredGridLayoutManagerVertical.setAutoMeasureEnabled(true);

        mRecyclerView.addItemDecoration(new MenuDividerItemDecoration(getActivity(), R.drawable.menu_divider));
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManagerVertical);
        // The fragment passes itself as the click listener, so tile taps arrive in onItemClicked.
        mAdapter = new MainListAdapter(menuList, getContext(), this);
        mRecyclerView.setAdapter(mAdapter);

        // Called last, after the header views and textColor have been set.
        initTopHeader();
    }

    /**
     * Applies textColor to all eight header TextViews and sets the greeting. It must run after
     * onViewCreated has assigned the views; an earlier call would throw a NullPointerException.
     */
    public void initTopHeader() {

        mHeaderWelcomeText.setTextColor(textColor);
        mHeaderCompanyName.setTextColor(textColor);
        mHeaderKcal.setTextColor(textColor);
        mHeaderSteps.setTextColor(textColor);
        mHeaderDist.setTextColor(textColor);
        mHeaderKcalLabel.setTextColor(textColor);
        mHeaderStepsLabel.setTextColor(textColor);
        mHeaderDistLabel.setTextColor(textColor);


        // With no stored user, the welcome text keeps whatever the layout gives it.
        currentUser = Settings.getInstance(getContext()).getUser();
        if (currentUser != null) {
            // The greeting is the time-of-day string from Helpers, then the first and last names,
            // each lowercased, joined by a space and passed to Helpers.capitalize with a space as
            // the separator.
            String userWelcome = String.format("%s %s", Helpers.getTimeOfDay(getContext()), Helpers.capitalize(currentUser.getFirstName().toLowerCase() + " " + currentUser.getLastName().toLowerCase(), ' '));
            mHeaderWelcomeText.setText(userWelcome);
        }
    }

    /**
     * The null checks make calls that arrive before the view exists, or that pass a null name, do
     * nothing.
     */
    public void initTopHeaderCompanyName(String name) {

        if (mHeaderCompanyName != null && name != null) {
            mHeaderCompanyName.setText(name);
        }
    }

    /**
     * Updates the header and the STATS tile with today's pedometer totals. Calls that arrive
     * before onViewCreated are dropped, because mHeaderKcal is still null then.
     */
    public void updatePedometerCount(int stepsToday, float miles, float kcal) {

        if (mHeaderKcal != null) {
            try {
                currentTimestamp = System.currentTimeMillis();
                // Throttles analytics to at most one post per minute. For example, with the last
                // post at t=0, a call at 30 s (difference 30000 ms) skips the post, and a call at
                // 61 s (61000 > 60000) posts and resets the timer. Math.abs also triggers a post
                // if the clock moves back by more than a minute.
                if (Math.abs(currentTimestamp - stepperTimestamp) > 1000 * 60) {
                    // An IOException from the post is only printed; the header and tile updates
                    // below still run.
                    GymFarmLib.getInstance().postUserAnalyticStatsUsage(GymFarmLib.getInstance().userID, "steps", stepsToday);
                    stepperTimestamp = System.currentTimeMillis();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Changes the STATS tile only when a STATS index was recorded and the adapter exists.
            // The size check keeps menuList.get from running on an empty list.
            if (menuListRelativeKey.containsKey(MainListItem.ID_ITEM.STATS) && (mAdapter != null && menuList.size() > 0)) {
                // Example: 1234 steps and 0.5 miles give "1234 <steps label> 0.50 <miles label>".
                // String.format uses the default locale, so the decimal separator can differ
                // between devices.
                menuList.get(menuListRelativeKey.get(MainListItem.ID_ITEM.STATS)).setDescription(String.format("%s %s %.2f %s", stepsToday, getString(R.string.steps), miles, getString(R.string.miles)));
                mAdapter.notifyDataSetChanged();
            }
            // %.0f rounds kcal to a whole number, for example 152.6 becomes "153". %.2f below
            // keeps two decimals for distance.
            mHeaderKcal.setText(String.format("%.0f", kcal));
            mHeaderSteps.setText(String.valueOf(stepsToday));
            mHeaderDist.setText(String.format("%.2f", miles));

            Log.e(TAG, "Steps updated!!!");
        }

    }

    /**
     * Swaps the STATS tile to the steps-off icon and the sensor-unavailable text. It uses the same
     * guard as updatePedometerCount and does nothing when no STATS tile was recorded.
     */
    public void pedometerDisabled() {
        if (menuListRelativeKey.containsKey(MainListItem.ID_ITEM.STATS) && (mAdapter != null && menuList.size() > 0)) {
            int statsId = menuListRelativeKey.get(MainListItem.ID_ITEM.STATS);
            menuList.get(statsId).setIcon(R.drawable.steps_off);
            menuList.get(statsId).setDescription(getString(R.string.sensor_not_available));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards to the host listener only while attached; after onDetach it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails fast: a host activity that does not implement OnFragmentInteractionListener makes
     * attach throw a RuntimeException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference so a detached fragment does not keep the activity alive.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Maps the tapped tile's id to an activity class. STATS, PROFILE, BLANK and any id not matched
     * below leave activity null, so no screen opens.
     */
    @Override
    public void onItemClicked(MainListItem item) {
        Log.e(TAG, "ID: " + item.getTitle() + " Subject: " + item.getDescription());
        Class<?> activity = null;
        // Passed to the started screen: 1 for CLASSES, 2 for TRAINING, 3 for MASSAGE and 0 for
        // everything else, including SCHEDULE, which opens the same NewClassesActivity.
        int classlevel = 0;
        if (item.getId() == MainListItem.ID_ITEM.STATS) {
            // the stats tile opens no screen
        } else if (item.getId() == MainListItem.ID_ITEM.CHECKIN) {
            activity = CheckinActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.CLASSES) {
            activity = NewClassesActivity.class;
            classlevel = 1;
        } else if (item.getId() == MainListItem.ID_ITEM.TRAINING) {
            activity = NewClassesActivity.class;
            classlevel = 2;
        } else if (item.getId() == MainListItem.ID_ITEM.MASSAGE) {
            activity = NewClassesActivity.class;
            classlevel = 3;
        } else if (item.getId() == MainListItem.ID_ITEM.WEIGHT) {
            activity = WeightActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.WATER) {
            activity = WaterActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.WORKOUTS) {
            activity = WorkoutsActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.RESERVATIONS) {
            activity = ReservationsActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.LIBRARY) {
            activity = LibraryActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.POOL) {
            activity = PoolActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.PROMOTIONS) {
            activity = PromotionsActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.TRAINERS) {
            // For guest users (getIsGuest() == 1), this tile shows the upsell dialog and returns
            // before any activity starts. The same check guards SESSION, PERKVILLE, SCHEDULE,
            // MY_ZONE, CITY_PROMOTIONS and ABC_MYCLUB. Each of these reads the user from Settings
            // without a null check.
            int isGuest = Settings.getInstance(getContext()).getUser().getIsGuest();
            if(isGuest == 1){
                new UpSellDialog().show(getActivity().getSupportFragmentManager(), "upsell");
                return;
            }
            activity = ExercisesActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.MESSAGES) {
            activity = MessagesActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.FOOD) {
            activity = FoodActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.DOCTOR) {
            activity = DoctorActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.SESSION) {
            int isGuest = Settings.getInstance(getContext()).getUser().getIsGuest();
            if(isGuest == 1){
                new UpSellDialog().show(getActivity().getSupportFragmentManager(), "upsell");
                return;
            }
            activity = MemberSessionActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.PERKVILLE) {
            int isGuest = Settings.getInstance(getContext()).getUser().getIsGuest();
            if(isGuest == 1){
                new UpSellDialog().show(getActivity().getSupportFragmentManager(), "upsell");
                return;
            }
            // With no stored token, the welcome screen opens first; once a token exists, the tile
            // goes straight to the dashboard. MY_ZONE below follows the same rule with its own
            // token.
            if (Settings.getInstance(getContext()).getPerkvilleToken() == null) {
                activity = PerkvilleWelcomeActivity.class;
            } else {
                activity = PerkvilleDashboardActivity.class;
            }
        } else if (item.getId() == MainListItem.ID_ITEM.SCHEDULE) {
            int isGuest = Settings.getInstance(getContext()).getUser().getIsGuest();
            if(isGuest == 1){
                new UpSellDialog().show(getActivity().getSupportFragmentManager(), "upsell");
                return;
            }
            activity = NewClassesActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.REIMBURS) {
            activity = ReimbursActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.PROFILE) {
            // the profile tile opens no screen
        } else if (item.getId() == MainListItem.ID_ITEM.LOCATIONS) {
            activity = LocationsActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.MY_ZONE) {
            int isGuest = Settings.getInstance(getContext()).getUser().getIsGuest();
            if(isGuest == 1){
                new UpSellDialog().show(getActivity().getSupportFragmentManager(), "upsell");
                return;
            }
            if (Settings.getInstance(getContext()).getMyZoneToken() == null) {
                activity = WelcomeActivity.class;
            } else {
                activity = DashboardActivity.class;
            }
        } else if (item.getId() == MainListItem.ID_ITEM.CITY_PROMOTIONS) {
            int isGuest = Settings.getInstance(getContext()).getUser().getIsGuest();
            if(isGuest == 1){
                new UpSellDialog().show(getActivity().getSupportFragmentManager(), "upsell");
                return;
            }
            activity = CityPromotionsActivity.class;
        } else if (item.getId() == MainListItem.ID_ITEM.ABC_MYCLUB) {
            int isGuest = Settings.getInstance(getContext()).getUser().getIsGuest();
            if(isGuest == 1){
                new UpSellDialog().show(getActivity().getSupportFragmentManager(), "upsell");
                return;
            }
            activity = ABCMyClubActivity.class;
        }

        // Every launched screen receives the tile id under "id" and the level under "classlevel".
        // The id is an enum, which putExtra stores as a Serializable.
        if (activity != null) {
            Intent viewTopic = new Intent(getContext(), activity);
            viewTopic.putExtra("id", item.getId());
            viewTopic.putExtra("classlevel", classlevel);
            startActivity(viewTopic);
        }
    }

    /**
     * Sends fixed plain-text subject and body extras through the system share chooser.
     */
    public void shareText(View view) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBodyText = "Your shearing message goes here";
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject/Title");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
        startActivity(Intent.createChooser(intent, "Choose sharing method"));
    }

    /**
     * Inflates menu_share into the given menu with the activity's inflater and returns true.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.menu_share, menu);

        return true;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the URI passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
