package de.lorvara.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import de.lorvara.app.HomeActivity;
import de.lorvara.app.R;
import de.lorvara.app.TestSupport;
import de.lorvara.app.preferences.AppPrefs_;
import de.lorvara.app.preferences.PreferencesNewsFeedFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PressTest extends TestSupport {

    private final AppPrefs_ prefs = new AppPrefs_(RuntimeEnvironment.getApplication());

    /**
     * excerpt wraps the title in a paragraph, link is built from the title, fannews is false and
     * pubDate is a Parse Date.
     */
    public static JSONObject news(String source, String title, String status, String pubDate)
        throws Exception {
        return new JSONObject().put("source", source).put("title", title).put("status", status)
            .put("excerpt", "<p>" + title + "</p>").put("link", "http://news.example/" + title)
            .put("fannews", false).put("pubDate", parseDate(pubDate));
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((NewsItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    public static Intent tap(HomeActivity activity, ListView list, int position) {
        // The drawn row is passed as the clicked view, and the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void quietNotice() throws Exception {
        putData("notice", new JSONObject().put("active", false).put("update", false)
            .put("version", 22).put("link", "").put("message", ""));
    }

    @Test
    public void showsSwitchedOnSourcesNewestFirstOwnNewsOnTopAndOpensArticles() throws Exception {
        parseRows("News",
            news("intern", "Eigene", "NEW", "2015-01-01T10:00:00.000Z"),
            news("RP Online", "RP alt", "NEW", "2015-09-20T10:00:00.000Z"),
            news("RP Online", "RP neu", "NEW", "2015-09-27T10:00:00.000Z"),
            news("Kicker", "Kicker aus", "NEW", "2015-09-28T10:00:00.000Z"),
            news("RP Online", "RP gelesen", "OLD", "2015-09-29T10:00:00.000Z"));
        // Only RP Online is switched on here.
        prefs.edit().receiveRPOnlineNews().put(true).apply();

        HomeActivity activity = startApp();
        ListView list = activity.findViewById(R.id.lvNews);
        assertTrue(idleUntil(() -> list.getVisibility() == View.VISIBLE, 20000));
        // intern comes first although it is oldest, and the RP rows follow newest first. The
        // Kicker row and the RP row with status OLD are left out.
        assertEquals(List.of("Eigene", "RP neu", "RP alt"), titles(list));

        // Row 1 opens in WebViewActivity_ with its link and title as extras; starting that
        // activity with the intent sets its title and loads the link.
        Intent inApp = tap(activity, list, 1);
        assertEquals(WebViewActivity_.class.getName(), inApp.getComponent().getClassName());
        assertEquals("http://news.example/RP neu", inApp.getStringExtra("url"));
        assertEquals("RP neu", inApp.getStringExtra("title"));
        Activity browser = Robolectric.buildActivity(WebViewActivity_.class, inApp).setup().get();
        assertEquals("RP neu", browser.getTitle().toString());
        assertEquals("http://news.example/RP neu", shadowOf((WebView) browser.findViewById(
            R.id.webView)).getLastLoadedUrl());

        // The app's own news opens with ACTION_VIEW instead of the in-app view.
        Intent own = tap(activity, list, 0);
        assertEquals(Intent.ACTION_VIEW, own.getAction());

        // With the external browser preferred, press articles also leave the app with their link.
        prefs.edit().useExternalBrowser().put(true).apply();
        Intent outside = tap(activity, list, 2);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://news.example/RP alt", outside.getDataString());

        // Pull to refresh loads what came since.
        parseRows("News", news("RP Online", "RP frisch", "NEW",
            "2015-09-30T10:00:00.000Z"));
        ((PressFragment) activity.getSupportFragmentManager()
            .findFragmentById(R.id.co_content_fragment)).onRefresh();
        // parseRows deleted the earlier rows, so after onRefresh the list must hold only the new
        // one.
        assertTrue(idleUntil(() -> titles(list).equals(List.of("RP frisch")), 20000));
    }

    @Test
    public void noArticlesShowsMessageAndButtonToPressSettings() throws Exception {
        // The only row is from Kicker, which the list leaves out, so the list is empty and shows
        // the message and the settings button.
        parseRows("News", news("Kicker", "Kicker aus", "NEW",
            "2015-09-28T10:00:00.000Z"));

        HomeActivity activity = startApp();
        View button = activity.findViewById(R.id.btShowPrefs);
        assertTrue(idleUntil(() -> button.getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMessage).getVisibility());

        // The button must swap in the news feed settings.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(
            R.id.co_content_fragment) instanceof PreferencesNewsFeedFragment);
    }

    @Test
    public void updateNoticeShowsDialogWhoseOkOpensTheLink() throws Exception {
        // An active update notice: its message shows in a dialog at start, and OK starts an
        // activity for the link.
        putData("notice", new JSONObject().put("active", true).put("update", true)
            .put("version", 23).put("link", "http://fans.example/app")
            .put("message", "Neue Version"));

        HomeActivity activity = startApp();
        AlertDialog dialog = dialogSaying("Neue Version");

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://fans.example/app",
            shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
