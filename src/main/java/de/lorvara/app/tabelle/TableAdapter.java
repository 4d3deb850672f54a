package de.lorvara.app.tabelle;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lorvara.app.R;

import java.util.ArrayList;

/**
 * Custom ArrayAdapter that displays a single list item for each item in the list.
 * The response of the server is parsed and an {@link ArrayList} of {@link TableItem}s is
 * handed over to the Adapter to be displayed.
 */
public class TableAdapter extends ArrayAdapter<TableItem> {

    private static final String BRAUNSCHWEIG = "Eintracht Braunschweig";
    Context                     context;
    ArrayList<TableItem>        data;

    public TableAdapter(Context context, ArrayList<TableItem> items) {
        // The list passed in is held directly and read through getCount and getItem, so the
        // superclass's own storage stays empty.
        super(context, R.layout.li_table_list);
        this.context = context;
        this.data = items;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TableItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TableItem tableItem = getItem(position);
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.li_table_list, parent, false);
        }
        // Initialize TextViews
        LinearLayout coTableItem = (LinearLayout) row.findViewById(R.id.co_table_item);
        TextView tvPosition = (TextView) row.findViewById(R.id.tv_position);
        TextView tvTeam = (TextView) row.findViewById(R.id.tv_team);
        TextView tvMatches = (TextView) row.findViewById(R.id.tv_matches);
        TextView tvGoals = (TextView) row.findViewById(R.id.tv_goals);
        TextView tvPoints = (TextView) row.findViewById(R.id.tv_points);

        // Populate TextViews with data from tableItem
        tvPosition.setText(String.valueOf(tableItem.getPosition()));
        tvTeam.setText(getTeamName(tableItem.getTeamName()));
        // This check runs after getTeamName and replaces its result, so any name containing
        // "Duisburg" is shown bold in black as "MSV Duisburg".
        if (tableItem.getTeamName().contains("Duisburg")) {
            tvTeam.setText(Html.fromHtml("<b><font color='#000000'>MSV Duisburg</font></b>"));
        }
        tvMatches.setText(String.valueOf(tableItem.getMatchesPlayed()));
        tvGoals.setText(String.valueOf(tableItem.getGoals()));
        tvPoints.setText(String.valueOf(tableItem.getPoints()));

        // Color the position number depending on the rank
        switch (position) {
        case 0:
            tvPosition.setTextColor(context.getResources().getColor(R.color.table_green));
            break;

        case 1:
            tvPosition.setTextColor(context.getResources().getColor(R.color.table_green));
            break;

        case 2:
            tvPosition.setTextColor(context.getResources().getColor(R.color.table_yellow));
            break;

        case 17:
            tvPosition.setTextColor(Color.RED);
            break;

        case 18:
            tvPosition.setTextColor(Color.RED);
            break;

        case 19:
            tvPosition.setTextColor(Color.RED);
            break;

        default:
            // A recycled row may still carry another rank's colour.
            tvPosition.setTextColor(Color.BLACK);
            break;
        }
        // Rows alternate background colors
        if (position % 2 == 0) {
            coTableItem.setBackgroundColor(getContext().getResources().getColor(R.color.table_alternate));
        } else {
            coTableItem.setBackgroundColor(Color.WHITE);
        }
        return row;
    }

    /**
     * Changes the name of BTSV 'Eintracht Braunschweig' to only 'Braunschweig'
     * 
     * @param originalName
     *            The name to check
     * @return "Braunschweig" for "Eintracht Braunschweig". All other names are returned
     *         unchanged.
     */
    private String getTeamName(String originalName) {
        // Only the exact full name is shortened; any other spelling passes through unchanged.
        if (BRAUNSCHWEIG.equals(originalName)) {
            return "Braunschweig";
        } else
            return originalName;
    }
}
