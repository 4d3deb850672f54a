/*
 * Turns the JSON answers into MatchdayItem rows, one per match in the array's order, and extracts
 * the current matchday number. Each match starts with the placeholders "-:-" and an empty
 * halftime, and its result entries then overwrite them, so a match without results keeps both
 * placeholders. getCurrentMatchday parses the whole text as an object and throws JSONException if
 * GroupOrderID is missing.
 */
package de.lorvara.app.parser;

import de.lorvara.app.spieltage.MatchdayItem;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads OpenLigaDB's answers: a matchday's matches, and the current matchday.
 */
public class MatchdayJSONParser {

    /**
     * These are the ResultOrderID values the parser acts on; result entries with any other ID are
     * skipped.
     */
    private static final int RESULT_HALFTIME = 1;
    private static final int RESULT_FINAL = 2;

    public static ArrayList<MatchdayItem> getParsedResults(JSONArray matches) throws JSONException {
        ArrayList<MatchdayItem> items = new ArrayList<>(matches.length());
        for (int i = 0; i < matches.length(); i++) {
            JSONObject match = matches.getJSONObject(i);
            MatchdayItem item = new MatchdayItem();
            // Joda parses the ISO-8601 text; a value without an offset is read in the default time
            // zone.
            item.setDate(new DateTime(match.getString("MatchDateTime")));
            item.setHomeTeam(match.getJSONObject("Team1").getString("TeamName"));
            item.setAwayTeam(match.getJSONObject("Team2").getString("TeamName"));
            item.setResult("-:-");
            item.setHalftime("");
            JSONArray results = match.optJSONArray("MatchResults");
            // The null check covers an absent or null MatchResults array. If two entries share an
            // ID, the later one wins. For example, PointsTeam1 2 and PointsTeam2 1 give result
            // "2:1" under ID 2, or halftime "(2:1)" under ID 1.
            for (int r = 0; results != null && r < results.length(); r++) {
                JSONObject result = results.getJSONObject(r);
                String score = result.getInt("PointsTeam1") + ":" + result.getInt("PointsTeam2");
                if (result.getInt("ResultOrderID") == RESULT_FINAL) {
                    item.setResult(score);
                } else if (result.getInt("ResultOrderID") == RESULT_HALFTIME) {
                    item.setHalftime("(" + score + ")");
                }
            }
            items.add(item);
        }
        return items;
    }

    /** The number of the matchday that getcurrentgroup names. */
    public static int getCurrentMatchday(String currentGroup) throws JSONException {
        return new JSONObject(currentGroup).getInt("GroupOrderID");
    }
}
