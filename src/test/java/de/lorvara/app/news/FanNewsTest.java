package de.lorvara.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.lorvara.app.HomeActivity;
import de.lorvara.app.R;
import de.lorvara.app.TestSupport;
import de.lorvara.app.preferences.AppPrefs_;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fan news and the players' posts: both read Parse, filtered by the sources switched on, and
 * end on their message when Parse cannot be asked.
 */
@RunWith(RobolectricTestRunner.class)
public class FanNewsTest extends TestSupport {

    /**
     * Edits through this object are applied before open builds the activity, so the screens start
     * with them.
     */
    private final AppPrefs_ prefs = new AppPrefs_(RuntimeEnvironment.getApplication());

    static JSONObject post(String source, boolean fannews, String createdTime) throws Exception {
        return new JSONObject().put("source", source).put("message", "Beitrag von " + source)
            .put("link", "http://social.example/" + source).put("likes", 7).put("comments", 3)
            .put("imageUrl", source.startsWith("ig_") ? "http://img.example/1.jpg" : "")
            .put("fannews", fannews)
            .put("createdTime", parseDate(createdTime));
    }

    /** A post without text or picture. */
    static JSONObject bare(JSONObject post) throws Exception {
        // Changes and returns the given object itself, not a copy.
        post.remove("message");
        return post.put("imageUrl", "");
    }

    /** A row drawn into the recycled row of another, as the list does on scrolling. */
    static View recycled(ListView list, int position, int earlier) {
        // The inner call draws the earlier row with no view to reuse, and the outer call then
        // reuses that view for position. The empty-message check below therefore only passes if
        // the adapter clears the earlier post's text; every caller passes a bare post as position.
        View row = list.getAdapter().getView(position,
            list.getAdapter().getView(earlier, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
        return row;
    }

    /**
     * Each adapter item is cast to NewsItem, so the list must hold only those.
     */
    static List<String> sources(ListView list) {
        List<String> sources = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sources.add(((NewsItem) list.getAdapter().getItem(i)).getSource());
        }
        return sources;
    }

    static ListView open(int menuItem) {
        HomeActivity activity = startApp();
        // Waits up to 20 seconds for lvNews to show, since openFromMenu only waits for progress
        // bars to go away.
        ListView list = openFromMenu(activity, menuItem).getView().findViewById(R.id.lvNews);
        assertTrue(idleUntil(() -> list.getVisibility() == View.VISIBLE, 20000));
        return list;
    }

    @Test
    public void fanNewsMergeBlogAndSocialPostsInThreeRowKinds() throws Exception {
        // The blog row is marked as fan news so it joins the fan list, while the RP Online row
        // keeps fannews false and stays out.
        JSONObject blog = PressTest.news("Zebrastreifenblog", "Blog", "NEW",
            "2015-09-27T10:00:00.000Z").put("fannews", true);
        parseRows("News", blog,
            PressTest.news("RP Online", "Presse", "NEW", "2015-09-28T10:00:00.000Z"));
        parseRows("Cabine", post("fb_Zebraherde", true, "2015-09-28T10:00:00.000Z"),
            post("ig_Zebra Weiss Blau", true, "2015-09-26T10:00:00.000Z"),
            post("fb_Block 10", true, "2015-09-29T10:00:00.000Z"),
            post("fb_MSV", false, "2015-09-30T10:00:00.000Z"),
            bare(post("fb_Fanprojekt", true, "2015-09-25T10:00:00.000Z")),
            bare(post("ig_MSV Modus", true, "2015-09-24T10:00:00.000Z")));
        // With Block 10 switched off, its post drops out although it is the newest fan post;
        // fb_MSV drops out because it is not fan news.
        prefs.edit().receiveBlock10News().put(false).apply();

        ListView list = open(R.id.menuFans);
        // Newest first across both classes: 09-28, 09-27, 09-26, 09-25, 09-24.
        assertEquals(List.of("fb_Zebraherde", "Zebrastreifenblog", "ig_Zebra Weiss Blau",
            "fb_Fanprojekt", "ig_MSV Modus"), sources(list));
        View facebook = list.getAdapter().getView(0, null, list);
        // The source is shown without its fb_ prefix, and likes come from the row's count of 7.
        assertEquals("Zebraherde", ((TextView) facebook.findViewById(R.id.tvSource)).getText()
            .toString());
        assertEquals("7", ((TextView) facebook.findViewById(R.id.tvLikes)).getText().toString());
        View blogRow = list.getAdapter().getView(1, null, list);
        assertEquals("Blog", ((TextView) blogRow.findViewById(R.id.tv_title_recent_news))
            .getText().toString());
        // Row kinds in this list: 2 for Facebook, 1 for the blog, 0 for Instagram.
        assertEquals(List.of(2, 1, 0), List.of(list.getAdapter().getItemViewType(0),
            list.getAdapter().getItemViewType(1), list.getAdapter().getItemViewType(2)));
        // The bare Facebook post is drawn into the first Facebook row; then the bare Instagram
        // post, drawn into the Instagram row that has a picture, must hide its thumbnail.
        recycled(list, 3, 0);
        assertEquals(View.GONE, recycled(list, 4, 2).findViewById(R.id.ivThumbnail)
            .getVisibility());
    }

    @Test
    public void playersPostsShowFollowedAccountsAndOpenInstagramOutside() throws Exception {
        parseRows("Cabine", post("fb_MSV", false, "2015-09-28T10:00:00.000Z"),
            post("ig_Feltscher", false, "2015-09-29T10:00:00.000Z"),
            post("fb_Janjic", false, "2015-09-30T10:00:00.000Z"),
            post("fb_Zebraherde", true, "2015-10-01T10:00:00.000Z"));
        prefs.edit().followJanjicFb().put(false).apply();

        ListView list = open(R.id.menuCabine);
        // fb_Zebraherde is fan news and fb_Janjic is unfollowed, which leaves ig_Feltscher (09-29)
        // before fb_MSV (09-28).
        assertEquals(List.of("ig_Feltscher", "fb_MSV"), sources(list));
        // Here Instagram rows are kind 0 and Facebook rows kind 1, unlike the fan list.
        assertEquals(List.of(0, 1), List.of(list.getAdapter().getItemViewType(0),
            list.getAdapter().getItemViewType(1)));

        HomeActivity activity = (HomeActivity) list.getContext();
        // With no Instagram app installed, the Instagram post opens in the in-app web view.
        Intent inApp = PressTest.tap(activity, list, 0);
        assertEquals(WebViewActivity_.class.getName(), inApp.getComponent().getClassName());

        // Once a package with Instagram's name is installed, the same tap starts an ACTION_VIEW
        // intent for the post's link instead.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        Intent outside = PressTest.tap(activity, list, 0);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://social.example/ig_Feltscher", outside.getDataString());
    }

    @Test
    public void playersPostsLoadWhenOnlyTheLaterListedAccountsAreFollowed() throws Exception {
        parseRows("Cabine", post("fb_MSV", false, "2015-09-30T10:00:00.000Z"),
            post("ig_Behr", false, "2015-09-29T10:00:00.000Z"),
            bare(post("ig_Holland", false, "2015-09-28T10:00:00.000Z")));
        // Every account listed before Behr and Holland is switched off, so the list must still
        // load when only the last ones are followed; fb_MSV drops out with them.
        prefs.edit().followMSVFb().put(false).followLettieriFb().put(false).followJanjicFb()
            .put(false).followWolzeFb().put(false).followFeltscherInsta().put(false)
            .followOnuegbuInsta().put(false).followKlotzFb().put(false).followMeissnerFb()
            .put(false).apply();

        ListView list = open(R.id.menuCabine);
        assertEquals(List.of("ig_Behr", "ig_Holland"), sources(list));
        // ig_Holland is bare, so drawing it into ig_Behr's row must hide the thumbnail.
        assertEquals(View.GONE, recycled(list, 1, 0).findViewById(R.id.ivThumbnail)
            .getVisibility());
    }

    /** Fan news and the players' posts each stop loading and show their message. */
    static void eachListEndsOnItsMessage() {
        // One activity opens both screens in turn. openFromMenu waits at most 20 seconds without
        // failing, so assertFalse checks that the progress bar really went away.
        HomeActivity activity = startApp();
        for (int menuItem : new int[] {R.id.menuFans, R.id.menuCabine}) {
            View screen = openFromMenu(activity, menuItem).getView();
            assertFalse(loading(screen));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tvMessage).getVisibility());
        }
    }

    @Test
    public void listsEndOnTheirMessageOffline() {
        // With no active network, the app is offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        eachListEndsOnItsMessage();
    }

    @Test
    public void listsEndOnTheirMessageWhenParseRefusesTheQuery() throws Exception {
        // An empty find permission makes Parse refuse queries on both classes.
        for (String className : new String[] {"News", "Cabine"}) {
            call("PUT", STUBS + "/parse/schemas/" + className, "{\"classLevelPermissions\": "
                + "{\"find\": {}}}");
        }
        try {
            eachListEndsOnItsMessage();
        } finally {
            for (String className : new String[] {"News", "Cabine"}) {
                call("PUT", STUBS + "/parse/schemas/" + className, "{\"classLevelPermissions\": "
                    + "{\"find\": {\"*\": true}}}");
            }
        }
    }
}
