/*
 * Base class for the Robolectric UI tests. Before each test it starts the backend on the port
 * taken from the server resource and clears Material's snackbar slots. After each test it stops
 * the backend and clears Dashboard.send_sidemenu. Its helpers type text, run the main looper until
 * a condition holds, and collect snackbar texts by the R.id.tv id. They also follow started
 * activities with next, which is how login and every change of screen is walked.
 */
package app.raja.recharge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.raja.recharge.Activity.common.Dashboard;
import app.raja.recharge.Activity.common.Login;

import backend.Backend;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in at the server setting's port and drives the screens as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The four test accounts, each paired with the entry of PASSWORDS at the same index.
     */
    public static final String RETAILER = "9000000001", DISTRIBUTOR = "9000000002", MASTER = "9000000003", API_USER = "9000000004";
    public static final String[] PASSWORDS = {"retail123", "distri123", "master123", "apiuser123"};
    protected Backend backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        context = RuntimeEnvironment.getApplication();
        String server = context.getString(R.string.server);
        // The port is the text after the last ':' of the server resource, so "host:8080" gives
        // 8080. A value without a colon would pass the whole string to parseInt and fail.
        backend = Backend.start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
    }

    /**
     * Material's SnackbarManager outlives a test. A snackbar left from the last test would first
     * have to leave, while this test's first one is only weakly held and may be collected meanwhile.
     */
    @Before
    public void forgetTheLastTestsSnackbar() throws Exception {
        Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        // getInstance is not public, so reflection with setAccessible is needed to reach the
        // singleton before its two private fields are nulled.
        Method getInstance = manager.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        for (String name : new String[]{"currentSnackbar", "nextSnackbar"}) {
            Field field = manager.getDeclaredField(name);
            field.setAccessible(true);
            field.set(getInstance.invoke(null), null);
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
        // send_sidemenu is static and would otherwise carry from one test into the next.
        Dashboard.send_sidemenu = null;
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, while replies arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Every wait fails after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle() runs the tasks posted to the main looper, including reply callbacks handed
            // over from network threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The check comes after the condition test, so a condition that already holds passes
            // even after the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep lets background threads post their replies before the looper
                // runs again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * This overload covers fragment views, whose fields are looked up from their own root.
     */
    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The messages of the snackbars shown on this screen. */
    public static List<String> messages(Activity activity) {
        List<String> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    /**
     * Walks the view tree depth first. Every TextView with id tv counts, in tree order, so any
     * other view sharing that id would be collected too.
     */
    private static void collect(View view, List<String> found) {
        if (view.getId() == R.id.tv && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    public static void waitForMessage(final Activity activity, final String message) {
        waitFor(() -> messages(activity).contains(message));
    }

    /** The activity this one started, which is then created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The peek leaves the start in place, and getNextStartedActivity then removes it, so the
        // next call to next sees the following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The assertion message is the class name that was actually started.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        // setup() takes the new activity through create, start and resume with the recorded
        // intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Login openLogin() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /** Logs in through the Login screen and returns the Dashboard it opens. */
    protected Dashboard login(String mobile, String password) {
        // Each call builds a fresh Login activity.
        Login login = openLogin();
        type(login, R.id.mobile, mobile);
        type(login, R.id.Password, password);
        login.findViewById(R.id.Login).performClick();
        return next(login, Dashboard.class);
    }
}
