/*
 * Robolectric tests of screen switching in HomeActivity, built on TestSupport's startApp,
 * openFromMenu, parseRows, finishedRequests and idleUntil. The first test walks the menu through
 * every content screen, checks the back-stack counter and a back press, and opens the recommend
 * dialog. The second leaves screens before their loading ends, waits until Volley and the
 * background executor are idle, and checks that reopened lists still fill.
 */
package de.lorvara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Looper;
import android.widget.ListView;

import de.lorvara.app.news.CabineFragment;
import de.lorvara.app.news.FanNewsFragment;
import de.lorvara.app.news.JukeboxFragment;
import de.lorvara.app.news.PressFragment;
import de.lorvara.app.news.PressTest;
import de.lorvara.app.preferences.PreferencesFragment;
import de.lorvara.app.preferences.PreferencesUsageInfoFragment;
import de.lorvara.app.recommend.RecommendDialog;
import de.lorvara.app.spieltage.MatchdaysOverview;
import de.lorvara.app.wall.WallFragment;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends TestSupport {

    @Test
    public void menuOpensEveryScreenAndBackReturns() {
        HomeActivity activity = startApp();
        assertTrue(activity.getSupportFragmentManager()
            .findFragmentById(R.id.co_content_fragment) instanceof PressFragment);

        // Each pair is a menu id and the fragment class it must show. Press comes last, so a
        // screen already on display is opened again, and this order decides what back returns to.
        Object[][] screens = {
            {R.id.menuFans, FanNewsFragment.class}, {R.id.menuCabine, CabineFragment.class},
            {R.id.menuJukebox, JukeboxFragment.class}, {R.id.menuWall, WallFragment.class},
            {R.id.menuMatchdays, MatchdaysOverview.class},
            {R.id.menuPreferences, PreferencesFragment.class},
            {R.id.menuUsageInfo, PreferencesUsageInfoFragment.class},
            {R.id.menuPress, PressFragment.class}};
        for (Object[] screen : screens) {
            assertTrue(((Class<?>) screen[1]).isInstance(
                openFromMenu(activity, (Integer) screen[0])));
        }
        // Eight screens opened, eight counted; the press list placed by init is not on the back
        // stack and is not counted.
        assertEquals(screens.length, activity.fragments);

        activity.onBackPressed();
        // Idling the main looper runs any work queued by the pop before the shown fragment is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screens.length - 1, activity.fragments);
        // Popping the last entry, press, brings back the screen pushed just before it.
        assertTrue(activity.getSupportFragmentManager()
            .findFragmentById(R.id.co_content_fragment) instanceof PreferencesUsageInfoFragment);

        Shadows.shadowOf(activity).clickMenuItem(R.id.menuRecommend);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The tag is the generated class's simple name, which menuRecommend passes to show.
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("RecommendDialog_");
        assertTrue(dialog instanceof RecommendDialog && dialog.isVisible());
    }

    @Test
    public void screensLeftBeforeTheyLoadTakeNoHarmAndLoadWhenOpenedAgain() throws Exception {
        // One press row is seeded in Parse before the app starts, so the press list has data to
        // load.
        parseRows("News", PressTest.news("intern", "Eigene", "NEW", "2015-09-28T10:00:00.000Z"));
        HomeActivity activity = startApp();
        openFromMenu(activity, R.id.menuWall);
        // The wait below reads this list's size after the clicks, so it must grow as Volley
        // requests finish.
        List<String> volleyAnswers = finishedRequests();
        // The wall opens again from Volley's cache and parses that answer in the background.
        for (int menuItem : new int[] {R.id.menuWall, R.id.menuPress, R.id.menuJukebox,
            R.id.menuMatchdays, R.id.menuUsageInfo}) {
            Shadows.shadowOf(activity).clickMenuItem(menuItem);
            // Each click's transaction runs at once, so the next screen replaces this one before
            // its loading can finish.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        // The executor has finished only when its completed count equals its task count; idleUntil
        // gives up after its limit of 20000, and the assertion then fails.
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // The press notice, the songs and the current matchday, and the wall's parse in the
        // background; the press news come from Parse's cache meanwhile.
        assertTrue(idleUntil(() -> volleyAnswers.size() == 3
            && background.getCompletedTaskCount() == background.getTaskCount(), 20000));

        // Opened once more after everything has settled, both lists must show at least one row.
        ListView press = openFromMenu(activity, R.id.menuPress).getView().findViewById(R.id.lvNews);
        assertTrue(press.getAdapter().getCount() > 0);
        ListView songs = openFromMenu(activity, R.id.menuJukebox).getView()
            .findViewById(R.id.lvVideos);
        assertTrue(songs.getAdapter().getCount() > 0);
    }
}
