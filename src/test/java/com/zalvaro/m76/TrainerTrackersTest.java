/*
 * Tests the trainer and tracker screens: exercises grouped by day and marked done, the order of
 * those days, messages composed and edited through dialogs, a workout's details, and the weight
 * ruler and water level. fields collects a dialog's text boxes by position, and messages reads the
 * message list as "subject: message" strings. Where a test needs a particular day, exercise data
 * is edited on the server before the screen opens.
 */
package com.zalvaro.m76;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvaro.m76.classes.MainListItem;
import com.zalvaro.m76.utils.Helpers;
import com.zalvaro.m76.views.MyScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trainer's exercises and messages, workouts, and the weight and water trackers.
 */
public class TrainerTrackersTest extends AppTest {


    @Test
    public void exercisesGroupedAndOneMarkedDone() throws Exception {
        signIn(1);
        ExercisesActivity exercises = start(ExercisesActivity.class, new Intent(app, ExercisesActivity.class)
                .putExtra("id", MainListItem.ID_ITEM.TRAINERS).putExtra("classlevel", 0));
        served("GET /user_exrcices/1");
        RecyclerView list = exercises.findViewById(R.id.exerRecyclerList);
        // Yesterday's plank, then today's bench press and squat, each day under its header.
        assertEquals(5, list.getAdapter().getItemCount());
        // Today's two exercises may come in either order. bench is whichever of rows 3 and 4 holds
        // the bench press, and 7 - bench is the other row, so 3 pairs with 4 and 4 with 3.
        int bench = text(row(list, 3), R.id.libraryItemName).equals("Bench press") ? 3 : 4;
        assertEquals("10", text(row(list, bench), R.id.libraryItemReps));
        // The other row of today's group already has a plain color background.
        assertTrue(row(list, 7 - bench).getBackground() instanceof ColorDrawable);

        row(list, bench).performClick();
        shadowOf(getMainLooper()).idle();
        // Tapping an exercise opens a bottom sheet fragment tagged "bottom sheet", and its hard
        // answer records the exercise as done.
        exercises.getSupportFragmentManager().findFragmentByTag("bottom sheet").getView().findViewById(R.id.questionHard).performClick();
        served("POST /user_exrcices_status");
        // The server stores that answer as completedstate 3 on the bench press, id 1.
        assertEquals(3, server.first("exercises", "id", "1").get("completedstate").getAsInt());
        served("GET /user_exrcices/1");
        // After the list reloads, the bench press row takes the same color as the other row of its
        // day.
        waitFor(() -> ((ColorDrawable) row(list, bench).getBackground()).getColor() == ((ColorDrawable) row(list, 7 - bench).getBackground()).getColor());
    }

    @Test
    public void exerciseDaysRunOldestFirst() throws Exception {
        // The latest day before yesterday whose header, as text, sorts after today's.
        DateFormat header = new SimpleDateFormat("dd MMMM EEEE", Locale.US);
        header.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar day = Calendar.getInstance();
        String today = header.format(day.getTime());
        int daysAgo = 0;
        do {
            day.add(Calendar.DAY_OF_MONTH, -1);
            daysAgo++;
        } while (daysAgo < 2 || header.format(day.getTime()).compareTo(today) <= 0);
        // The lunge copies exercise 3 and then gets its own id, name and day.
        JsonObject lunge = server.first("exercises", "id", "3").deepCopy();
        lunge.addProperty("id", 9);
        lunge.addProperty("daysAgo", daysAgo);
        lunge.addProperty("name", "Lunge");
        server.list("exercises").add(lunge);

        signIn(1);
        ExercisesActivity exercises = start(ExercisesActivity.class, new Intent(app, ExercisesActivity.class)
                .putExtra("id", MainListItem.ID_ITEM.TRAINERS).putExtra("classlevel", 0));
        served("GET /user_exrcices/1");
        RecyclerView list = exercises.findViewById(R.id.exerRecyclerList);
        // Text order would put the lunge's day after today's, so finding it first shows the days
        // are sorted by date, oldest first.
        assertEquals(header.format(day.getTime()), text(row(list, 0), R.id.libraryHeaderTitle));
        assertEquals("Lunge", text(row(list, 1), R.id.libraryItemName));
        // Row 2 is yesterday's header, so the plank sits at row 3.
        assertEquals("Plank", text(row(list, 3), R.id.libraryItemName));
    }

    /** The text fields under a view, in order. */
    private List<EditText> fields(View root) {
        // Works depth first: an EditText is taken whole, a ViewGroup adds its children's fields in
        // child order, and any other view adds none.
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText) {
            out.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(fields(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private List<String> messages(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), R.id.msgSubject) + ": " + text(row(list, i), R.id.msgMessage));
        }
        return out;
    }

    @Test
    public void messagesListedSentAndUpdated() throws Exception {
        signIn(1);
        MessagesActivity messages = start(MessagesActivity.class, new Intent(app, MessagesActivity.class));
        served("GET /hdn_messages/1");
        RecyclerView list = messages.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rita Vega", text(row(list, 0), R.id.msgUsername));

        shadowOf(messages).clickMenuItem(R.id.action_menu_message_new);
        AlertDialog compose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The compose dialog's first field is the subject, and the second is the message.
        List<EditText> fields = fields(compose.getWindow().getDecorView());
        fields.get(0).setText("Knee");
        fields.get(1).setText("My knee hurts after squats.");
        compose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        served("POST /hdn_new_message");
        // The list grows from two messages to three once the new one is posted.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(messages(list).contains("Knee: My knee hurts after squats."));

        row(list, 0).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 0's message opens in an edit dialog, and its first field is replaced.
        fields(edit.getWindow().getDecorView()).get(0).setText("Glad to be here.");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        served("POST /hdn_update_message");
        // The edited row keeps its subject, Welcome, and shows the new text.
        waitFor(() -> messages(list).contains("Welcome: Glad to be here."));
    }

    @Test
    public void workoutOpenedWithItsDetails() throws Exception {
        signIn(1);
        WorkoutsActivity workouts = start(WorkoutsActivity.class, new Intent(app, WorkoutsActivity.class));
        RecyclerView list = workouts.findViewById(R.id.list);
        // No request is awaited here, because the five workouts are on screen as soon as the
        // activity starts.
        assertEquals(5, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        Intent detail = shadowOf(workouts).getNextStartedActivity();
        assertEquals("cycling", detail.getStringExtra("name"));
        // The tapped workout's name and mets value are passed on to the detail screen.
        assertEquals(8, detail.getIntExtra("mets", 0));

        WorkoutsDetailActivity cycling = start(WorkoutsDetailActivity.class, detail);
        // The detail screen shows the name with a capital letter.
        assertEquals("Cycling", text(cycling.getWindow().getDecorView(), R.id.workoutDetailName));
        cycling.findViewById(R.id.workoutDetailCardDate).performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 2, 14);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // updateDate takes a zero-based month, so 2 gives March 14.
        assertEquals("March 14", text(cycling.getWindow().getDecorView(), R.id.workoutDetailDate));
        ((TextView) cycling.findViewById(R.id.workoutDetailMinutes)).setText("45");
        assertEquals("45", text(cycling.getWindow().getDecorView(), R.id.workoutDetailMinutes));
    }

    @Test
    public void weightRulerShowsTheWeight() {
        signIn(1);
        WeightActivity weight = start(WeightActivity.class, new Intent(app, WeightActivity.class));
        MyScrollView ruler = weight.findViewById(R.id.horizontalScrollView);
        // Each 10dp of scroll is one unit above 25.
        ruler.scrollTo(Helpers.dpToPx(weight, 10) * 50, 0);

        // 50 steps of 10dp each, counted above 25, give 25 + 50 = 75.
        assertEquals("75", text(weight.getWindow().getDecorView(), R.id.weightValue));
    }

    @Test
    public void waterLevelShowsTheOunces() {
        signIn(1);
        WaterActivity water = start(WaterActivity.class, new Intent(app, WaterActivity.class));
        View container = water.findViewById(R.id.hydration_main_container);
        int screen = Helpers.getScreenSize(water)[1];
        // A touch a quarter of the container above its bottom, the container being flush with the screen's bottom.
        float y = screen - container.getHeight() / 4f;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent, with no move or up, so the ounces must follow from the
        // touch alone.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0);
        container.dispatchTouchEvent(touch);

        assertEquals("75oz", text(water.getWindow().getDecorView(), R.id.hydr_value));
    }
}
