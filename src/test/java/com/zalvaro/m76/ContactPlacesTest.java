/*
 * Drives the contact, doctor, portal, location and video screens for signed-in member 1. It checks
 * the intents each click produces through Robolectric's shadows instead of launching other apps.
 * The contacts test walks the call permission flow in a fixed order: a click without permission,
 * the dialog, the request, a simulated denial, then a grant and a second click.
 */
package com.zalvaro.m76;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Club contacts, the doctor's page, the club portal, locations and the video library.
 */
public class ContactPlacesTest extends AppTest {


    @Test
    public void contactsEmailAndCall() throws Exception {
        signIn(1);
        ReservationsActivity contacts = start(ReservationsActivity.class, new Intent(app, ReservationsActivity.class));
        // The contact list is read only after the phone book request has been served.
        served("GET /hdn_phonebook/m76gym");
        RecyclerView list = contacts.findViewById(R.id.listViewReservations);
        assertEquals(2, list.getAdapter().getItemCount());
        View desk = row(list, 0);
        assertEquals("Front Desk", text(desk, R.id.reservName));

        desk.findViewById(R.id.reservBtnEmail).performClick();
        // The email button starts a chooser, and the mail intent itself sits in the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(contacts).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"desk@zalvaro.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello, I have a question about my membership.", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Without the permission a call asks for it first; a denial says so.
        desk.findViewById(R.id.reservBtnCall).performClick();
        // No call may start before permission. The dialog's positive button leads to the request,
        // and idling the main looper lets it be recorded so its request code can be fed back with
        // a denial.
        assertNull(shadowOf(contacts).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        contacts.onRequestPermissionsResult(shadowOf(contacts).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Phone permission was denied", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted on the application, the same button starts ACTION_CALL
        // directly, with the desk's number as a tel URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        desk.findViewById(R.id.reservBtnCall).performClick();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0100", call.getDataString());
    }

    @Test
    public void doctorPageAndClubPortal() {
        signIn(1);
        DoctorActivity doctor = start(DoctorActivity.class, new Intent(app, DoctorActivity.class));
        doctor.findViewById(R.id.doctorRequest).performClick();
        // The doctor button's intent is captured and used to start the in-app browser, so the
        // loaded URL can be read from its WebView shadow.
        BrowserActivity browser = start(BrowserActivity.class, shadowOf(doctor).getNextStartedActivity());
        assertEquals("https://www.health-provider.example/doctors/sample-doctor",
                shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());

        // The club portal loads its fixed page in its own WebView as soon as it starts, with no
        // click.
        ABCMyClubActivity portal = start(ABCMyClubActivity.class, new Intent(app, ABCMyClubActivity.class));
        assertEquals("https://mico.myiclubonline.com/iclub?clubNumber=7010",
                shadowOf((WebView) portal.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void locationsListed() {
        signIn(1);
        // No request is awaited here; the two locations are expected in the list right after the
        // screen starts.
        LocationsActivity locations = start(LocationsActivity.class, new Intent(app, LocationsActivity.class));
        RecyclerView list = locations.findViewById(R.id.list);

        assertEquals(2, list.getAdapter().getItemCount());
        View westside = row(list, 1);
        assertEquals("Zalvaro Westside", text(westside, R.id.locationName));
        assertEquals("555-0111", text(westside, R.id.locationPhone));
        assertEquals("Mon-Sun 6am-10pm", text(westside, R.id.locationHours));
    }

    @Test
    public void videosGroupedAndOneOpened() throws Exception {
        signIn(1);
        LibraryActivity library = start(LibraryActivity.class, new Intent(app, LibraryActivity.class));
        served("GET /hdn_videos/m76gym");
        RecyclerView list = library.findViewById(R.id.list);

        // Warm up (two videos), then Strength (one).
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 0 heads Warm up, with its videos at 1 and 2; position 3 heads Strength, so its
        // one video sits at 4.
        assertEquals("Dynamic stretches", text(row(list, 2), R.id.libraryItemName));
        assertEquals("Squat basics", text(row(list, 4), R.id.libraryItemName));
        // Clicking a video hands its URL to an ACTION_VIEW intent rather than playing it inside
        // the app.
        row(list, 4).performClick();
        Intent video = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://videos.zalvaro.example/squat", video.getDataString());
    }
}
