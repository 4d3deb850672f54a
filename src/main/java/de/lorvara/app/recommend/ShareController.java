/*
 * Builds a chooser for sharing a text. It asks the package manager for activities that accept a
 * plain-text ACTION_SEND, drops those whose package is in the blacklist set, and lists the rest in
 * an AlertDialog through ShareAdapter. A tap sends share_text straight to the picked activity as
 * an explicit component.
 */
package de.lorvara.app.recommend;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import de.lorvara.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ShareController {

    @RootContext
    Context context;

    /**
     * Package names listed here are left out of the dialog; the check is an exact string match.
     */
    private Set<String> blacklist = new HashSet<>(Arrays.asList("111"));

    public void createShareDialog() {
        final PackageManager pm = context.getPackageManager();

        //get a list of installed apps.
        Intent i = new Intent(android.content.Intent.ACTION_SEND);

        // The query uses the type that is sent later, so the list shows apps that take text.
        i.setType("text/plain");
        List<ResolveInfo> launchables = pm.queryIntentActivities(i, 0);
        final List<ResolveInfo> tempLaunchables = new ArrayList<>();
        // The adapter and the click listener both use tempLaunchables, so the row index which
        // picks the same entry that was shown.
        for(ResolveInfo app : launchables) {
            if(!blacklist.contains(app.activityInfo.applicationInfo.packageName)) {
                tempLaunchables.add(app);
            }
        }
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setIcon(R.drawable.ic_launcher);
        ShareAdapter arrayAdapter = new ShareAdapter(context, context.getPackageManager(), tempLaunchables);

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent shareIntent = new Intent("android.intent.category.LAUNCHER");
                // setAction replaces the action passed to the constructor, so the intent goes out
                // as ACTION_SEND.
                shareIntent.setAction(Intent.ACTION_SEND);

                shareIntent.setComponent(new ComponentName(tempLaunchables.get(which).activityInfo.packageName, tempLaunchables.get(which).activityInfo.name));
                shareIntent.setType("text/plain");
                // Starting an activity from a context that is not an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_text));
                context.startActivity(shareIntent);
            }
        });
        builderSingle.show();
    }
}
