/*
 * Checks the check-in screen against the replacement server. Each test seeds or edits the server's
 * check-in records, signs a member in, opens CheckinActivity and reads its month grid, which has
 * one child per day of the current month, each carrying a badge image. flippedDays turns the grid
 * into day numbers by the drawable resource each badge was created from, so the assertions compare
 * plain lists. Badges change only after the server answers, so the tests that expect check-ins
 * wait for a non-empty result before asserting.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvaro.m76.classes.MainListItem;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckinTest extends AppTest {

    /**
     * Signs in first so the stored token and user exist when the activity is set up; the extras
     * are the check-in item id and class level 0.
     */
    private CheckinActivity open(int memberId) {
        signIn(memberId);
        Intent intent = new Intent(app, CheckinActivity.class);
        intent.putExtra("id", MainListItem.ID_ITEM.CHECKIN).putExtra("classlevel", 0);
        return start(CheckinActivity.class, intent);
    }

    /** The days of the month whose badge has flipped to the check-in image. */
    private List<Integer> flippedDays(CheckinActivity checkin) {
        GridLayout grid = checkin.findViewById(R.id.gridCheckIn);
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView badge = grid.getChildAt(i).findViewById(R.id.bgeImage);
            // Children are in day order, so child index i is day i + 1; a badge counts only when
            // its drawable came from the check-in resource, so a second child with that image
            // gives day 2.
            if (shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.bge_checkin) {
                days.add(i + 1);
            }
        }
        return days;
    }

    @Test
    public void memberSeesBarcodeAndTheirCheckinDays() throws Exception {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        JsonObject old = new JsonObject();
        old.addProperty("user_id", 1);
        old.addProperty("checkin", 1);
        // The pattern fixes the day at 25 and the time at 09:00 UTC but takes the year and month
        // from last month, so the record is a check-in dated outside the current month that must
        // not flip day 25.
        old.addProperty("lastUpdate", new SimpleDateFormat("yyyy-MM-25'T'09:00:00'Z'").format(lastMonth.getTime()));
        server.list("checkins").add(old);
        CheckinActivity checkin = open(1);

        // Member 1's scan code shows both as text and as a bitmap barcode.
        assertEquals("M1001", ((TextView) checkin.findViewById(R.id.scanCodeValue)).getText().toString());
        assertTrue(((ImageView) checkin.findViewById(R.id.imageBarcode)).getDrawable() instanceof BitmapDrawable);
        GridLayout grid = checkin.findViewById(R.id.gridCheckIn);
        // One cell per day of the current month, so a 30-day month gives 30 cells.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), grid.getChildCount());
        // Days 2 and 9 are check-ins; day 12's record is not one, day 5 is another member's, and the 25th was last month.
        waitFor(() -> !flippedDays(checkin).isEmpty());
        assertEquals(Arrays.asList(2, 9), flippedDays(checkin));
    }

    @Test
    public void memberWithoutScanCodeSeesUndefined() throws Exception {
        CheckinActivity checkin = open(2);

        // Member 2 has no scan code, so the screen falls back to the literal text, and their only
        // check-in this month is on day 5.
        assertEquals("UNDEFINED", ((TextView) checkin.findViewById(R.id.scanCodeValue)).getText().toString());
        waitFor(() -> !flippedDays(checkin).isEmpty());
        assertEquals(Arrays.asList(5), flippedDays(checkin));
    }

    @Test
    public void checkinRecordedByTheClubShowsToday() throws Exception {
        signIn(2);
        // Clears the check-in flag on the fourth seeded record, so the only day expected
        // afterwards is the one that the analytics call below adds.
        server.list("checkins").get(3).getAsJsonObject().addProperty("checkin", 0);
        com.zalvaro.m76.beacon.GymFarmLib.getInstance().applicaiotnID = "m76gym";
        // Posts a check-in event for member 2 through the beacon library; the wait holds until the
        // server has stored it and the list holds five records.
        com.zalvaro.m76.beacon.GymFarmLib.getInstance().postUserAnalyticStats("2", "checkin");
        waitFor(() -> server.list("checkins").size() == 5);
        // Started without extras, unlike open().
        CheckinActivity checkin = start(CheckinActivity.class, new Intent(app, CheckinActivity.class));

        waitFor(() -> !flippedDays(checkin).isEmpty());
        // The new record is dated today, so the only flipped cell is today's day of the month.
        assertEquals(Arrays.asList(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), flippedDays(checkin));
    }

    @Test
    public void serverErrorShowsTheMessage() throws Exception {
        // A record the server can not read makes it fail.
        JsonObject broken = new JsonObject();
        broken.addProperty("user_id", 1);
        // The record has a member id but no check-in flag or date; the screen should show the
        // system error message and flip no badge.
        server.list("checkins").add(broken);
        CheckinActivity checkin = open(1);

        View root = checkin.getWindow().getDecorView();
        waitFor(() -> showsText(root, checkin.getString(R.string.system_error_message)));
        assertTrue(flippedDays(checkin).isEmpty());
    }
}
