/*
 * Builds MainActivity for a signed-in member and checks the menu the test server supplies: the
 * header, the tile order, the screen and classlevel each tile starts, and the guest upsell. It
 * also drives the Pedometer service with a simulated step counter, checks what PedometerStorage
 * keeps, and checks the step header built from stored counts. The last test checks that beacon
 * ranging stays off after the licence request. Tests that need steps add the step counter sensor
 * before building the activity or service; without it, the stats tile reports the sensor as
 * unavailable.
 */
package com.zalvaro.m76;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.radiusnetworks.ibeacon.IBeaconManager;
import com.zalvaro.m76.myzone.WelcomeActivity;
import com.zalvaro.m76.services.Pedometer;
import com.zalvaro.m76.utils.PedometerStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends AppTest {

    private MainActivity main;

    /**
     * Sets main for the tile helper; setup drives the activity through its start-up lifecycle.
     */
    MainActivity open(int memberId) {
        signIn(memberId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    private View tile(int position) {
        // Tiles are rows of the menu's RecyclerView, indexed by adapter position.
        return row(main.findViewById(R.id.list_main_menu), position);
    }


    /**
     * Registers a step counter with the shadow sensor manager; it is static and takes the context
     * so it can be called without an instance.
     */
    static void addStepCounter(Context app) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
    }

    @Test
    public void memberSeesGreetingAndTheServersMenuInOrder() {
        open(1);

        assertTrue(text(main.findViewById(android.R.id.content), R.id.mainHeaderWelcomeText).endsWith("Ana Lopez"));
        assertEquals("Zalvaro Fitness", text(main.findViewById(android.R.id.content), R.id.mainHeaderCompanyName));
        RecyclerView list = main.findViewById(R.id.list_main_menu);
        assertEquals(25, list.getAdapter().getItemCount());
        // Positions 1, 2 and 3 of the data file are menu ids 19, 16 and 13.
        assertEquals(main.getString(R.string.menu_myzone), text(tile(0), R.id.menu_item_title));
        assertEquals(main.getString(R.string.menu_reimbursement), text(tile(1), R.id.menu_item_title));
        assertEquals(main.getString(R.string.menu_sessions), text(tile(2), R.id.menu_item_title));

        // A row that showed a coloured tile shows the last tile, which has no colour, plain.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 1);
        // Binding one holder to position 0 and then to position 24 copies how recycling reuses a
        // row.
        list.getAdapter().bindViewHolder(holder, 0);
        list.getAdapter().bindViewHolder(holder, 24);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) holder.itemView.getBackground()).getColor());

        // The menu's view built again on the same fragment holds each tile once.
        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detach then attach rebuilds the fragment's view on the same fragment, so the count must
        // stay 25 rather than grow with the second build.
        main.getSupportFragmentManager().beginTransaction().detach(menu).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(menu).commitNow();
        assertEquals(25, ((RecyclerView) main.findViewById(R.id.list_main_menu)).getAdapter().getItemCount());
    }

    @Test
    public void everyTileOpensItsScreen() {
        open(1);
        // In the data file's order of positions: menu ids 19, 16, 13, 10, 7, 4, 1, 20, 17, 14, 11, 8, 5, 2, 21, 18, 15, 12, 9, 6, 3, 22, 23, 24, 25.
        List<Class<?>> expected = Arrays.asList(WelcomeActivity.class, ReimbursActivity.class, MemberSessionActivity.class,
                ReservationsActivity.class, ExercisesActivity.class, PoolActivity.class, null, CityPromotionsActivity.class,
                PerkvilleWelcomeActivity.class, NewClassesActivity.class, null, PromotionsActivity.class, LocationsActivity.class,
                CheckinActivity.class, ABCMyClubActivity.class, NewClassesActivity.class, NewClassesActivity.class, DoctorActivity.class,
                FoodActivity.class, LibraryActivity.class, NewClassesActivity.class,
                WeightActivity.class, WaterActivity.class, WorkoutsActivity.class, MessagesActivity.class);
        // Classlevel for each position. The four NewClassesActivity tiles, at positions 9, 15, 16
        // and 20 (menu ids 14, 18, 15 and 3), get 0, 3, 2 and 1.
        int[] classlevels = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 0, 0, 0, 1, 0, 0, 0, 0};
        for (int i = 0; i < expected.size(); i++) {
            // A null entry means the tile starts no screen, as at positions 6 and 10 (menu ids 1
            // and 11). getIntExtra defaults to -1, so a missing classlevel fails the check.
            tile(i).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            if (expected.get(i) == null) {
                assertNull("tile " + i, started);
            } else {
                assertEquals("tile " + i, expected.get(i).getName(), started.getComponent().getClassName());
                assertEquals("tile " + i, classlevels[i], started.getIntExtra("classlevel", -1));
                assertNotNull(started.getSerializableExtra("id"));
            }
        }
    }

    @Test
    public void guestGetsTheUpsellAndNoScreen() {
        open(3);
        tile(4).performClick(); // the trainer tile, menu id 7
        // Idling lets the fragment transaction commit before the upsell is looked up by its tag.
        shadowOf(getMainLooper()).idle();

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("upsell"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareOpensTheChooser() {
        open(1);
        main.findViewById(R.id.referfriend).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing goes through a chooser that wraps the text intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Download"));
    }

    @Test
    public void pedometerSavesAStepCounterEvent() {
        addStepCounter(app);
        // create alone is followed by a manual onStartCommand, and the sensor event is then
        // delivered straight to the service.
        ServiceController<Pedometer> service = Robolectric.buildService(Pedometer.class).create();
        Pedometer pedometer = service.get();
        pedometer.onStartCommand(new Intent(app, Pedometer.class), 0, 1);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        pedometer.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)).setValues(new float[]{5230f}).build());

        // A first reading of 5230 is stored both as the last raw count and as the saved value.
        assertEquals(5230, PedometerStorage.getInstance(app).loadLastSteps());
        assertEquals(5230, PedometerStorage.getInstance(app).load());

        // Once stopped, it neither listens nor saves.
        app.getSharedPreferences("pedometer", Context.MODE_PRIVATE).edit().putInt("STEPS_LAST", -1).commit();
        service.destroy();
        assertFalse(shadowOf(sensors).hasListener(pedometer));
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(-1, PedometerStorage.getInstance(app).loadLastSteps());
    }

    @Test
    public void stepHeaderShowsTheDaysSteps() throws Exception {
        addStepCounter(app);
        // Saving 5000 and then 5600 must show 600 steps for the day, the difference between the
        // two; 0.28 and 24 are the distance and calories expected for those 600 steps.
        PedometerStorage.getInstance(app).save(5000);
        PedometerStorage.getInstance(app).save(5600);
        open(1);

        View content = main.findViewById(android.R.id.content);
        assertEquals("600", text(content, R.id.mainHeaderStepsValue));
        assertEquals("0.28", text(content, R.id.mainHeaderDistValue));
        assertEquals("24", text(content, R.id.mainHeaderKcalValue));

    }

    @Test
    public void noStepCounterShowsSensorNotAvailable() {
        // This test adds no step counter.
        open(1);
        // The stats tile, menu id 1, stands at position 6.
        assertEquals(main.getString(R.string.sensor_not_available), text(tile(6), R.id.menu_item_description));
    }

    @Test
    public void licenceRefusalLeavesRangingOff() throws Exception {
        open(1);
        // After the licence request is logged, a short sleep gives any follow-up time to happen.
        // The licence answer must leave no ranged regions and no beacon request.
        waitFor(() -> server.log.contains("GET /license/m76gym"));
        Thread.sleep(300);

        assertTrue(IBeaconManager.getInstanceForApplication(app).getRangedRegions().isEmpty());
        assertFalse(server.log.contains("GET /beacons/m76gym"));
    }
}
