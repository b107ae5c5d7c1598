package com.zalvaro.m76;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconConsumer;
import com.radiusnetworks.ibeacon.IBeaconManager;
import com.radiusnetworks.ibeacon.RangeNotifier;
import com.radiusnetworks.ibeacon.Region;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.beacon.GymFarmLib;
import com.zalvaro.m76.fragments.MainFragment;
import com.zalvaro.m76.fragments.WelcomeDialog;
import com.zalvaro.m76.services.Pedometer;
import com.zalvaro.m76.utils.PedometerStorage;

import java.util.Collection;

/**
 * The launcher: signs the member in through LoginActivity, then hosts the main menu, feeds it the
 * day's steps and sets the beacon check-in going.
 */
public class MainActivity extends AppCompatActivity implements MainFragment.OnFragmentInteractionListener, IBeaconConsumer {

    private static final int REQUEST_LOGIN = 1;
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
        handler.removeCallbacks(stepsUpdater);
        handler.post(stepsUpdater);

        GymFarmLib.getInstance().obtainBeacons(IBeaconManager.getInstanceForApplication(this));
        IBeaconManager.getInstanceForApplication(this).bind(this);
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
     * Both calls do nothing until the fragment's view exists.
     */
    private void initHeader() {
        if (mainFragment != null) {
            mainFragment.initTopHeaderCompanyName(((MyApp) getApplication()).getAppProfile().getCompany());
            updateSteps();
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
