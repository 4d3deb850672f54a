package de.lorvara.app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.parse.ParseInstallation;

import de.lorvara.app.HomeActivity;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.R;
import de.lorvara.app.TestSupport;
import de.lorvara.app.news.PressTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {

    /**
     * Goes depth first, a view before its children, and adds to and returns the list passed in.
     */
    static List<CheckBox> checkBoxes(View view, List<CheckBox> found) {
        if (view instanceof CheckBox) {
            found.add((CheckBox) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            checkBoxes(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    static List<Boolean> checkedStates(View screen) {
        List<Boolean> states = new ArrayList<>();
        for (CheckBox box : checkBoxes(screen, new ArrayList<>())) {
            states.add(box.isChecked());
        }
        return states;
    }

    static Fragment shown(HomeActivity activity) {
        // Idling runs the pending fragment transactions, so the lookup sees the screen just opened
        // or returned to.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.co_content_fragment);
    }

    /** Taps each check box's row and checks that exactly its flag flipped and was stored. */
    static void flipEachFlag(View screen, SharedPreferences stored) {
        for (CheckBox box : checkBoxes(screen, new ArrayList<>())) {
            // Copied, since the comparison needs the values from before the tap.
            Map<String, ?> before = new HashMap<>(stored.getAll());
            boolean shown = box.isChecked();
            // A box that does not take clicks itself is tapped through its parent row.
            View row = box.isClickable() ? box : (View) box.getParent();
            row.performClick();
            // A condition that never holds makes idleUntil simply idle the looper for 50 ms.
            idleUntil(() -> false, 50);

            Map<String, Object> changed = new HashMap<>(stored.getAll());
            // Removes the entries that kept their value, so a key stored for the first time also
            // counts as changed.
            changed.entrySet().removeIf(e -> e.getValue().equals(before.get(e.getKey())));
            // Exactly one flag changed, to the opposite of what the box showed, and the box now
            // shows the new value.
            assertEquals(1, changed.size());
            assertEquals(!shown, changed.values().iterator().next());
            assertEquals(!shown, box.isChecked());
        }
    }

    @Test
    public void everyCheckBoxShowsFlipsAndStoresItsFlag() {
        HomeActivity activity = startApp();
        SharedPreferences stored = activity.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        Fragment settings = openFromMenu(activity, R.id.menuPreferences);
        flipEachFlag(settings.getView(), stored);

        // The six sub-screens. For each one, every box is flipped and the states noted, then the
        // test goes back to PreferencesFragment, reopens the screen and compares.
        int[] rows = {R.id.coPrefFeedNews, R.id.coPrefFeedFanNews, R.id.coPrefFeedCabine,
            R.id.coPrefFeedMediathek, R.id.coPrefPush, R.id.coPrefPrivacy};
        for (int row : rows) {
            activity.findViewById(row).performClick();
            flipEachFlag(shown(activity).getView(), stored);
            List<Boolean> flipped = checkedStates(shown(activity).getView());
            activity.onBackPressed();
            assertTrue(shown(activity) instanceof PreferencesFragment);

            // Opened again, each box shows the flag stored before.
            activity.findViewById(row).performClick();
            assertEquals(flipped, checkedStates(shown(activity).getView()));
            activity.onBackPressed();
            shown(activity);
        }
        // After all the opening and going back, the activity's fragments field must read 1.
        assertEquals(1, activity.fragments);
    }

    @Test
    public void pushSwitchSubscribesThisInstallationToTheBroadcastChannel() throws Exception {
        HomeActivity activity = startApp();
        openFromMenu(activity, R.id.menuPreferences);
        activity.findViewById(R.id.coPrefPush).performClick();
        shown(activity);
        View master = activity.findViewById(R.id.coPrefFeedPush);

        // The first two taps go away and back with a short pause. After the second, the saved
        // installation must hold the channel, and the third tap must drop it.
        master.performClick();
        idleUntil(() -> false, 200);
        master.performClick();
        // channels is null until the installation reaches the server and is JSON text after that,
        // so a channel is matched with its quotes.
        assertTrue(idleUntil(() -> channels() != null && channels().contains("\"\""), 20000));
        master.performClick();
        assertTrue(idleUntil(() -> !channels().contains("\"\""), 20000));
    }

    /** The channels of this installation on the Parse server, null before it is saved. */
    static String channels() {
        try {
            // Looks up this device's installation by installationId in a URL-encoded where clause.
            // Checked exceptions are wrapped so that this works inside a BooleanSupplier.
            String id = ParseInstallation.getCurrentInstallation().getInstallationId();
            JSONArray found = new JSONObject(call("GET", STUBS + "/parse/installations?where="
                + java.net.URLEncoder.encode(new JSONObject().put("installationId", id)
                .toString(), "UTF-8"), null)).getJSONArray("results");
            // A saved installation without channels gives the text null.
            return found.length() == 0 ? null
                : String.valueOf(found.getJSONObject(0).optJSONArray("channels"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void trackingReachesTheTrackerOnlyWhileAllowed() throws Exception {
        parseRows("News", PressTest.news("intern", "Eigene", "NEW", "2015-09-28T10:00:00.000Z"));
        HomeActivity activity = startApp();
        Tracker tracker = LorvaraApplication_.getInstance().getTracker();
        ListView list = activity.findViewById(R.id.lvNews);
        assertTrue(idleUntil(() -> list.getVisibility() == View.VISIBLE, 20000));
        PressTest.tap(activity, list, 0);
        // Opening the press screen sends a screenview for Presse first, and tapping an article
        // sends the last hit.
        assertEquals("screenview", tracker.hits.get(0).get("&t"));
        assertEquals("Presse", tracker.hits.get(0).get("&cd"));
        assertEquals("Presseartikel angetippt", tracker.hits.get(tracker.hits.size() - 1)
            .get("&ea"));

        openFromMenu(activity, R.id.menuPreferences);
        activity.findViewById(R.id.coPrefPrivacy).performClick();
        shown(activity);
        // Tapping the privacy box must stop tracking; earlier hits are cleared so that only later
        // ones count.
        activity.findViewById(R.id.cbPrefPrivacy).performClick();
        tracker.hits.clear();

        ListView press = openFromMenu(activity, R.id.menuPress).getView()
            .findViewById(R.id.lvNews);
        PressTest.tap(activity, press, 0);
        // No hit may come from opening the press screen or tapping an article.
        assertEquals(List.of(), tracker.hits);
    }

    @Test
    public void feedbackComposesAMailWithVersionModelAndRelease() {
        HomeActivity activity = startApp();
        openFromMenu(activity, R.id.menuPreferences);
        activity.findViewById(R.id.coPrefFeedback).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Mail to the feedback address. The body must end with the app version, device model and
        // Android release, each on its own line.
        assertEquals("feedback@lorvara.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback zur App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("App-Version: 2.2\nGerät: "
            + Build.MODEL + "\nAndroid-Version: " + Build.VERSION.RELEASE));
    }

    @Test
    public void usageInfoShowsItsText() {
        View screen = openFromMenu(startApp(), R.id.menuUsageInfo).getView();
        // The usage screen's first child scrolls, and its first child in turn is the text view.
        View scroll = ((ViewGroup) screen).getChildAt(0);
        assertTrue(((TextView) ((ViewGroup) scroll).getChildAt(0)).getText().toString()
            .startsWith("Alle Artikel, Beiträge, Fotos und Videos"));
    }
}
