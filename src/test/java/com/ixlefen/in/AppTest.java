package com.ixlefen.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import appserver.AppServer;

import com.ixlefen.in.activities.Constant;
import com.ixlefen.in.utils.Consts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the server stand-in, started once in this JVM on a free
 * loopback port (or the one -Dixlefen.server names), and emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static AppServer server;

    @Before
    public void resetServerAndAds() throws IOException {
        if (server == null && System.getProperty("ixlefen.server") == null) {
            server = AppServer.start(0);
            System.setProperty("ixlefen.server", server.url());
        }
        if (server != null) server.reset();
        Constant.IS_FULL_ADS_RUNNABLE = "onWork";
        // Requests run as soon as they are made; their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The camera and microphone, which the home menu asks for, are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Consts.PERMISSIONS);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Plays the main looper, and the requests it waits on, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** A request from another device: posts the fields to the server, returns its reply. */
    protected static JSONObject server(String page, String... fields) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Constant.BasicUrl + page).openConnection();
        conn.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs a user up from another device; returns their id. */
    protected static String otherUser(String name, String gender) throws Exception {
        return server("signup.php", "username", name, "age", "25", "gender", gender, "referral_code", "").getString("user_id");
    }

    /** Signs a user up and stores them as this device's user, as the sign-up screen does. */
    protected static String signedIn(String name, String gender) throws Exception {
        String id = otherUser(name, gender);
        context().getSharedPreferences("user_name", 0).edit().putString("UserId", id)
                .putString("userdiamonds", "10").putString("userselectedgender", "Both").commit();
        return id;
    }

    protected static String prefs(String key) {
        return context().getSharedPreferences("user_name", 0).getString(key, "");
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the given one asked to start, once it did. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    /** The list, once it holds the given number of rows, laid out on a 480x800 screen. */
    protected static RecyclerView rows(Activity screen, int listId, int count) {
        RecyclerView list = screen.findViewById(listId);
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }
}
