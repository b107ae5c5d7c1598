/*
 * Builds one intent per screen, each carrying the extras that screen reads, and keeps them in the
 * order they are added. It then starts them one by one for signed-in member 1 and asserts that
 * none is finishing. Saved Perkville and MyZone tokens let the screens that look for them stay
 * open, and a filled-in class and a profile map feed the screens that read those extras. Any
 * runtime failure during a start is rethrown as an assertion naming the screen.
 */
package com.zalvaro.m76;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.zalvaro.m76.api.models.CityPromotionsItemJSON;
import com.zalvaro.m76.api.models.POSBucketsJSON;
import com.zalvaro.m76.classes.ClassesItem;
import com.zalvaro.m76.classes.MainListItem;

import org.junit.Test;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;

/**
 * Every activity of the manifest opens, started with the extras its caller in the app gives, a
 * member being signed in.
 */
public class EveryScreenOpensTest extends AppTest {

    /**
     * Intent does not override equals, so each added intent is its own key. The linked map keeps
     * insertion order, and each value holds the class name used both to reload the class and to
     * label a failure.
     */
    private final Map<Intent, String> intents = new LinkedHashMap<>();

    private Intent add(Class<? extends Activity> type) {
        Intent intent = new Intent(app, type);
        intents.put(intent, type.getName());
        return intent;
    }

    /** As MainFragment starts its tiles' screens. */
    private void tile(Class<? extends Activity> type, int classlevel) {
        // Every tile intent carries the BLANK id item and the given classlevel, matching the two
        // extras the menu adds.
        add(type).putExtra("id", MainListItem.ID_ITEM.BLANK).putExtra("classlevel", classlevel);
    }

    @Test
    public void everyActivityOpens() throws Exception {
        signIn(1);
        Settings.getInstance(app).savePerkvilleToken("perk-token");
        Settings.getInstance(app).saveMyZoneToken("belt-1");

        // The class is filled in field by field, so the reminder and spin reservation screens find
        // every value they show; its event date is the current time.
        ClassesItem yoga = new ClassesItem();
        yoga.setId(1);
        yoga.setDayOf("MONDAY");
        yoga.setDateTime("7:00 am");
        yoga.setClassName("Yoga");
        yoga.setInstructor("Kim Lee");
        yoga.setRoomName("Studio A");
        yoga.setAbout("Stretch and breathe");
        yoga.setEventDate(new Date());
        yoga.setLevel(1);
        yoga.setInstanceID("1");
        // The profile setup screen is started with this map of body details as a serializable
        // extra.
        HashMap<String, String> userData = new HashMap<>();
        userData.put("gender", "female");
        userData.put("currentWeight", "140");
        userData.put("heightFt", "5");
        userData.put("heightD", "6");
        userData.put("birthday", "631152000000");
        userData.put("image", "");

        for (Class<? extends Activity> type : new Class[]{CheckinActivity.class, PoolActivity.class, LocationsActivity.class,
                LibraryActivity.class, ExercisesActivity.class, PromotionsActivity.class, FoodActivity.class,
                ReservationsActivity.class, DoctorActivity.class, MemberSessionActivity.class, ReimbursActivity.class,
                PerkvilleWelcomeActivity.class, PerkvilleDashboardActivity.class, com.zalvaro.m76.myzone.WelcomeActivity.class,
                com.zalvaro.m76.myzone.DashboardActivity.class, CityPromotionsActivity.class, ABCMyClubActivity.class,
                WeightActivity.class, WaterActivity.class, WorkoutsActivity.class, MessagesActivity.class}) {
            // Each screen in this array is opened as a menu tile with classlevel 0.
            tile(type, 0);
        }
        // NewClassesActivity is the one tile screen given classlevel 1, and the member schedule is
        // given -1.
        tile(NewClassesActivity.class, 1);
        add(ClassesActivity.class).putExtra("classlevel", 1);
        add(MemberScheduleActivity.class).putExtra("classlevel", -1);
        add(ClassesRemindActivity.class).putExtra("class", yoga).putExtra("mySchedule", false).putExtra("date", new Date().getTime());
        add(SpinReserveActivity.class).putExtra("class", yoga).putExtra("date", new Date().getTime());
        add(ClubSessionActivity.class).putExtra("desc", "Yoga");
        // The session purchase screen gets a bucket parsed by Gson from inline JSON into the app's
        // model class.
        add(ClubSessionPurchaseActivity.class).putExtra("bucket", new Gson().fromJson("{\"id\":\"1\",\"name\":\"PT 5\",\"amount\":\"5\",\"price\":50,\"tax_percentage\":8}", POSBucketsJSON.class));
        add(CityPromotionsRedeemActivity.class).putExtra("promotions", new CityPromotionsItemJSON(false, 1, "Cafe", "Food", "CAFE10", "", "", "", "", "", "", "10", "Coffee"));
        add(PerkvilleRegistrationActivity.class);
        // The Perkville screens take path strings such as /v2/vouchers/1/ as their extras.
        add(PerkvilleRedeemActivity.class).putExtra("voucher_uri", "/v2/vouchers/1/");
        add(PerkvilleReferActivity.class).putExtra("business", "/v2/businesses/1/").putExtra("location", "/v2/locations/1/").putExtra("referral_from_user", "/v2/users/1/");
        add(ReimbursSaveActivity.class);
        add(ProfileActivity.class).putExtra("setup", true).putExtra("userData", userData);
        add(ProfileDetailActivity.class);
        add(ImageCropperActivity.class).putExtra("imgUri", Uri.parse("content://media/none").toString());
        add(WorkoutsDetailActivity.class).putExtra("workoutName", "Running").putExtra("name", "running").putExtra("desc", "Running, 6 mph").putExtra("mets", 10);
        add(BrowserActivity.class);
        add(ExerciseQuestionActivity.class);
        add(com.zalvaro.m76.myzone.RegistrationActivity.class);

        // Screens start in the order added. A screen that is finishing fails with its class name,
        // and a runtime exception is wrapped so the report names the screen that threw.
        for (Map.Entry<Intent, String> entry : intents.entrySet()) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(entry.getValue());
            try {
                assertFalse(entry.getValue(), start(type, entry.getKey()).isFinishing());
            } catch (RuntimeException e) {
                throw new AssertionError(entry.getValue(), e);
            }
        }
    }
}
