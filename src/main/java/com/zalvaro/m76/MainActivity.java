package com.zalvaro.m76;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconConsumer;
import com.radiusnetworks.ibeacon.IBeaconManager;
import com.radiusnetworks.ibeacon.RangeNotifier;
import com.radiusnetworks.ibeacon.Region;
import com.zalvaro.m76.api.Config;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.beacon.GymFarmLib;
import com.zalvaro.m76.fragments.MainFragment;
import com.zalvaro.m76.fragments.WelcomeDialog;
import com.zalvaro.m76.services.Pedometer;
import com.zalvaro.m76.utils.PedometerStorage;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * The launcher: signs the member in through LoginActivity, then hosts the main menu, feeds it the
 * day's steps and sets the beacon check-in going.
 */
public class MainActivity extends AppCompatActivity implements MainFragment.OnFragmentInteractionListener, IBeaconConsumer {

    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_PROFILE_SETUP = 2;
    // A stride of 2.5 feet, in miles, and the calories burned by one step.
    private static final float MILES_PER_STEP = 2.5f / 5280;
    private static final float KCAL_PER_STEP = 0.04f;

    private MainFragment mainFragment;
    private Handler handler = new Handler();

    private Runnable stepsUpdater = new Runnable() {
        @Override
        public void run() {
            updateSteps();
            handler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ((MyApp) getApplication()).whenLoaded(new Runnable() {
            @Override
            public void run() {
                if (Settings.getInstance(MainActivity.this).getUser() == null) {
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQUEST_LOGIN);
                } else {
                    showMenu();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                showMenu();
                startProfileSetup();
            } else {
                finish();
            }
        }
    }

    private void showMenu() {
        UserJSON user = Settings.getInstance(this).getUser();
        GymFarmLib.getInstance().userID = String.valueOf(user.getId());

        mainFragment = MainFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mainFragment).commitNow();
        initHeader();

        startService(new Intent(this, Pedometer.class));
        // initHeader has just shown the steps; the updater takes over a minute on.
        handler.removeCallbacks(stepsUpdater);
        handler.postDelayed(stepsUpdater, 60 * 1000);

        IBeaconManager beacons = IBeaconManager.getInstanceForApplication(this);
        GymFarmLib.getInstance().obtainBeacons(beacons);
        beacons.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initHeader();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(stepsUpdater);
        super.onDestroy();
    }

    /**
     * After a login, the member walks through the profile set-up, starting from plain values.
     */
    private void startProfileSetup() {
        UserJSON user = Settings.getInstance(this).getUser();
        HashMap<String, String> userData = new HashMap<>();
        userData.put("gender", "");
        userData.put("currentWeight", "150");
        userData.put("heightFt", "5");
        userData.put("heightD", "6");
        userData.put("birthday", String.valueOf(new GregorianCalendar(1990, Calendar.JANUARY, 1).getTimeInMillis()));
        userData.put("image", Config.SERVER_WEB() + user.getAvatar());
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("setup", true);
        intent.putExtra("userData", userData);
        startActivityForResult(intent, REQUEST_PROFILE_SETUP);
    }

    /**
     * Both calls do nothing until the fragment's view exists; the greeting opens the member's
     * profile.
     */
    private void initHeader() {
        if (mainFragment != null) {
            mainFragment.initTopHeaderCompanyName(((MyApp) getApplication()).getAppProfile().getCompany());
            updateSteps();
            View greeting = findViewById(R.id.mainHeaderWelcomeText);
            if (greeting != null) {
                greeting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, ProfileDetailActivity.class));
                    }
                });
            }
        }
    }

    private void updateSteps() {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == null) {
            mainFragment.pedometerDisabled();
            return;
        }
        PedometerStorage storage = PedometerStorage.getInstance(this);
        int stepsToday = storage.loadLastSteps() - storage.load();
        mainFragment.updatePedometerCount(stepsToday, stepsToday * MILES_PER_STEP, stepsToday * KCAL_PER_STEP);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Ranged beacons are handed to GymFarmLib; the first beacon seen on a day welcomes the member.
     */
    @Override
    public void onIBeaconServiceConnect() {
        IBeaconManager.getInstanceForApplication(this).setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(final Collection<IBeacon> iBeacons, Region region) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (IBeacon beacon : iBeacons) {
                            GymFarmLib.getInstance().addBeacon(beacon);
                        }
                        try {
                            GymFarmLib.getInstance().manageBeacons();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Settings settings = Settings.getInstance(MainActivity.this);
                        if (!iBeacons.isEmpty() && !settings.isCheckInToday()) {
                            settings.saveCheckInToday();
                            new WelcomeDialog().show(getSupportFragmentManager(), "welcome");
                        }
                    }
                });
            }
        });
    }
}
