package de.lorvara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.parse.Parse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests share: the app started as from its launcher, the paused main looper idled while
 * Volley, Parse and AA's background threads answer, and the stand-ins fed with each test's data.
 */
public abstract class TestSupport {

    /** Parse keeps its set-up in static fields, which outlive one test's application. */
    @After
    public void resetParse() throws Exception {
        // The queue is a static field of Parse, so clearing it lets the next test's application
        // set Parse up again. If Parse renames this field or these methods, the lookups throw and
        // every test fails in its @After.
        Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        // getInstance and ParsePlugins.reset are static and are invoked with null.
        // ParseCorePlugins.reset runs on the instance that getInstance returns.
        Class<?> core = Class.forName("com.parse.ParseCorePlugins");
        Method instance = core.getDeclaredMethod("getInstance");
        Method resetCore = core.getDeclaredMethod("reset");
        Method resetPlugins = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        // setAccessible lets the three be called whatever their access.
        for (Method method : new Method[] {instance, resetCore, resetPlugins}) {
            method.setAccessible(true);
        }
        resetCore.invoke(instance.invoke(null));
        resetPlugins.invoke(null);
    }

    /**
     * Read once, when the class loads, so tests that change the property later can restore it from
     * this value. If the property is unset, every URL starts with "null" and new URL throws.
     */
    public static final String STUBS = System.getProperty("lorvara.stubs");

    /** Starts the app and waits, as a user does, until its press news have loaded. */
    public static HomeActivity startApp() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // The result is ignored: after 20 s the caller goes on, and its own assertions report the
        // failure.
        idleUntil(() -> !loading(activity.findViewById(R.id.co_content_fragment)), 20000);
        return activity;
    }

    /** Opens a screen from the menu, as a user does, and returns it once it has loaded. */
    public static Fragment openFromMenu(HomeActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        // Runs the pending fragment transaction, so the lookup finds the newly opened screen
        // rather than the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = activity.getSupportFragmentManager()
            .findFragmentById(R.id.co_content_fragment);
        idleUntil(() -> !loading(screen.getView()), 20000);
        return screen;
    }

    /** Whether a progress bar still shows in the view. */
    public static boolean loading(View view) {
        // isShown is false when the bar or any ancestor is not visible, so a hidden container also
        // counts as done.
        if (view instanceof ProgressBar) {
            return view.isShown();
        }
        // A null view or a view that is not a group has no children to search and gives false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loading(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Idles the paused main looper until the condition holds. It checks at least once, even for a
     * zero or negative wait, and returns false when the time runs out. With () -> false it simply
     * idles for the whole time.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The pause off the main looper lets background threads finish work whose results
                // the next idle delivers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // With the interrupt flag set, each later sleep returns at once, so polling goes
                // on without pause until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The URLs of the Volley requests that finish from now on, each after its answer is handled. */
    public static List<String> finishedRequests() {
        // Another thread may add a URL while the test iterates the list. Only requests finishing
        // after this call are recorded, and the listener stays on the queue.
        List<String> urls = new CopyOnWriteArrayList<>();
        LorvaraApplication_.getInstance().getRequestQueue()
            .addRequestFinishedListener(request -> urls.add(request.getUrl()));
        return urls;
    }

    /** Waits for a dialog, checks what it says and returns it. */
    public static AlertDialog dialogSaying(String message) {
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** Replaces one data set of the web-service stand-in. */
    public static void putData(String name, Object json) throws Exception {
        call("PUT", STUBS + "/_data/" + name, json.toString());
    }

    /** Removes all rows of a Parse class, then adds the given ones. */
    public static void parseRows(String className, JSONObject... rows) throws Exception {
        // Only the first 1000 rows are fetched and deleted. Passing no rows leaves the class
        // empty.
        JSONArray old = new JSONObject(call("GET", parse(className) + "?limit=1000", null))
            .getJSONArray("results");
        for (int i = 0; i < old.length(); i++) {
            call("DELETE", parse(className) + "/" + old.getJSONObject(i).getString("objectId"), null);
        }
        // Rows are posted one at a time, in the order given.
        for (JSONObject row : rows) {
            call("POST", parse(className), row.toString());
        }
    }

    /**
     * Parse's JSON form of a date field.
     */
    public static JSONObject parseDate(String iso) throws Exception {
        return new JSONObject().put("__type", "Date").put("iso", iso);
    }

    public static String parse(String className) {
        return STUBS + "/parse/classes/" + className;
    }

    /** A request to the stand-ins, Parse's with the master key. */
    public static String call(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Both headers go with every call, including the /_data requests.
        connection.setRequestProperty("X-Parse-Application-Id", "lorvara");
        connection.setRequestProperty("X-Parse-Master-Key", "lorvara-master");
        connection.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status of 300 or more fails the test, naming the method, URL and code.
        if (connection.getResponseCode() >= 300) {
            throw new IllegalStateException(method + " " + url + ": " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // Reads the whole answer body, decoded as UTF-8.
            in.transferTo(answer);
            return answer.toString("UTF-8");
        }
    }
}
