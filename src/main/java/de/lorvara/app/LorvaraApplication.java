/*
 * Holds application-wide setup and shared services. onCreate initializes Parse once per process,
 * and if the "lorvara.stubs" property is set, points it at that base. getRequestQueue and
 * getTracker build their Volley queue and analytics tracker on first use and return the same
 * instance afterwards; both are synchronized, so concurrent first calls cannot create two. The
 * remaining methods are stateless helpers for connectivity, installed packages, tracking consent
 * and mail composition.
 */
package de.lorvara.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

import de.lorvara.app.preferences.AppPrefs_;

import java.net.MalformedURLException;
import java.net.URL;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Starts Parse and holds what the screens share: one Volley queue, the analytics tracker and the
 * mail helpers. The system property "lorvara.stubs" (a base URL) sends Parse and every Volley
 * request to the stand-ins of stubs/; without it the addresses in the code stand.
 */
@EApplication
public class LorvaraApplication extends Application {

    private static final String PARSE_APPLICATION_ID = "lorvara";
    private static final String PARSE_CLIENT_KEY = "lorvara-client";
    private static final String TRACKING_ID = "lorvara-tracking";

    @Pref
    AppPrefs_ prefs;

    private RequestQueue requestQueue;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.Configuration.Builder parseConfiguration = new Parse.Configuration.Builder(this)
            .applicationId(PARSE_APPLICATION_ID)
            .clientKey(PARSE_CLIENT_KEY);
        // The server must be on the builder before build(); with a base B the Parse endpoint
        // becomes B followed by "/parse/", and without the property no server is set at all.
        if (stubsUrl() != null) {
            parseConfiguration.server(stubsUrl() + "/parse/");
        }
        Parse.initialize(parseConfiguration.build());
    }

    private static String stubsUrl() {
        return System.getProperty("lorvara.stubs");
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The rewriter reads the property on every request, not once. URL.getFile keeps the
            // path and query but drops scheme, host and port, so a URL whose path and query are
            // /v1/tags/x/media/recent?count=5 becomes B followed by
            // /v1/tags/x/media/recent?count=5.
            requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    if (stubsUrl() == null) {
                        return originalUrl;
                    }
                    try {
                        return stubsUrl() + new URL(originalUrl).getFile();
                    } catch (MalformedURLException e) {
                        return null;
                    }
                }
            }));
        }
        return requestQueue;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
            Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as offline; a
        // network that exists but is still connecting also yields false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            // Only the lookup's outcome matters: NameNotFoundException means no package of that
            // name is installed, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return tracker;
    }

    /**
     * Sends a screen view, but only while the user allows tracking.
     */
    public void trackView(String screenName) {
        // The preference is read on every call, so switching tracking off takes effect at the next
        // screen view; while it is off, the tracker is not even created.
        if (prefs.allowTracking().get()) {
            Tracker t = getTracker();
            t.setScreenName(screenName);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void mailCompose(Activity activity, String address, String subject, String text) {
        // ACTION_SENDTO with a mailto URI offers only apps that handle mail; if none is installed,
        // startActivity throws ActivityNotFoundException to the caller.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mailIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(mailIntent);
    }

    public void composeErrorReportMail(Activity activity, String errorText) {
        // Recipient and subject come from string resources; only the body varies per report.
        mailCompose(activity, getString(R.string.feedback_email_adress),
            getString(R.string.error_report_subject), errorText);
    }
}
