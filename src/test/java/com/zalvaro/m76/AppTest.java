package com.zalvaro.m76;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvaro.m76.api.models.UserJSON;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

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

    /** Leaves the server's data as the file has it for the next test's app, which starts loading before its @Before. */
    @After
    public void resetServer() throws Exception {
        server.reset();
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

    /** Waits until the server has answered a request starting "METHOD /path", then lets the app take the answer. */
    protected void served(String request) throws Exception {
        try { waitFor(() -> answered(request)); } catch (AssertionError e) { throw new AssertionError(request + " not in " + server.log); }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Reads the log under the server's lock, since the server appends to it as it answers. */
    private boolean answered(String request) {
        synchronized (server) {
            return server.log.stream().anyMatch(line -> line.startsWith(request));
        }
    }

    /** Stores the member with this id and a token of theirs, as a login leaves them. */
    protected UserJSON signIn(int memberId) {
        UserJSON user = new Gson().fromJson(server.first("members", "id", String.valueOf(memberId)), UserJSON.class);
        Settings.getInstance(app).saveToken(server.newToken(memberId));
        Settings.getInstance(app).saveUser(user);
        return user;
    }

    /** Makes the club's app profile name this provider (5 ASF, 6 weekly, other node) and reloads it. */
    protected void useProvider(String provider) throws Exception {
        server.list("apps").get(0).getAsJsonObject().addProperty("provider", provider);
        app.loadAppProfile();
        waitFor(() -> provider.equals(app.getAppProfile().getProviderId()));
    }

    /** Taps the row at this position of a list, as bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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

    /** Pulls down a SwipeRefreshLayout, as a user refreshing the list does. */
    public static void pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
