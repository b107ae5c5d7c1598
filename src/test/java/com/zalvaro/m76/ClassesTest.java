/*
 * Checks the class list screens against the replacement server for each provider the club profile
 * can name: the node server by default, weekly classes with provider 6 and the ASF club system
 * with provider 5. Most tests go through openClasses, which signs a member in, clears the log,
 * starts NewClassesActivity and waits for one named request. They then read the list's item count,
 * the class that a row tap passes on and the days the calendar marks. The last tests cover the
 * pager-based week and member schedule screens, a time zone east of UTC and the ASF date encoding.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.zalvaro.m76.api.Api;
import com.google.gson.JsonObject;
import com.zalvaro.m76.classes.ClassesItem;
import com.zalvaro.m76.classes.MainListItem;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing classes by day and my schedule, for the node server's dated classes, weekly classes and
 * the ASF club system.
 */
public class ClassesTest extends AppTest {

    /**
     * Set by each openClasses call, so the helpers below always read the latest screen.
     */
    private NewClassesActivity classes;

    /** Opens the screen as its tile does and waits for the answer to its request. */
    private void openClasses(int memberId, int classlevel, String request) throws Exception {
        signIn(memberId);
        // Cleared so that served matches this screen's request and not one left over from an
        // earlier open in the same test.
        server.log.clear();
        Intent intent = new Intent(app, NewClassesActivity.class);
        intent.putExtra("id", MainListItem.ID_ITEM.CLASSES).putExtra("classlevel", classlevel);
        classes = start(NewClassesActivity.class, intent);
        // served also idles the looper afterwards, so the list is bound when this returns.
        served(request);
    }

    private RecyclerView list() {
        return classes.findViewById(R.id.listViewClasses);
    }

    /**
     * Taps the row and reads the serializable class extra of the activity that the tap queued; it
     * consumes that intent.
     */
    private ClassesItem item(int position) {
        row(list(), position).performClick();
        Intent started = shadowOf(classes).getNextStartedActivity();
        return (ClassesItem) started.getSerializableExtra("class");
    }

    /**
     * True when the calendar has any event on the date inDays from now, with negative values for
     * past days.
     */
    private boolean marked(int inDays) {
        CompactCalendarView calendar = classes.findViewById(R.id.compactcalendar_view);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, inDays);
        return !calendar.getEvents(day.getTime()).isEmpty();
    }

    @Test
    public void nodeClassesByDayIgnoreTheLevel() throws Exception {
        // Level 1 is requested, yet all four of today's node classes come back.
        openClasses(1, 1, "GET /hdn_classes/11/m76gym");

        // The node source lists every level of today's classes, in time order.
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals("Yoga Flow", item(0).getClassName());
        assertEquals("Massage 60", item(2).getClassName());
        Calendar monday = Calendar.getInstance();
        // Subtracting today's weekday gives the offset to each day of this Sunday-to-Saturday
        // week; on a Wednesday (4) the offsets run from -3 to 3.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            assertTrue(marked(day - monday.get(Calendar.DAY_OF_WEEK)));
        }
    }

    @Test
    public void weeklyClassesFallOnTheirNextWeekday() throws Exception {
        // Weekly classes land on their next occurrence, so each of the seven days from today gets
        // a mark and the day seven days ahead gets none.
        useProvider("6");
        openClasses(1, 2, "GET /hdn_classes/11/m76gym");

        assertEquals(4, list().getAdapter().getItemCount());
        for (int inDays = 0; inDays < 7; inDays++) {
            assertTrue(marked(inDays));
        }
        assertFalse(marked(7));
    }

    @Test
    public void asfClassesByDayKeepTheirLevelAndLevelZero() throws Exception {
        useProvider("5");
        openClasses(1, 1, "GET /Rest/ASFPAYREST/np/club/7010/schedules");

        // Pilates and HIIT are level 1, Open Gym level 0; personal training (level 2) is left out.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Pilates", item(0).getClassName());
        assertEquals("Open Gym", item(1).getClassName());
        // The calendar marks a day two weeks ahead, beyond the day the list shows.
        assertTrue(marked(14));
    }

    @Test
    public void nodeMyScheduleShowsTheMembersReservations() throws Exception {
        openClasses(1, 0, "GET /hdn_myschedule/1");

        // Today's yoga and spin, and a class in two days.
        assertEquals(2, list().getAdapter().getItemCount());
        row(list(), 0).performClick();
        Intent started = shadowOf(classes).getNextStartedActivity();
        assertEquals(ClassesRemindActivity.class.getName(), started.getComponent().getClassName());
        // Rows of the member's schedule open the detail with the mySchedule flag and the class
        // instance, here 9001.
        assertTrue(started.getBooleanExtra("mySchedule", false));
        assertEquals("9001", ((ClassesItem) started.getSerializableExtra("class")).getInstanceID());
        assertTrue(marked(2));
        assertFalse(marked(1));
    }

    @Test
    public void asfMyScheduleShowsTheBookingsOrNoData() throws Exception {
        useProvider("5");
        openClasses(1, 0, "GET /Rest/ASFPAYREST/np/club/7010/100101/schedules");
        // Ana's one booking is today's pilates.
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Pilates", item(0).getClassName());
        assertFalse(marked(1));

        // Ben has no booking: the club system answers 204.
        openClasses(2, 0, "GET /Rest/ASFPAYREST/np/club/7010/100201/schedules");
        // The second openClasses replaces classes; an answer with no bookings shows the no-data
        // view and marks no day.
        assertEquals(View.VISIBLE, classes.findViewById(R.id.noDataContainer).getVisibility());
        assertFalse(marked(0) || marked(1));
    }

    @Test
    public void guestsClassTapOpensNothing() throws Exception {
        openClasses(3, 1, "GET /hdn_classes/11/m76gym");
        row(list(), 0).performClick();

        assertNull(shadowOf(classes).getNextStartedActivity());
    }

    @Test
    public void serverErrorAndNoAnswer() throws Exception {
        // An unparsable time makes the request fail, and the screen shows the system error
        // message.
        server.list("classes").get(0).getAsJsonObject().addProperty("time", "noon");
        openClasses(1, 1, "GET /hdn_classes/11/m76gym");
        assertTrue(showsText(classes.getWindow().getDecorView(), classes.getString(R.string.system_error_message)));

        // Reset between the two halves so that only the level edit applies; a level given as text
        // ends in the no-internet title.
        server.reset();
        server.list("classes").get(0).getAsJsonObject().addProperty("level", "beginner");
        openClasses(1, 1, "GET /hdn_classes/11/m76gym");
        assertEquals(classes.getString(R.string.no_internet), ((android.widget.TextView) classes.findViewById(R.id.noDataTitle)).getText().toString());
    }

    /** The list on the pager's page for this tab. */
    private int pageCount(android.support.v7.app.AppCompatActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.classesViewPager);
        // Follows the pager adapter's fragment tag format, "android:switcher:" plus the pager id,
        // a colon and the position.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.classesViewPager + ":" + tab);
        return ((RecyclerView) page.getView().findViewById(R.id.classesList)).getAdapter().getItemCount();
    }

    private int todaysTab() {
        // Maps the calendar weekday to a Monday-first tab: Monday (2) gives (2 + 5) % 7 = 0 and
        // Sunday (1) gives 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Test
    public void classesActivityWeekTabsOpenOnToday() throws Exception {
        signIn(1);
        ClassesActivity week = start(ClassesActivity.class, new Intent(app, ClassesActivity.class).putExtra("classlevel", 1));
        ViewPager pager = week.findViewById(R.id.classesViewPager);
        waitFor(() -> pager.getAdapter() != null);

        assertEquals(7, pager.getAdapter().getCount());
        // The pager opens on today's tab, and that tab's title is today's weekday name in English.
        assertEquals(todaysTab(), pager.getCurrentItem());
        String today = new java.text.SimpleDateFormat("EEEE", java.util.Locale.US).format(new java.util.Date());
        assertEquals(today, pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        // Yoga (level 1) and spin (level 0).
        assertEquals(2, pageCount(week, todaysTab()));
    }

    @Test
    public void memberScheduleLevelTabsAndAsfSchedule() throws Exception {
        signIn(1);
        // classlevel 2 keeps only level 2 classes in each day's tab.
        MemberScheduleActivity training = start(MemberScheduleActivity.class, new Intent(app, MemberScheduleActivity.class).putExtra("classlevel", 2));
        ViewPager pager = training.findViewById(R.id.classesViewPager);
        waitFor(() -> pager.getAdapter() != null);
        // Only level 2: the boxing training of each day.
        assertEquals(1, pageCount(training, todaysTab()));

        useProvider("5");
        // With provider 5, classlevel -1 shows the member's own ASF schedule.
        MemberScheduleActivity mine = start(MemberScheduleActivity.class, new Intent(app, MemberScheduleActivity.class).putExtra("classlevel", -1));
        ViewPager minePager = mine.findViewById(R.id.classesViewPager);
        waitFor(() -> minePager.getAdapter() != null);
        assertEquals(1, pageCount(mine, todaysTab()));

        // A pull reloads the member's own schedule, not the class list.
        server.log.clear();
        // Calls the layout's refresh listener directly, because a pull gesture cannot be simulated
        // here.
        pull(mine.findViewById(R.id.swipe_container));
        served("GET /Rest/ASFPAYREST/np/club/7010/100101/schedules");
        assertEquals(1, pageCount(mine, todaysTab()));
    }

    @Test
    public void dayTapsFindTheirClassesEastOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by the whole JVM, so it is restored in finally to keep it
        // from leaking into later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // The server's days are this zone's too.
            server.reset();
            openClasses(1, 0, "GET /hdn_myschedule/1");
            assertEquals(2, list().getAdapter().getItemCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void asfDatesAreEncodedByteByByte() {
        // Each UTF-8 byte of the accented letter gets its own escape, and spaces become %20 rather
        // than a plus sign.
        assertEquals("12%2F1%2F2026%2010%3A00%3A00%20PM%20Jos%C3%A9", Api.ASF().encode("12/1/2026 10:00:00 PM Jos\u00e9"));
    }
}
