/*
 * Adapter for a dialog list of share targets. The platform's dialog row layout supplies the text
 * view, and getView writes each ResolveInfo's label and icon into it through the PackageManager
 * passed in.
 */
package de.lorvara.app.recommend;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the apps that can share, each with its label and icon.
 */
public class ShareAdapter extends ArrayAdapter<ResolveInfo> {

    private final PackageManager packageManager;

    public ShareAdapter(Context context, PackageManager packageManager, List<ResolveInfo> apps) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, apps);
        this.packageManager = packageManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView recycles convertView and fills the row with the item's toString; the
        // loaded label then overwrites that text, and the icon goes to its left at its intrinsic
        // size.
        TextView row = (TextView) super.getView(position, convertView, parent);
        ResolveInfo app = getItem(position);
        row.setText(app.loadLabel(packageManager));
        row.setCompoundDrawablesWithIntrinsicBounds(app.loadIcon(packageManager), null, null, null);
        return row;
    }
}
