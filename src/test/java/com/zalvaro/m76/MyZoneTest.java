/*
 * Links a belt id from the registration screen and reads the dashboard tiles for a saved belt, for
 * signed-in member 1. register fills the belt field and saves through the options menu. dashboard
 * saves the belt as the MyZone token before the screen starts, because the screen's two requests
 * carry the belt id in their paths.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.zalvaro.m76.myzone.DashboardActivity;
import com.zalvaro.m76.myzone.RegistrationActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Linking a MyZone belt and the day's heart-rate dashboard.
 */
public class MyZoneTest extends AppTest {

    /**
     * Types the belt id and triggers the save menu item, then returns the screen so its errors and
     * next started activity can be checked.
     */
    private RegistrationActivity register(String beltId) {
        signIn(1);
        RegistrationActivity register = start(RegistrationActivity.class, new Intent(app, RegistrationActivity.class));
        ((TextView) register.findViewById(R.id.beltId)).setText(beltId);
        shadowOf(register).clickMenuItem(R.id.action_menu_myzone_save);
        return register;
    }

    @Test
    public void blankBeltIdIsRefused() throws Exception {
        // A belt id made of spaces counts as blank, and after a short wait no link request may
        // have reached the server.
        RegistrationActivity register = register("  ");

        assertEquals(register.getString(R.string.myzone_required_field),
                ((TextInputLayout) register.findViewById(R.id.myZoneInputLayoutUserName)).getError());
        Thread.sleep(200);
        assertFalse(server.log.contains("POST /api/v1/myzone/set"));
    }

    @Test
    public void beltLinkedAndDashboardOpened() throws Exception {
        // A belt id the server does not know ends in the system error message, and no token is
        // saved.
        RegistrationActivity unknown = register("MZ-9-9999");
        served("POST /api/v1/myzone/set");
        assertTrue(showsText(unknown.getWindow().getDecorView(), unknown.getString(R.string.system_error_message)));
        assertNull(Settings.getInstance(app).getMyZoneToken());

        // The log is cleared so that only the second attempt's requests are in it.
        server.log.clear();
        RegistrationActivity register = register("MZ-3-0042");
        served("POST /api/v1/myzone/set");
        // A known belt is saved both in Settings and on member 1's server record, and the
        // dashboard opens next.
        assertEquals("MZ-3-0042", Settings.getInstance(app).getMyZoneToken());
        assertEquals("MZ-3-0042", server.first("members", "id", "1").get("myzone_id").getAsString());
        assertEquals(DashboardActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    private DashboardActivity dashboard(String beltId) throws Exception {
        signIn(1);
        // The token is saved before start so that the heart and user data requests use this belt
        // id.
        Settings.getInstance(app).saveMyZoneToken(beltId);
        DashboardActivity dashboard = start(DashboardActivity.class, new Intent(app, DashboardActivity.class));
        served("GET /hdn_provider_myzone_heart/" + beltId);
        served("GET /hdn_provider_myzone_user_data/" + beltId);
        return dashboard;
    }

    private String value(DashboardActivity dashboard, int tile, int id) {
        // The dashboard tiles share inner ids, so the value is looked up inside the given tile's
        // view.
        return ((TextView) dashboard.findViewById(tile).findViewById(id)).getText().toString();
    }

    @Test
    public void todaysChartAndWorkoutSummary() throws Exception {
        DashboardActivity dashboard = dashboard("MZ-3-0042");

        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.zoneChartContainer).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.new_data_today).getVisibility());
        // Duration is shown as a number of minutes followed by the screen's own minutes suffix
        // string.
        assertEquals("30" + dashboard.getString(R.string.myzone_mins), value(dashboard, R.id.zoneDuration, R.id.value));
        assertEquals("80", value(dashboard, R.id.zoneMep, R.id.value));
        assertEquals("131", value(dashboard, R.id.zoneAverageHr, R.id.value));
        assertEquals("71%", value(dashboard, R.id.zoneEffort, R.id.value));
        assertEquals("312", value(dashboard, R.id.zoneCalories, R.id.value));
        assertEquals("163", value(dashboard, R.id.zonePeakHr, R.id.value));
        assertEquals("185", ((TextView) dashboard.findViewById(R.id.zoneMax)).getText().toString());
        assertEquals("7:10", ((TextView) dashboard.findViewById(R.id.timeStart)).getText().toString());
        assertEquals("7:40", ((TextView) dashboard.findViewById(R.id.timeEnd)).getText().toString());
        // Zone 3 holds 8 of the 30 minutes.
        assertEquals("27", value(dashboard, R.id.zone3, R.id.zoneValue));
    }

    @Test
    public void dayWithoutData() throws Exception {
        // Belt MZ-3-0077 has no heart data for today, so the chart is hidden and the no-data
        // notice is shown.
        DashboardActivity dashboard = dashboard("MZ-3-0077");

        assertEquals(View.GONE, dashboard.findViewById(R.id.zoneChartContainer).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.new_data_today).getVisibility());
    }
}
