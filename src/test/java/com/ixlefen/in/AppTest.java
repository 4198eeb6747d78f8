package com.ixlefen.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import appserver.AppServer;

import com.ixlefen.in.activities.Constant;
import com.ixlefen.in.utils.Consts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app under Robolectric against the server stand-in, started once in this JVM on a free
 * loopback port (or the one -Dixlefen.server names), and emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its real width, so taps land where a finger's would
public abstract class AppTest {
    private static AppServer server;
    private static final ProxySelector DIRECT = ProxySelector.getDefault();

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

    /** Until the test ends, every request fails to connect, as with no network. */
    protected static void networkDown() throws IOException {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), closed)));
    }

    @After
    public void networkUp() {
        ProxySelector.setDefault(DIRECT);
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

    /** The list, once it holds the given number of rows and has laid them out in its window. */
    protected static RecyclerView rows(Activity screen, int listId, int count) {
        RecyclerView list = screen.findViewById(listId);
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count && !list.isLayoutRequested());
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
        tap(view);
    }

    /**
     * A finger's tap at the middle of the view, through its window. Plays the main looper until the
     * view itself took the click, as performClick() would, and fails if the touch never reached it.
     */
    protected static void tap(View view) {
        boolean[] clicked = {false};
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
            }
        });
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!clicked[0] && !main.isIdle()) main.runOneTask();
        view.setAccessibilityDelegate(null);
        assertTrue("the tap reached " + view, clicked[0]);
    }
}
