/*
 * Holder for one league-table row, read by TableAdapter. Goals are kept as a single text rather
 * than two numbers, so a goal difference would have to be parsed from it. The other fields are
 * plain ints and a name, with no checks.
 */
package de.lorvara.app.tabelle;

/**
 * One row of the league table; goals read as "scored:conceded".
 */
public class TableItem {

    private int position;
    private String teamName;
    private int matchesPlayed;
    private String goals;
    private int points;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getMatchesPlayed() {
        return matchesPlayed;
    }

    public void setMatchesPlayed(int matchesPlayed) {
        this.matchesPlayed = matchesPlayed;
    }

    public String getGoals() {
        return goals;
    }

    public void setGoals(String goals) {
        this.goals = goals;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
