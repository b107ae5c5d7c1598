/*
 * Drives sign-in from the launcher. MainActivity starts LoginActivity for a result; the test
 * starts that screen with the captured intent, fills the name and account fields, and checks what
 * Settings and the test server hold afterwards. Results are handed back to MainActivity by hand
 * through receiveResult, which is how the greeting and the close on cancel are reached. Field
 * errors are read from the TextInputLayouts around each field.
 */
package com.zalvaro.m76;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * These three are set by openLogin, which each test calls first. main keeps the launcher so
     * the login result can be delivered back to it.
     */
    private MainActivity main;
    private LoginActivity login;
    private Intent loginIntent;

    /** Starts the app as the launcher does and opens the login screen it asks for. */
    private void openLogin() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher asks for login as soon as it is set up, so its next activity started for a
        // result is the login screen.
        loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        login = start(LoginActivity.class, loginIntent);
        // The get-started button comes first; the form fields are filled only after it.
        login.findViewById(R.id.login_get_started).performClick();
    }

    private void typeAndSignIn(String first, String last, String account) {
        ((TextView) login.findViewById(R.id.loginFirstName)).setText(first);
        ((TextView) login.findViewById(R.id.loginLastName)).setText(last);
        ((TextView) login.findViewById(R.id.loginAccount)).setText(account);
        login.findViewById(R.id.loginBtn).performClick();
    }

    private CharSequence error(int layout) {
        return ((TextInputLayout) login.findViewById(layout)).getError();
    }

    @Test
    public void memberLogsIn() throws Exception {
        openLogin();
        typeAndSignIn("ana", "LOPEZ", "1001");
        // The wait covers both the closing screen and the stored member sessions, so the checks
        // below see a completed sign-in.
        waitFor(() -> login.isFinishing() && Settings.getInstance(app).getMemberSessions() != null);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(Settings.getInstance(app).getToken());
        // The first name typed as "ana" is stored as "Ana".
        assertEquals("Ana", Settings.getInstance(app).getUser().getFirstName());
        assertEquals(0, Settings.getInstance(app).getUser().getIsGuest());
        assertEquals(2, Settings.getInstance(app).getMemberSessions().size());
        // The analytics server holds the member's name and email under their id.
        waitFor(() -> server.list("userInformation").size() > 0);
        JsonObject info = server.list("userInformation").get(0).getAsJsonObject();
        assertEquals("1", info.get("user").getAsString());
        // The analytics name is the first and last names joined without a space.
        assertEquals("AnaLopez", info.get("name").getAsString());
        assertEquals("ana.lopez@mail.example", info.get("email").getAsString());

        // Back on the launcher, the menu greets the member who signed in.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        TextView welcome = main.findViewById(R.id.mainHeaderWelcomeText);
        assertTrue(welcome.getText().toString().endsWith("Ana Lopez"));
    }

    @Test
    public void guestLogsIn() throws Exception {
        openLogin();
        login.findViewById(R.id.guestBtn).performClick();
        waitFor(() -> login.isFinishing());

        // A guest is stored with a fixed member number and isGuest set to 1.
        assertEquals("11101101", Settings.getInstance(app).getUser().getMemnum());
        assertEquals(1, Settings.getInstance(app).getUser().getIsGuest());
    }

    @Test
    public void fieldChecksSendNothing() throws Exception {
        openLogin();
        // An empty first name, a last name of one space and a three-digit account each fail their
        // own check.
        typeAndSignIn("", " ", "123");

        assertEquals(login.getString(R.string.login_fname_required), error(R.id.loginInputLayoutFirstName));
        assertEquals(login.getString(R.string.login_lname_required), error(R.id.loginInputLayoutLastName));
        assertEquals(login.getString(R.string.login_account_length), error(R.id.loginInputLayoutAccount));
        // The sleep gives any request time to reach the server before the log is checked for a
        // login POST.
        Thread.sleep(200);
        assertFalse(server.log.contains("POST /api/v2/member/login"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void unknownMemberIsNotFound() throws Exception {
        openLogin();
        typeAndSignIn("Ana", "Lopez", "9999");
        waitFor(() -> error(R.id.loginInputLayoutAccount) != null);

        assertEquals(login.getString(R.string.login_user_not_found), error(R.id.loginInputLayoutAccount));
        assertNull(Settings.getInstance(app).getToken());
    }

    @Test
    public void backCancelsAndClosesTheApp() throws Exception {
        openLogin();
        // Back on the login screen sets a cancel result; once that result reaches the launcher,
        // the launcher finishes.
        login.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }
}
