/*
 * Writes one event, and optionally one alert reminder for it, into the device calendar through the
 * CalendarContract content provider. The caller's Activity, stored by initActivityObj, supplies
 * the ContentResolver, so initActivityObj must run before any entry is made; the resolver is then
 * kept in a static field that insert reads.
 */
package com.zalvaro.m76.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

public class IcsCalendar {
    private static final String DEBUG_TAG = "CalendarActivity";
    private static ContentResolver cr;
    private static Activity activityObj;

    public static void initActivityObj(Activity activity) {
        activityObj = activity;
    }

    public static void IcsMakeNewCalendarEntry(String title,
                                               String description, String where,
                                               long startMillis, long endMillis,
                                               boolean isAllDay, boolean reminder,
                                               int calendarId, int selectedReminderValue) {

        // The resolver is fetched on every call and stored before insert needs it; a null
        // activityObj throws here.
        cr = activityObj.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, where);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);

        if (isAllDay)
            values.put(CalendarContract.Events.ALL_DAY, true);

        if (reminder)
            values.put(CalendarContract.Events.HAS_ALARM, true);


        // The calendar provider requires an event time zone on insert; the device default is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = insert(CalendarContract.Events.CONTENT_URI, values);
        // The provider returns the new row's URI, whose last segment is the event ID that the
        // reminder row links to.
        long eventID = Long.parseLong(uri.getLastPathSegment());

        if (reminder) {
            Uri RMUri = CalendarContract.Reminders.CONTENT_URI;
            ContentValues RMValues = new ContentValues();
            RMValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
            RMValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // Minutes before the start; for example 15 fires the alert a quarter hour earlier.
            RMValues.put(CalendarContract.Reminders.MINUTES, selectedReminderValue);

            insert(RMUri, RMValues);
        }
    }

    private static Uri insert(Uri uri, ContentValues values) {
        return cr.insert(uri, values);
    }
}
