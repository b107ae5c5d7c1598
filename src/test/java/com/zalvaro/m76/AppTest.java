package com.zalvaro.m76;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvaro.m76.api.models.UserJSON;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import m76server.ReplacementServer;
import m76server.TestServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the replacement server reset for each test, the app with its club loaded,
 * a member signed in as LoginActivity leaves them, and waiting on the main looper with a bound.
 */
@RunWith(ServerTestRunner.class)
public abstract class AppTest {

    protected ReplacementServer server;
    protected MyApp app;

    @Before
    public void loadApp() throws Exception {
        server = TestServer.get();
        server.reset();
        app = (MyApp) RuntimeEnvironment.getApplication();
        waitFor(() -> app.getAppProfile() != null && Settings.getInstance(app).getLocations() != null);
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Stores the member with this id and a token of theirs, as a login leaves them. */
    protected UserJSON signIn(int memberId) {
        UserJSON user = new Gson().fromJson(server.first("members", "id", String.valueOf(memberId)), UserJSON.class);
        Settings.getInstance(app).saveToken(server.newToken(memberId));
        Settings.getInstance(app).saveUser(user);
        return user;
    }

    /** Whether a view under root shows exactly this text, a Snackbar's among them. */
    public static boolean showsText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
