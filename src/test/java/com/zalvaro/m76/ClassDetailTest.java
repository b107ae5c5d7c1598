/*
 * Exercises the class detail screen, ClassesRemindActivity, by reaching it the way a member does.
 * openDetail signs member 1 in, opens the class list at a level, waits for the list's request,
 * taps a row and then starts the activity that the tap queued, so the detail gets exactly the
 * extras the list gives. Tests switch the club to the ASF provider for booking, wait list and
 * cancel flows, or stay on the node server for reservations, ratings, calendar reminders and spin
 * seats. They then check both the screen and the replacement server's stored data, which
 * bookingStatus and latestDialogMessage read back.
 */
package com.zalvaro.m76;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvaro.m76.classes.MainListItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * A class's details, opened from the class lists with the extras they give.
 */
public class ClassDetailTest extends AppTest {

    /** Opens the classes screen at this level and taps the row of today's list. */
    private ClassesRemindActivity openDetail(int classlevel, String request, int row) throws Exception {
        // Always member 1; classlevel picks the list, with 0 meaning the member's own schedule,
        // and request is the fetch to wait for, because the list stays empty until that answer
        // arrives.
        signIn(1);
        NewClassesActivity classes = start(NewClassesActivity.class, new Intent(app, NewClassesActivity.class)
                .putExtra("id", MainListItem.ID_ITEM.CLASSES).putExtra("classlevel", classlevel));
        served(request);
        row((RecyclerView) classes.findViewById(R.id.listViewClasses), row).performClick();
        // The tap only queues an intent, and starting it here runs the detail with the list's
        // extras; getNextStartedActivity consumes the intent, so each openDetail call sees its own
        // tap.
        return start(ClassesRemindActivity.class, shadowOf(classes).getNextStartedActivity());
    }

    private String text(ClassesRemindActivity detail, int id) {
        return text(detail.getWindow().getDecorView(), id);
    }

    /**
     * Expects that a dialog with the standard message view has already been shown, and reads
     * whichever dialog was shown last.
     */
    private String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Scans each ASF booking of this member and keeps the status of the last one for this
     * schedule, so a later record for the same class wins; null means the member never booked it.
     */
    private String bookingStatus(String scheduleId, String member) {
        String status = null;
        for (JsonElement e : server.where("asfBookings", "memberId", member)) {
            if (e.getAsJsonObject().get("scheduleId").getAsString().equals(scheduleId)) {
                status = e.getAsJsonObject().get("status").getAsString();
            }
        }
        return status;
    }

    @Test
    public void detailsAndTheClubOnTheMap() throws Exception {
        // Row 0 of level 1's node list is today's yoga class.
        ClassesRemindActivity detail = openDetail(1, "GET /hdn_classes/11/m76gym", 0);

        assertEquals("Kim Lee", text(detail, R.id.classInstructor));
        assertEquals("Studio A", text(detail, R.id.classRoomName));
        assertEquals("Stretch, balance and breath.", text(detail, R.id.classAbout));
        assertEquals(detail.getString(R.string.free), text(detail, R.id.classPrice));
        assertEquals("07", text(detail, R.id.classTimeHour));
        // The map is read right after getMapAsync, so the assertion relies on the callback having
        // already run.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        assertEquals("Zalvaro Downtown", map.get().getMarkers().get(0).getTitle());
    }

    @Test
    public void asfBookAndWaitList() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // Provider 5 sends class requests to the ASF club system, whose list and detail paths the
        // waits below name.
        useProvider("5");
        // Row 1 of today's ASF list at level 1 is Open Gym, schedule 3002.
        ClassesRemindActivity openGym = openDetail(1, "GET /Rest/ASFPAYREST/np/club/7010/schedules", 1);
        // The detail fetches its schedule separately, and the booked count comes from that answer.
        served("GET /Rest/ASFPAYREST/np/club/7010/schedule/3002");
        assertEquals("0 OF 30 BOOKED", text(openGym, R.id.countBookedMembers));
        // A booking the club system refuses keeps the screen open and saves no reservation.
        JsonObject gym = server.first("asfSchedules", "id", "3002");
        // Capacity 0 makes the next booking fail as full; the reservation count is read before the
        // tap so the assertion can prove the refusal stored nothing.
        gym.addProperty("maxCapacity", 0);
        int reservations = server.list("reservations").size();
        openGym.findViewById(R.id.reserveBtn).performClick();
        served("POST /Rest/ASFPAYREST/np/club/7010/schedule/3002");
        assertTrue(showsText(openGym.getWindow().getDecorView(), openGym.getString(R.string.purchase_class_is_full_msg_text)));
        assertEquals(reservations, server.list("reservations").size());
        assertFalse(openGym.isFinishing());

        gym.addProperty("maxCapacity", 30);
        // Clearing the log makes served wait for this second POST instead of matching the first
        // one.
        server.log.clear();
        openGym.findViewById(R.id.reserveBtn).performClick();
        served("POST /Rest/ASFPAYREST/np/club/7010/schedule/3002");
        // 100101 is the ASF member id that the paths use for member 1.
        assertEquals("Reserved", bookingStatus("3002", "100101"));
        assertEquals(openGym.getString(R.string.purchase_msg_text), latestDialogMessage());

        // HIIT is full today: the button joins the wait list.
        ClassesRemindActivity hiit = openDetail(1, "GET /Rest/ASFPAYREST/np/club/7010/schedules", 2);
        served("GET /Rest/ASFPAYREST/np/club/7010/schedule/3004");
        assertEquals("Add to wait list", ((TextView) hiit.findViewById(R.id.reserveBtn)).getText().toString());
        hiit.findViewById(R.id.reserveBtn).performClick();
        served("POST /Rest/ASFPAYREST/np/club/7010/schedule/3004");
        assertEquals("Waitlisted", bookingStatus("3004", "100101"));
    }

    @Test
    public void asfCancelThenRefusedCancel() throws Exception {
        useProvider("5");
        // Once the class has started, the button is greyed and the reason shows under it.
        server.list("asfSchedules").get(0).getAsJsonObject().addProperty("start", "00:00");
        // Level 0 opens the member's own ASF schedule, and row 0 is their booking.
        ClassesRemindActivity started = openDetail(0, "GET /Rest/ASFPAYREST/np/club/7010/100101/schedules", 0);
        assertFalse(started.findViewById(R.id.cancelReserveBtn).isEnabled());
        assertEquals(View.VISIBLE, started.findViewById(R.id.cancelReserveMessage).getVisibility());
        assertEquals(started.getString(R.string.purchase_class_started_msg_text), text(started, R.id.cancelReserveMessage));

        // Cleared so the list and schedule waits match the requests of this second detail screen,
        // not those of the first.
        server.log.clear();
        ClassesRemindActivity detail = openDetail(0, "GET /Rest/ASFPAYREST/np/club/7010/100101/schedules", 0);
        served("GET /Rest/ASFPAYREST/np/club/7010/schedule/3001");
        assertEquals("YOU'RE RESERVED", text(detail, R.id.countBookedMembers));

        detail.findViewById(R.id.cancelReserveBtn).performClick();
        served("POST /Rest/ASFPAYREST/np/club/7010/schedule/3001");
        assertEquals("Cancelled", bookingStatus("3001", "100101"));
        assertEquals(detail.getString(R.string.purchase_class_canceled_msg_text), latestDialogMessage());

        server.log.clear();
        // A second cancel is refused by the club system, and the refusal shows as text in the
        // window, not in a dialog.
        detail.findViewById(R.id.cancelReserveBtn).performClick();
        served("POST /Rest/ASFPAYREST/np/club/7010/schedule/3001");
        assertTrue(showsText(detail.getWindow().getDecorView(), detail.getString(R.string.purchase_class_cannot_canceled_msg_text)));
    }

    @Test
    public void nodeReserveThenInMySchedule() throws Exception {
        // Row 3 of level 1's node list is the boxing training; reserving it leaves four
        // reservations on the server.
        ClassesRemindActivity boxing = openDetail(1, "GET /hdn_classes/11/m76gym", 3);
        boxing.findViewById(R.id.reserveBtn).performClick();
        served("POST /hdn_save_myschedule/");
        assertEquals(4, server.list("reservations").size());

        // Only classlevel 0 is passed, which opens the member's schedule from the node server.
        NewClassesActivity mine = start(NewClassesActivity.class, new Intent(app, NewClassesActivity.class).putExtra("classlevel", 0));
        served("GET /hdn_myschedule/1");
        // Yoga, spin and the boxing training now reserved.
        assertEquals(3, ((RecyclerView) mine.findViewById(R.id.listViewClasses)).getAdapter().getItemCount());
    }

    @Test
    public void ratingChangesTheClassRating() throws Exception {
        ClassesRemindActivity detail = openDetail(1, "GET /hdn_classes/11/m76gym", 0);
        RatingBar rating = detail.findViewById(R.id.rating);
        // Calls the bar's listener directly with fromUser true, as a touch would, rating the class
        // 2.
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 2f, true);
        served("POST /user_class_rating");

        ClassesRemindActivity again = openDetail(1, "GET /hdn_classes/11/m76gym", 0);
        // With earlier ratings of 4 and 5 the new average is (4 + 5 + 2) / 3 = 11/3, about 3.67,
        // and with none it is 2; the 0.5 tolerance covers the bar's rounding.
        float before = ((RatingBar) detail.findViewById(R.id.rating)).getRating();
        // Today's yoga had no rating, or 4 and 5 on Sundays.
        assertEquals(before == 0 ? 2f : 11f / 3, ((RatingBar) again.findViewById(R.id.rating)).getRating(), 0.5f);
    }

    @Test
    public void reminderEntryAndDeniedPermission() throws Exception {
        ClassesRemindActivity denied = openDetail(1, "GET /hdn_classes/11/m76gym", 0);
        // The remind item first asks for confirmation, and the positive button then requests
        // calendar permission, which is not yet granted.
        shadowOf(denied).clickMenuItem(R.id.action_menu_remind_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the activity's request with its own request code, denying the permission.
        denied.onRequestPermissionsResult(shadowOf(denied).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(denied.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // With the permission granted, the first insert that the content resolver shadow recorded
        // is the calendar event.
        ClassesRemindActivity detail = openDetail(1, "GET /hdn_classes/11/m76gym", 0);
        shadowOf(detail).clickMenuItem(R.id.action_menu_remind_save);
        ContentValues event = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Yoga Flow", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("Kim Lee", event.getAsString(CalendarContract.Events.DESCRIPTION));
        // One hour: 60 * 60 * 1000 = 3,600,000 ms between start and end.
        assertEquals(60 * 60 * 1000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void spinSeatsShownAndOneReserved() throws Exception {
        // Row 1 of the member's own schedule is the spin class, whose seats the detail offers
        // through a separate button.
        ClassesRemindActivity detail = openDetail(0, "GET /hdn_myschedule/1", 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.spinlReserveBtn).getVisibility());
        detail.findViewById(R.id.spinlReserveBtn).performClick();
        // Kept so that a second seat screen can be started later with the same extras.
        Intent seatsIntent = shadowOf(detail).getNextStartedActivity();
        SpinReserveActivity spin = start(SpinReserveActivity.class, seatsIntent);
        served("GET /hdn_spin_class/9003");
        GridLayout seats = spin.findViewById(R.id.gridCheckIn);
        // Twelve seat cells, and the third is already taken and shows the reserved label.
        assertEquals(12, seats.getChildCount());
        assertEquals("RSRVD", ((TextView) seats.getChildAt(2).findViewById(R.id.dayNumber)).getText().toString());

        // A taken seat offers nothing; a free one is reserved and shows as the member's.
        Dialog before = ShadowDialog.getLatestDialog();
        // Tapping a taken seat opens no dialog, so the latest dialog is still the earlier one.
        seats.getChildAt(2).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        seats.getChildAt(4).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Seat index 4 appears as 5 in the request path, so seats are numbered from one.
        served("POST /hdn_reserve_spin_class/9003/1/5");
        // Waits for the reload to label the member's seat.
        waitFor(() -> "ME".equals(((TextView) seats.getChildAt(4).findViewById(R.id.dayNumber)).getText().toString()));
        // The reload turns the taken seat grey again.
        assertEquals(R.drawable.spinbike_gray, shadowOf(((ImageView) seats.getChildAt(2).findViewById(R.id.bgeImage)).getDrawable()).getCreatedFromResId());

        // A second seat is refused: the spinner closes and the refusal shows.
        seats.getChildAt(6).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        served("POST /hdn_reserve_spin_class/9003/1/7");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(showsText(spin.getWindow().getDecorView(), spin.getString(R.string.system_error_message)));

        // Seats the app can't read: the spinner closes and the failure shows.
        JsonObject unreadable = new JsonObject();
        unreadable.addProperty("class_id", 9003);
        unreadable.addProperty("user_id", 2);
        // A bike id given as text; the log is cleared so served waits for the fresh screen's own
        // fetch.
        unreadable.addProperty("bike_id", "front");
        server.list("spinBookings").add(unreadable);
        server.log.clear();
        SpinReserveActivity again = start(SpinReserveActivity.class, seatsIntent);
        served("GET /hdn_spin_class/9003");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(showsText(again.getWindow().getDecorView(), again.getString(R.string.no_internet)));
    }
}
