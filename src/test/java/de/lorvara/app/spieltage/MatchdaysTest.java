/*
 * Drives the matchday pager against match lists built here in OpenLigaDB's JSON form. It checks
 * what the list rows show, which page opens first, when cached matchdays are reloaded and when a
 * parse error reaches the user. match builds one match, season lays out four matchdays of three
 * matches each, and shownMatchday reads back the rows of the page the pager is on. Each test puts
 * a season under "matches", starts the app and opens the matchdays screen. The German locale fixes
 * the date format and texts asserted.
 */
package de.lorvara.app.spieltage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class MatchdaysTest extends TestSupport {

    /** A match in OpenLigaDB's form; a negative score means not finished yet. */
    static JSONObject match(int matchday, String kickoff, String home, String away, int home90,
        int away90, String lastUpdate) throws Exception {
        JSONArray results = new JSONArray();
        // A negative home score leaves MatchResults empty and MatchIsFinished false, which the
        // screen shows as "-:- ".
        if (home90 >= 0) {
            // Order id 1 is the half-time result, taken as half of each full-time score with
            // integer division: 3:0 gives 1:0 and 1:0 gives 0:0, as the asserted "3:0 (1:0)" and
            // "1:0 (0:0)" show.
            results.put(new JSONObject().put("ResultOrderID", 1).put("PointsTeam1", home90 / 2)
                .put("PointsTeam2", away90 / 2));
            results.put(new JSONObject().put("ResultOrderID", 2).put("PointsTeam1", home90)
                .put("PointsTeam2", away90));
        }
        return new JSONObject().put("MatchDateTime", kickoff)
            .put("Group", new JSONObject().put("GroupOrderID", matchday))
            .put("Team1", new JSONObject().put("TeamName", home))
            .put("Team2", new JSONObject().put("TeamName", away))
            .put("MatchIsFinished", home90 >= 0).put("MatchResults", results)
            .put("LastUpdateDateTime", lastUpdate);
    }

    /** Matchdays 1 to 4; the third is under way, so it is the current one. */
    static JSONArray season(int thirdResult, String thirdUpdate) throws Exception {
        JSONArray matches = new JSONArray();
        for (int day = 1; day <= 4; day++) {
            // Days 1 to 4 give the dates 2015-08-01 to 2015-08-04; the fixed leading zero only
            // fits single-digit days.
            String date = "2015-08-0" + day;
            boolean third = day == 3;
            // The Kickers match is 2:1 on days 1 and 2, thirdResult:0 on day 3 and unplayed on day
            // 4. Only its day-3 last change comes from thirdUpdate, so tests alter just this match
            // to stand for a server change.
            matches.put(match(day, date + "T14:00:00", "Stuttgarter Kickers", "MSV Duisburg",
                day < 3 ? 2 : third ? thirdResult : -1, day < 3 ? 1 : 0,
                third ? thirdUpdate : date + "T16:00:00.100"));
            // Apart from the Kickers match, matches of days 3 and 4 are unplayed.
            matches.put(match(day, date + "T14:00:00", "Hallescher FC", "SpVgg Unterhaching",
                day < 3 ? 0 : -1, 0, date + "T16:00:00.200"));
            matches.put(match(day, date + "T19:00:00", "Preußen Münster", "Holstein Kiel",
                day < 3 ? 1 : -1, 1, date + "T21:00:00.300"));
        }
        return matches;
    }

    /** The rows of the shown matchday: "date header | match | result", the header when shown. */
    static List<String> shownMatchday(HomeActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager,
            pager.getCurrentItem());
        ListView list = page.getView().findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row drawn twice, as on a redraw.
            list.getAdapter().getView(i, null, list);
            // Only the second view is read, so anything the adapter carries over from one getView
            // call to the next shows in the result.
            View row = list.getAdapter().getView(i, null, list);
            // Rows whose date label is hidden get no header part: in the expected rows the second
            // match shares the first's kickoff and has none.
            String header = row.findViewById(R.id.co_date_label).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.tv_date_label)).getText() + " | " : "";
            rows.add(header + ((TextView) row.findViewById(R.id.tv_match)).getText() + " | "
                + ((TextView) row.findViewById(R.id.tv_result)).getText());
        }
        return rows;
    }

    @Test
    public void opensOnCurrentMatchdayWithDateHeadersAndResults() throws Exception {
        putData("matches", season(3, "2015-08-03T16:00:00.100"));
        HomeActivity activity = startApp();
        openFromMenu(activity, R.id.menuMatchdays);

        // Pages count from zero, so item 2 is the third matchday.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("3. Spieltag", activity.getActionBar().getTitle().toString());
        // Team names appear shortened, and the header gives weekday, date and time in German form.
        assertEquals(List.of(
            "Mo., 03.08.2015, 14:00 | Sttg. Kickers - MSV Duisburg | 3:0 (1:0)",
            "Hallescher FC - Unterhaching | -:- ",
            "Mo., 03.08.2015, 19:00 | Pr. Münster - Holstein Kiel | -:- "),
            shownMatchday(activity));
    }

    @Test
    public void reloadsOnlyWhenTheLastChangeIsNewer() throws Exception {
        putData("matches", season(1, "2015-08-03T16:00:00.100"));
        HomeActivity activity = startApp();
        openFromMenu(activity, R.id.menuMatchdays);
        // thirdResult 1 gives the Kickers 1:0, with 0:0 at half time.
        assertTrue(shownMatchday(activity).get(0).endsWith("1:0 (0:0)"));

        // Same last change: the cached answer stands, though the server's result moved on.
        putData("matches", season(2, "2015-08-03T16:00:00.100"));
        openFromMenu(activity, R.id.menuMatchdays);
        assertTrue(shownMatchday(activity).get(0).endsWith("1:0 (0:0)"));

        // Each matchday keeps its own last change: this one is newer than the third's, though
        // older than the fourth's.
        putData("matches", season(2, "2015-08-04T10:00:00.100"));
        openFromMenu(activity, R.id.menuMatchdays);
        // Score 2 gives 2:0 with 1:0 at half time, which shows the third matchday was fetched
        // again.
        assertTrue(shownMatchday(activity).get(0).endsWith("2:0 (1:0)"));
    }

    @Test
    public void malformedMatchesOfAPageThePagerDroppedShowNoDialog() throws Exception {
        putData("matches", season(3, "2015-08-03T16:00:00.100"));
        HomeActivity activity = startApp();
        openFromMenu(activity, R.id.menuMatchdays);
        JSONArray matches = season(3, "2015-08-03T16:00:00.100");
        // Index 0 is matchday 1's Kickers match, since season adds three matches per day in order.
        // put returns the same object, so remove drops Team1 from that match, and its newer last
        // change makes matchday 1 outdated.
        matches.getJSONObject(0).put("LastUpdateDateTime", "2015-08-09T10:00:00.100")
            .remove("Team1");
        putData("matches", matches);
        List<String> volleyAnswers = finishedRequests();

        // The user pages away from the first matchday, then to it and back before it has loaded.
        ViewPager pager = activity.findViewById(R.id.pager);
        // Page 0 is matchday 1; ending on page 2 leaves it while its request may still be running.
        for (int page : new int[] {1, 2, 0, 2}) {
            pager.setCurrentItem(page, false);
        }
        // Waits until the request for matchday 1 has finished, so its malformed answer has been
        // handled before the dialog check.
        assertTrue(idleUntil(() -> volleyAnswers.stream()
            .anyMatch(url -> url.endsWith("getmatchdata/bl2/2015/1")), 20000));
        // No dialog at all: the parse error of a page no longer shown stays silent.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void malformedMatchesShowTheParseErrorAndOfferAReport() throws Exception {
        JSONArray matches = season(3, "2015-08-03T16:00:00.100");
        // Index 6 is the first match of matchday 3, the page shown on opening, so its parse error
        // reaches the user.
        matches.getJSONObject(6).remove("Team1");
        putData("matches", matches);
        HomeActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.menuMatchdays);

        AlertDialog dialog = dialogSaying("Die Antwort des Servers konnte nicht gelesen werden.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition is never true, so this idles for the whole timeout to let the work started
        // by the click finish.
        idleUntil(() -> false, 100);
        assertEquals("feedback@lorvara.example",
            shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
    }
}
