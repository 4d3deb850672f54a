package de.lorvara.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.lorvara.app.HomeActivity;
import de.lorvara.app.R;
import de.lorvara.app.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jukebox and the social wall, both read from the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JukeboxWallTest extends TestSupport {

    @After
    public void reachStubsAgain() {
        // STUBS holds the value read when TestSupport loaded, so setting it again undoes
        // unreachable; putData and call keep using STUBS throughout.
        System.setProperty("lorvara.stubs", STUBS);
    }

    /** Volley's requests fail while this lasts: nothing listens there. */
    static void unreachable() {
        System.setProperty("lorvara.stubs", "http://127.0.0.1:9");
    }

    static JSONObject song(String id, String artist, String title) throws Exception {
        return new JSONObject().put("videoId", id).put("artist", artist).put("title", title);
    }

    /**
     * One photo in the shape the wall reads: a single tag, 12 likes, 4 comments, and created_time
     * as a string of seconds.
     */
    static JSONObject photo(String user, String tag, long time) throws Exception {
        return new JSONObject().put("tags", new JSONArray().put(tag))
            .put("caption", new JSONObject().put("text", "Foto #" + tag))
            .put("user", new JSONObject().put("username", user))
            .put("link", "https://instagram.example/" + user)
            .put("images", new JSONObject().put("standard_resolution",
                new JSONObject().put("url", "http://img.example/" + user + ".jpg")))
            .put("likes", new JSONObject().put("count", 12))
            .put("comments", new JSONObject().put("count", 4))
            .put("created_time", String.valueOf(time));
    }

    static List<String> rows(ListView list, int textView) {
        List<String> rows = new ArrayList<>();
        // Returns an empty list while the list has no adapter yet, so idleUntil can poll it before
        // loading ends; each row is drawn fresh with no view to reuse.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textView))
                .getText().toString());
        }
        return rows;
    }

    static AlertDialog errorDialog() {
        return dialogSaying("Die Inhalte konnten nicht geladen werden. Bitte prüfe deine "
            + "Internetverbindung.");
    }

    @Test
    public void jukeboxListsSongsSortedAndOpensTheVideo() throws Exception {
        // The songs are given out of order; the expected titles put both Die Kurve songs before
        // Zebraherde, and Auf before Zebra.
        putData("songs", new JSONArray().put(song("id-c", "Zebraherde", "Wir"))
            .put(song("id-b", "Die Kurve", "Zebra")).put(song("id-a", "Die Kurve", "Auf")));
        HomeActivity activity = startApp();
        ListView list = openFromMenu(activity, R.id.menuJukebox).getView()
            .findViewById(R.id.lvVideos);

        assertEquals(List.of("Auf", "Zebra", "Wir"), rows(list, R.id.tv_song_title));
        // After sorting, row 1 is id-b, and its video opens outside the app at the mobile YouTube
        // address.
        Intent video = PressTest.tap(activity, list, 1);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://m.youtube.com/watch?v=id-b", video.getDataString());
    }

    @Test
    public void jukeboxFailingToLoadShowsTheErrorDialog() {
        unreachable();
        HomeActivity activity = startApp();
        // Registered after startApp, so only requests from here on are collected.
        List<String> volleyAnswers = finishedRequests();
        shadowOf(activity).clickMenuItem(R.id.menuJukebox);
        // Leaves the jukebox before its request fails. Once the songs request has finished, no
        // dialog may show for a screen that is no longer open.
        activity.onBackPressed();
        assertTrue(idleUntil(() -> volleyAnswers.stream().anyMatch(url -> url.contains("songs")),
            20000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Opened again and left open, the same failure does show the dialog.
        shadowOf(activity).clickMenuItem(R.id.menuJukebox);
        errorDialog();
    }

    @Test
    public void wallShowsTaggedPhotosNewestFirstAndOpensThem() throws Exception {
        // Only two photos carry msvduisburg. anders is the newest but lacks the tag and must be
        // left out, and neu (1443400000) comes before alt (1443300000).
        putData("posts", new JSONArray().put(photo("alt", "msvduisburg", 1443300000L))
            .put(photo("anders", "fussball", 1443500000L))
            .put(photo("neu", "msvduisburg", 1443400000L)));
        HomeActivity activity = startApp();
        View wall = openFromMenu(activity, R.id.menuWall).getView();
        assertEquals("Fotos mit dem Hashtag #msvduisburg",
            ((TextView) wall.findViewById(R.id.tvWallInfo)).getText().toString());

        ListView list = wall.findViewById(R.id.lvPhotos);
        assertEquals(List.of("neu", "alt"), rows(list, R.id.tvSource));
        // Likes come from likes.count, which is 12 in every photo.
        assertEquals(List.of("12", "12"), rows(list, R.id.tvLikes));
        Intent post = PressTest.tap(activity, list, 0);
        assertEquals(WebViewActivity_.class.getName(), post.getComponent().getClassName());
        assertEquals("https://instagram.example/neu", post.getStringExtra("url"));
    }

    @Test
    public void wallErrorDialogRetriesOnOk() throws Exception {
        putData("posts", new JSONArray().put(photo("fan", "msvduisburg", 1443300000L)));
        unreachable();
        HomeActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.menuWall);
        AlertDialog dialog = errorDialog();

        reachStubsAgain();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lvPhotos);
        assertTrue(idleUntil(() -> rows(list, R.id.tvSource).equals(List.of("fan")), 20000));
    }

    @Test
    public void wallLeftBrieflyWhileLoadingShowsThePhotosOnReturn() throws Exception {
        putData("posts", new JSONArray().put(photo("fan", "msvduisburg", 1443300000L)));
        HomeActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.menuWall);
        // Runs the pending menu transaction so the wall starts loading.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The answer comes in, not yet handled, and another app comes to the front.
        Thread.sleep(1000);
        // Pausing and resuming the activity while the answer waits unhandled must not lose it.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        ListView list = activity.findViewById(R.id.lvPhotos);
        assertTrue(idleUntil(() -> rows(list, R.id.tvSource).equals(List.of("fan")), 20000));
    }

    @Test
    public void wallPostLackingAFieldShowsTheParseErrorDialog() throws Exception {
        JSONObject bad = photo("fan", "msvduisburg", 1443300000L);
        // A post without a link must bring up the parsing error dialog, and the progress bar must
        // still go away.
        bad.remove("link");
        putData("posts", new JSONArray().put(bad));
        HomeActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.menuWall);

        dialogSaying(activity.getString(R.string.error_parsing_json));
        assertTrue(idleUntil(() -> !loading(activity.findViewById(R.id.co_content_fragment)),
            20000));
    }
}
