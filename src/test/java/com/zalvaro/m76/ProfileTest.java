/*
 * Tests the member's profile screens against the test server. It covers the profile reached from
 * the main screen's header and a new photo that is picked, cropped and uploaded. It also covers
 * the first-login set-up wizard, paged through to save, cancelled or rebuilt, and the health-plan
 * form, which is saved, reloaded and then refused. profile and wizard each open their screen the
 * way a member would, starting from MainActivity, and rows turns the profile list into "title:
 * value" strings. Server records are changed or read directly through server.first to tie what the
 * screens show to what the server holds.
 */
package com.zalvaro.m76;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member's profile and photo, the set-up wizard and the health-plan reimbursement.
 */
public class ProfileTest extends AppTest {

    /**
     * Signs in member 1 and opens the profile by tapping the welcome text on the main screen. It
     * then starts the very intent MainActivity issued and waits for the profile GET.
     */
    private ProfileDetailActivity profile() throws Exception {
        signIn(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainHeaderWelcomeText).performClick();
        ProfileDetailActivity profile = start(ProfileDetailActivity.class, shadowOf(main).getNextStartedActivity());
        served("GET /api/v1/profile");
        return profile;
    }

    /**
     * Each row becomes its title, a colon and a space, then its value, for example "Member Id:
     * 1001".
     */
    private List<String> rows(ProfileDetailActivity profile) {
        RecyclerView list = profile.findViewById(R.id.profileList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(((TextView) row.findViewById(R.id.profileTitle)).getText() + ": " + ((TextView) row.findViewById(R.id.profileValue)).getText());
        }
        return rows;
    }

    @Test
    public void myProfileShown() throws Exception {
        // Changing the server record before the screen opens shows that the email row comes from
        // the profile GET, not from anything stored at sign-in.
        server.first("members", "id", "1").addProperty("email", "ana@new.example");
        ProfileDetailActivity profile = profile();

        assertEquals("Ana Lopez", profile.getTitle().toString());
        List<String> rows = rows(profile);
        assertTrue(rows.toString(), rows.contains("Gym Id: 1"));
        assertTrue(rows.contains("Member Id: 1001"));
        assertTrue(rows.contains("Email: ana@new.example"));
        // The avatar from the server's image host (or Glide's cache of it).
        waitFor(() -> ((ImageView) profile.findViewById(R.id.toolBarProfileImage)).getDrawable() != null);
    }

    @Test
    public void newPhotoCroppedUploadedAndShown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileDetailActivity profile = profile();
        profile.findViewById(R.id.selectPhoto).performClick();
        // The photo button starts a pick activity for a result; its intent is kept so the result
        // can be delivered to it.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A real PNG from the server's image folder is supplied as the content behind the photo
        // URI, so the cropper has an image to decode.
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/images/promo-swim.png"));
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
        // Returning the picked photo makes the profile start the cropper for a result in turn.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        ImageCropperActivity cropper = start(ImageCropperActivity.class, crop);
        shadowOf(cropper).clickMenuItem(R.id.action_menu_cropper_crop);
        // Idling the main looper lets the crop's posted work finish before the test checks that
        // the cropper has closed.
        shadowOf(getMainLooper()).idle();
        assertTrue(cropper.isFinishing());

        // Handing the cropper's result back to the profile triggers the avatar upload.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        served("POST /api/v1/profile/avatar");
        assertNotNull(((ImageView) profile.findViewById(R.id.toolBarProfileImage)).getDrawable());
        String avatar = server.first("members", "id", "1").get("avatar").getAsString();
        // The server records the new avatar path, and the signed-in user in Settings picks up the
        // same path, possibly after the upload returns.
        assertEquals("/images/avatar-1-1.jpg", avatar);
        waitFor(() -> avatar.equals(Settings.getInstance(app).getUser().getAvatar()));

        // A photo that can't be read gives no crop, and the cropper closes without one.
        ImageCropperActivity unreadable = start(ImageCropperActivity.class, new Intent(crop).putExtra("imgUri", "content://media/external/images/media/404"));
        // Lets the cropper try to load the missing image before the crop is asked for.
        shadowOf(getMainLooper()).idle();
        shadowOf(unreadable).clickMenuItem(R.id.action_menu_cropper_crop);
        shadowOf(getMainLooper()).idle();
        assertTrue(unreadable.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
    }

    /** Logs in as the launcher does, and opens the wizard it then starts. */
    private ProfileActivity wizard() throws Exception {
        // Started without a finished login, MainActivity starts the login screen for a result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        signIn(1);
        // Signing in and then reporting the login as successful makes MainActivity start the
        // wizard with setup set to true.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        Intent setup = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("setup", false));
        return start(ProfileActivity.class, setup);
    }

    /** Taps "next" on the wizard page that holds this view. */
    private void next(ProfileActivity wizard, int viewOnPage) {
        ((View) wizard.findViewById(viewOnPage).getParent()).findViewById(R.id.profileBtnNext).performClick();
        // The next button is looked up inside the given view's page, since each page has its own
        // button. The idle then runs the page change the tap posts before the next step looks at
        // the pager.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void wizardWalkedToSave() throws Exception {
        ProfileActivity wizard = wizard();
        // Start moves the pager off the intro page, and the idle lets that page change run.
        wizard.findViewById(R.id.profileBtnStart).performClick();
        shadowOf(getMainLooper()).idle();
        wizard.findViewById(R.id.profileBtnFemale).performClick();
        next(wizard, R.id.profileBtnFemale);
        next(wizard, R.id.profileWeight);
        next(wizard, R.id.profileHeight1);
        wizard.findViewById(R.id.profileCardDate).performClick();
        shadowOf(getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1991, 4, 20);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // updateDate takes a zero-based month, so 4 is May and the birthday reads May 20 1991.
        assertEquals("May 20 1991", ((TextView) wizard.findViewById(R.id.profileDateBirthday)).getText().toString());
        // Tapping the female button stored "female" in the wizard's userData map.
        assertEquals("female", wizard.userData.get("gender"));
        next(wizard, R.id.profileCardDate);

        wizard.findViewById(R.id.profileBtnSave).performClick();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.profileProgressBar).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void wizardRebuiltBySystemStillTurnsPages() throws Exception {
        ProfileActivity first = wizard();
        // Builds a second wizard from the first one's intent, with setup=true included, and
        // recreates it as the system would after a configuration change. The start button must
        // still turn the rebuilt pager.
        ActivityController<ProfileActivity> rebuilt = Robolectric.buildActivity(ProfileActivity.class, first.getIntent()).setup();
        rebuilt.recreate();
        ProfileActivity wizard = rebuilt.get();
        wizard.findViewById(R.id.profileBtnStart).performClick();
        shadowOf(getMainLooper()).idle();
        // Page 1 is the page after the intro.
        assertEquals(1, ((ViewPager) wizard.findViewById(R.id.profilePager)).getCurrentItem());
    }

    @Test
    public void wizardCancelledInSetupMode() throws Exception {
        ProfileActivity wizard = wizard();
        // In setup mode the toolbar's home button cancels the wizard instead of saving.
        shadowOf(wizard).clickMenuItem(android.R.id.home);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(wizard).getResultCode());
        assertTrue(wizard.isFinishing());
    }

    private ReimbursSaveActivity reimbursement() {
        // Opens the reimbursement screen and then starts the form through the intent its button
        // issues.
        ReimbursActivity reimburs = start(ReimbursActivity.class, new Intent(app, ReimbursActivity.class).putExtra("classlevel", 0));
        reimburs.findViewById(R.id.reimbursBtn).performClick();
        return start(ReimbursSaveActivity.class, shadowOf(reimburs).getNextStartedActivity());
    }

    @Test
    public void reimbursementSavedAndShownAgainOrRefused() throws Exception {
        signIn(1);
        ReimbursSaveActivity form = reimbursement();
        ((RadioButton) form.findViewById(R.id.reimbursOptumHealth)).performClick();
        ((TextView) form.findViewById(R.id.reimbursHealthMembership)).setText("4455");
        // Saving posts the plan and membership number, fetches the profile again and shows the
        // saved message.
        shadowOf(form).clickMenuItem(R.id.action_menu_reimburs_save);
        served("POST /api/v1/insurance/set");
        served("GET /api/v1/profile");
        assertTrue(showsText(form.getWindow().getDecorView(), form.getString(R.string.reimburs_health_membership_saved)));

        // A fresh form, opened after the save, shows the plan and number loaded back.
        ReimbursSaveActivity again = reimbursement();
        assertTrue(((RadioButton) again.findViewById(R.id.reimbursOptumHealth)).isChecked());
        assertEquals("4455", ((TextView) again.findViewById(R.id.reimbursHealthMembership)).getText().toString());

        // Clearing the log keeps the first save's POST from counting for this one.
        server.log.clear();
        ((TextView) again.findViewById(R.id.reimbursHealthMembership)).setText("A-12");
        // A membership number with letters and a dash is refused: the general error shows, and the
        // server keeps 4455 as a number.
        shadowOf(again).clickMenuItem(R.id.action_menu_reimburs_save);
        served("POST /api/v1/insurance/set");
        assertTrue(showsText(again.getWindow().getDecorView(), again.getString(R.string.system_error_message)));
        assertEquals(4455, server.first("members", "id", "1").get("health_member_id").getAsInt());
    }
}
