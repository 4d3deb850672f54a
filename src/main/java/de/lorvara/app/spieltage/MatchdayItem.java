/*
 * Plain holder for one match, whose strings are stored ready for display and never checked here.
 * MatchdayJSONParser sets both result fields before reading any results, so parsed items never
 * hold null there; an item built another way starts with null in every field until its setters
 * run.
 */
package de.lorvara.app.spieltage;

import org.joda.time.DateTime;

/**
 * One match of a matchday: kickoff, teams, the result ("2:1", or "-:-" before the end) and the
 * halftime result ("(1:0)", or empty).
 */
public class MatchdayItem {

    private DateTime date;
    private String homeTeam;
    private String awayTeam;
    private String result;
    private String halftime;

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getHalftime() {
        return halftime;
    }

    public void setHalftime(String halftime) {
        this.halftime = halftime;
    }
}
