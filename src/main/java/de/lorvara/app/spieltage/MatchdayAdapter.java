/*
 * Adapts a list of MatchdayItem to rows showing a date label, the short names of both teams, and
 * the result with the half-time score. The list lives in the adapter's own field rather than in
 * ArrayAdapter's storage, so getCount and getItem are overridden to read it. getView reuses rows
 * through a ViewHolder and shows the date label on the first row and whenever a match starts later
 * than the one above. It shortens known team names through getTeamName.
 */
package de.lorvara.app.spieltage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.lorvara.app.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MatchdayAdapter extends ArrayAdapter<MatchdayItem>{

    Context context;
    ArrayList<MatchdayItem> data;
    /**
     * The date of the row drawn last; it starts one day before the first match.
     */
    DateTime dateBefore;

    /**
     * Full team names that getTeamName matches exactly.
     */
    private static final String
    REGENSBURG = "Jahn Regensburg",
    ROSTOCK = "FC Hansa Rostock",
    STUTTGART = "Stuttgarter Kickers",
    MÜNSTER = "Preußen Münster",
    WIESBADEN = "SV Wehen Wiesbaden",
    SONNENHOF = "SG Sonnenhof Großaspach",
    UNTERHACHING = "SpVgg Unterhaching",
    DORTMUND = "Borussia Dortmund II";

    DateTimeFormatter labelFormatter = DateTimeFormat.forPattern("EEE, dd.MM.yyyy, HH:mm");

    /**
     * data must hold at least one item: the constructor reads data.get(0) to seed dateBefore, so
     * an empty list throws here.
     */
    public MatchdayAdapter(Context context, ArrayList<MatchdayItem> data) {
        super(context, R.layout.li_matchday_list);
        this.context = context;
        this.data = data;

        dateBefore = data.get(0).getDate().minusDays(1);
    }

    public int getCount() {
        return this.data.size();
    }

    public MatchdayItem getItem(int position) {
        return this.data.get(position);
    }




    public View getView(int position, View convertView, ViewGroup parent) {
        MatchdayItem matchdayItem = getItem(position);
        ViewHolder v;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.li_matchday_list, parent, false);
            v = new ViewHolder();
            v.coLabel = (FrameLayout) convertView.findViewById(R.id.co_date_label);
            v.tvDateLabel = (TextView) convertView.findViewById(R.id.tv_date_label);
            v.tvMatch = (TextView)convertView.findViewById(R.id.tv_match);
            v.tvResult = (TextView)convertView.findViewById(R.id.tv_result);
            convertView.setTag(v);
        } else {
            v = (ViewHolder)convertView.getTag();
        }

        // Each row compares against the row above it, so the drawing order does not matter.
        if (position > 0) {
            // The comparison includes the time. Example: 13:00 after 13:00 hides the label, while
            // 15:30 after 13:00 on the same day shows a new one.
            if (matchdayItem.getDate().isAfter(getItem(position - 1).getDate())) {
                v.coLabel.setVisibility(View.VISIBLE);
            } else {
                v.coLabel.setVisibility(View.GONE);
            }
        } else {
            v.coLabel.setVisibility(View.VISIBLE);
        }

        v.tvDateLabel.setText(labelFormatter.print(matchdayItem.getDate()));
        v.tvMatch.setText(getTeamName(matchdayItem.getHomeTeam())
                + " - " + getTeamName(matchdayItem.getAwayTeam()));
        // Result and half-time are joined with a single space.
        v.tvResult.setText(matchdayItem.getResult() + " " + matchdayItem.getHalftime());

        dateBefore = matchdayItem.getDate();
        return convertView;
    }

    /**
     * Names not listed come back unchanged, and a null name passes through because equals is
     * called on the constant. Example: "Stuttgarter Kickers" against "Borussia Dortmund II" shows
     * as "Sttg. Kickers - Dortmund II".
     */
    private String getTeamName(String name) {
        if (STUTTGART.equals(name)) {
            name = "Sttg. Kickers";
        } else if (MÜNSTER.equals(name)) {
            name = "Pr. Münster";
        } else if (WIESBADEN.equals(name)) {
            name = "Wehen Wiesb.";
        } else if (ROSTOCK.equals(name)) {
            name = "Hansa Rostock";
        } else if (SONNENHOF.equals(name)) {
            name = "Großaspach";
        } else if (UNTERHACHING.equals(name)) {
            name = "Unterhaching";
        } else if (DORTMUND.equals(name)) {
            name = "Dortmund II";
        } else if (REGENSBURG.equals(name)) {
            name = "Regensburg";
        }

        return name;
    }


    static class ViewHolder {
        FrameLayout coLabel;
        TextView tvDateLabel;
        TextView tvMatch;
        TextView tvResult;
    }

}
