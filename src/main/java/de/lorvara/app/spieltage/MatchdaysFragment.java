/*
 * Loads and shows the matches of one matchday from openligadb. populate first asks for the
 * matchday's last change date and compares it with the date stored for that matchday. A newer date
 * is stored and triggers createMatchdayRequest; otherwise a matchdata reply already in the Volley
 * cache is parsed if present, or else it is fetched. Parsed items reach fillTable on the UI
 * thread, which swaps the progress bar for the list. Request errors go to onErrorResponse, whose
 * dialog can run populate again.
 */
package de.lorvara.app.spieltage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.Utf8StringRequest;
import de.lorvara.app.parser.MatchdayJSONParser;
import de.lorvara.app.preferences.AppPrefs_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("FieldCanBeLocal")
@EFragment(R.layout.fr_matchday)
public class MatchdaysFragment extends Fragment implements Response.ErrorListener {

    @FragmentArg
    String matchdayNumber;

    @ViewById
    ListView listView;

    @ViewById
    ProgressBar progressBar;

    /**
     * Set in onAttach to the attached activity and used to build the dialogs and the adapter.
     */
    private Context context;

    @Pref
    AppPrefs_ prefs;

    private RequestQueue requestQueue;

    @AfterViews
    protected void init() {
        // The list stays hidden behind the progress bar until fillTable runs; after a failed load
        // that the user cancels, it stays that way.
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        requestQueue = LorvaraApplication_.getInstance().getRequestQueue();
        populate();
    }

    @Background
    void populate() {

        // The fragment itself is the error listener, so a failed change-date request leads to
        // onErrorResponse.
        StringRequest request = new StringRequest(Request.Method.GET,
        "http://www.openligadb.de/api/getlastchangedate/bl2/2015/" + matchdayNumber,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    /*
                        strip the leading quote and everything from the first '.' on
                    */
                        String datestring;
                        try {
                            // Example: for a reply made of a quote, a timestamp, a '.' and
                            // fractional seconds, this keeps only the timestamp between the quote
                            // and the '.'. Without a '.', indexOf gives -1 and substring throws.
                            datestring = response.substring(1, response.indexOf('.'));
                        } catch (Exception e) {
                            //no '.' in the response, use it as it is
                            datestring = response;
                        }
                        try {
                            DateTime lastChangeDate = new DateTime(datestring);
                            // Each matchday keeps its own date, so a newer date seen on one page
                            // does not hide another page's change.
                            String dateKey = "lastChangeDate" + matchdayNumber;
                            // When this matchday has no key yet, the general lastChangeDate pref
                            // is the fallback. Only a strictly later date counts as a change, so
                            // an equal date takes the cache path. If either date fails to parse,
                            // the outer catch fetches fresh data.
                            if (lastChangeDate.isAfter(new DateTime(prefs.getSharedPreferences().getString(dateKey, prefs.lastChangeDate().get())))) {
                                // The date is stored as soon as it is seen, before the matchdata
                                // reply has arrived, and later visits compare against it.
                                prefs.getSharedPreferences().edit().putString(dateKey, lastChangeDate.toString()).apply();
                                createMatchdayRequest("http://www.openligadb.de/api/getmatchdata/bl2/2015/" + matchdayNumber);

                            } else {
                                // The lookup uses the matchdata URL, which is the key under which
                                // Volley caches that GET request.
                                if (requestQueue.getCache().get("http://www.openligadb.de/api/getmatchdata/bl2/2015/" + matchdayNumber) != null) {
                                    //Im Cache befindet sich bereits eine Antwort, diese wird nun verwendet
                                    try {
                                        // The cached bytes become a String in the platform default
                                        // charset and are parsed as a JSON array; a parse failure
                                        // falls back to a network fetch.
                                        JSONArray value = new JSONArray(new String(requestQueue.getCache().get("http://www.openligadb.de/api/getmatchdata/bl2/2015/" + matchdayNumber).data));
                                        fillTable(MatchdayJSONParser.getParsedResults(value));
                                    } catch (JSONException e) {
                                        Log.e(getClass().getSimpleName(), "Error loading Spieltagsdaten: " + e);
                                        createMatchdayRequest("http://www.openligadb.de/api/getmatchdata/bl2/2015/" + matchdayNumber);
                                    }
                                } else
                                    createMatchdayRequest("http://www.openligadb.de/api/getmatchdata/bl2/2015/" + matchdayNumber);

                            }
                        } catch (Exception e) {
                            // Any other failure in this handler, such as an unparseable date,
                            // falls back to fetching the matchdata directly.
                            Log.e(getClass().getSimpleName(), "Error getting last change date", e);
                            createMatchdayRequest("http://www.openligadb.de/api/getmatchdata/bl2/2015/" + matchdayNumber);
                        }
                    }

                },this);

        requestQueue.add(request);
    }

    @Background
    void createMatchdayRequest(String targetUrl) {
        Utf8StringRequest request = new Utf8StringRequest(Request.Method.GET, targetUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply body is parsed as a JSON array by MatchdayJSONParser, and the
                        // resulting rows go to fillTable.
                        fillTable(MatchdayJSONParser.getParsedResults(new JSONArray(response)));
                    } catch (final JSONException e) {
                        // A page that the pager has dropped shows no dialog.
                        if (isAdded()) {
                            new AlertDialog.Builder(context)
                                    .setMessage(getResources().getString(R.string.error_parsing_json))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            // Besides closing the dialog, OK opens an error report
                                            // mail carrying the exception text.
                                            LorvaraApplication_.getInstance().composeErrorReportMail(getActivity(), e.toString());
                                        }
                                    })
                                    .create().show();
                        }
                    }
                }

            }, this);
        // Errors of this request also go to onErrorResponse, whose retry restarts from populate
        // rather than repeating this URL.
        requestQueue.add(request);
    }

    /**
     * Runs on the UI thread and is skipped once the fragment's view is destroyed, so a late reply
     * for a torn-down page does not touch its views.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void fillTable(ArrayList<MatchdayItem> parsedResults) {
        listView.setAdapter(new MatchdayAdapter(context, parsedResults));
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    @UiThread
    public void onErrorResponse(VolleyError error) {
        // A detached fragment shows no dialog. The dialog cannot be cancelled by back or an
        // outside touch, so the user must choose. Retry calls populate, which starts again with
        // the change-date request; cancel leaves the progress bar showing.
        if (isAdded()) {
            new AlertDialog.Builder(context)
                    .setMessage(getResources().getString(R.string.error_loading_content))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            populate();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
