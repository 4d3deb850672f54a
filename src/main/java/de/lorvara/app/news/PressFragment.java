/*
 * Shows press news from a Parse "News" query, filtered by the user's per-source preferences, and
 * opens a tapped article in an in-app or external browser. init resets the views, starts a
 * separate version check against a JSON endpoint and calls populate. The populate callback passes
 * each result to addItem and then calls fillList on the UI thread. newsList is the shared store:
 * addItem appends to it, fillList sorts it and copies it into the adapter, and showNews indexes it
 * by position. Pull-to-refresh clears caches and reruns init, and onPause saves the list scroll
 * state into the hosting activity.
 */
package de.lorvara.app.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.Utf8StringRequest;
import de.lorvara.app.preferences.AppPrefs_;
import de.lorvara.app.preferences.PreferencesNewsFeedFragment_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Serves as its own Volley error listener, refresh listener and scroll listener; scroll events
 * decide whether the swipe gesture may start a refresh.
 */
@EFragment(R.layout.fr_list)
public class PressFragment extends Fragment implements
    Response.ErrorListener,
    SwipeRefreshLayout.OnRefreshListener,
    AbsListView.OnScrollListener {

    @Pref
    AppPrefs_ prefs;

    @ViewById
    SwipeRefreshLayout swipeContainer;

    @ViewById
    TextView tvMessage;

    @ViewById
    Button btShowPrefs;

    @ViewById
    ProgressBar pbNews;
    @ViewById
    ListView lvNews;

    private RequestQueue requestQueue;

    private PressAdapter adapter;
    /**
     * Recreated on every init, so a refresh starts from an empty list. Its order must match the
     * adapter's, because showNews reads it by the clicked position.
     */
    private ArrayList<NewsItem> newsList;
    public PressFragment() {
        // Required empty public constructor
    }

    @AfterViews
    protected void init() {
        adapter = new PressAdapter(getActivity());

        pbNews.setVisibility(View.VISIBLE);
        lvNews.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        // Set in advance so the no-news message is ready if fillList finds nothing to show.
        tvMessage.setText(R.string.no_news_press);
        btShowPrefs.setVisibility(View.GONE);

        lvNews.setOnScrollListener(this);
        swipeContainer.setOnRefreshListener(this);

        requestQueue = LorvaraApplication_.getInstance().getRequestQueue();

        newsList = new ArrayList<>();

        // The version check runs independently of the news query; its dialog can appear over
        // either the list or the empty message.
        checkForAlarm();
        populate();

        LorvaraApplication_.getInstance().trackView(getString(R.string.press));
    }

    /**
     * Fetches a JSON object with active, update, version, link and message keys. The dialog
     * appears only when active and update are both true and version exceeds currentVersion; for
     * example, 23 shows it and 22 does not. OK opens link in a browser and cancel only closes the
     * dialog. Any parse error or missing key is logged and ignored, while network errors go to
     * onErrorResponse.
     */
    private void checkForAlarm() {
        Utf8StringRequest utf8Request = new Utf8StringRequest(Request.Method.GET,
            "https://www.fanportal.example/json/backup/backup_msv-duisburg.json",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject alarm = new JSONObject(response);
                        final int currentVersion = 22;
                        final int newVersion = alarm.getInt("version");

                        if ((alarm.getBoolean("active")) && (alarm.getBoolean("update")) && (
                            currentVersion < newVersion)) {

                            final String link = alarm.getString("link");
                            if (isAdded()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                    getActivity());
                                builder.setMessage(alarm.getString("message")).setCancelable(
                                    false).setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(link));
                                            startActivity(browserIntent);

                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                    } catch (final Exception e) {
                        Log.e(getClass().getSimpleName(), "Unable to parse response from server",
                            e);
                    }
                }
            }, this);

        // 15000 ms timeout with one retry. A backoff multiplier of 1.0 raises the retry's timeout
        // to 15000 + 15000 × 1.0 = 30000 ms.
        utf8Request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(utf8Request);
    }

    /**
     * Without a network, fillList runs on newsList as it is, which is empty right after init. With
     * a network, CACHE_ELSE_NETWORK serves a cached result up to 3,600,000 ms (one hour) old.
     * Otherwise it queries the server for at most 25 items with status NEW, newest pubDate first.
     */
    private void populate() {
        if (LorvaraApplication_.getInstance().isNetworkAvailable()) {
            try {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("News");
                query.setMaxCacheAge(60 * 60 * 1000L);
                query.setLimit(25);
                query.whereEqualTo("status", "NEW");
                query.addDescendingOrder("pubDate");
                query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
                query.findInBackground(new FindCallback<ParseObject>() {

                    @Override
                    public void done(List<ParseObject> parseNewsList, ParseException e) {
                        // On a query error the list is null and nothing is added, so the no-news
                        // message is shown.
                        if (parseNewsList != null) {
                            // Get Data from Database
                            for (ParseObject parseNewsItem : parseNewsList) {
                                NewsItem item = new NewsItem();
                                item.setSource(parseNewsItem.getString("source"));
                                item.setTitle(parseNewsItem.getString("title"));
                                item.setExcerpt(parseNewsItem.getString("excerpt"));
                                item.setLink(parseNewsItem.getString("link"));
                                item.setImageUrl(parseNewsItem.getString("imageUrl"));
                                item.setNewsDateTime(new DateTime(parseNewsItem.getDate("pubDate")));
                                if (PressAdapter.SOURCE_PRIVATE_NEWS.equals(item.getSource())) {
                                    // Private items take the current time as their date in place
                                    // of pubDate.
                                    item.setNewsDateTime(new DateTime());
                                }
                                addItem(item);
                            }
                        }
                        fillList();
                    }
                });
            } catch (Exception e) {
                // query errors are ignored
            }
        } else {
            fillList();
        }
    }

    /**
     * Items are kept only while the fragment is attached, because getString needs the fragment
     * attached. Each listed source is kept only when its preference is on, and private items are
     * always kept. Any source not matched here is dropped.
     */
    private void addItem(NewsItem item) {
        if (isAdded()) {
            if (getString(R.string.rp_online).equals(item.getSource())) {
                if (prefs.receiveRPOnlineNews().get()) {
                    newsList.add(item);
                }
            } else if (getString(R.string.der_westen).equals(item.getSource())) {
                if (prefs.receiveDerWestenNews().get()) {
                    newsList.add(item);
                }
            } else if (getString(R.string.kicker).equals(item.getSource())) {
                if (prefs.receiveKickerNews().get()) {
                    newsList.add(item);
                }
            } else if (getString(R.string.reviersport).equals(item.getSource())) {
                if (prefs.receiveReviersportNews().get()) {
                    newsList.add(item);
                }
            } else if (getString(R.string.liga2online).equals(item.getSource())) {
                if (prefs.receiveLiga2OnlineNews().get()) {
                    newsList.add(item);
                }
            } else if (PressAdapter.SOURCE_PRIVATE_NEWS.equals(item.getSource())) {
                newsList.add(item);
            }
        }
    }

    /**
     * Posted to the main thread because it changes views and is called from the query callback; it
     * is skipped once the view is destroyed. An empty list shows the message and the preferences
     * button. Otherwise the list is sorted by NewsItem's natural order, reversed, and copied into
     * the adapter.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void fillList() {

        if (newsList.size() == 0) {
            swipeContainer.setRefreshing(false);
            lvNews.setVisibility(View.GONE);
            pbNews.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            btShowPrefs.setVisibility(View.VISIBLE);
        } else {
            Collections.sort(newsList);
            Collections.reverse(newsList);
            // Clearing first means a repeated fillList does not duplicate rows in the adapter.
            adapter.clear();
            adapter.addAll(newsList);
            lvNews.setAdapter(adapter);
            swipeContainer.setRefreshing(false);

            tvMessage.setVisibility(View.GONE);
            pbNews.setVisibility(View.GONE);
            btShowPrefs.setVisibility(View.GONE);
            lvNews.setVisibility(View.VISIBLE);
        }

        try {
            // Restores the scroll position that onPause saved into the hosting activity, so
            // returning to this screen keeps the user's place. refreshData nulls the saved state
            // so a refresh starts at the top.
            if ((((HomeActivity_) getActivity()).lvPressState != null) && (lvNews != null)) {
                lvNews.onRestoreInstanceState(((HomeActivity_) getActivity()).lvPressState);
            }
        } catch (Exception e) {
            // do nothing, just no state stored
        }
    }

    /**
     * The position indexes newsList, which holds the same sorted order as the adapter. With
     * tracking allowed, the click is sent as an event with the source as category and the title as
     * label. Private items always open externally, and all others follow the external-browser
     * preference.
     */
    @ItemClick(R.id.lvNews)
    void showNews(int position) {

        // TRACK CLICK
        if (prefs.allowTracking().get()) {
            // Get tracker.
            Tracker t = ((LorvaraApplication) getActivity().getApplication()).getTracker();

            t.send(new HitBuilders.EventBuilder().setAction(getString(R.string.track_action_press_article_click)).setCategory(newsList.get(position).getSource()).setLabel(newsList.get(position).getTitle()).build());
        }

        if (PressAdapter.SOURCE_PRIVATE_NEWS.equals(newsList.get(position).getSource())) {
            openInExternalBrowser(newsList.get(position));
        } else if (prefs.useExternalBrowser().get()) {
            openInExternalBrowser(newsList.get(position));
        } else {
            openInAppBrowser(newsList.get(position));
        }
    }

    /**
     * Starts WebViewActivity_ through its generated intent builder, passing the link, title and
     * source.
     */
    private void openInAppBrowser(NewsItem newsItem) {

        WebViewActivity_.intent(getActivity())
            .url(newsItem.getLink())
            .title(newsItem.getTitle())
            .source(newsItem.getSource())
            .start();
    }

    private void openInExternalBrowser(NewsItem newsItem) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLink()));
        startActivity(browserIntent);
    }

    /**
     * The button is shown only together with the empty message and opens the news feed
     * preferences, where sources can be switched on.
     */
    @Click
    void btShowPrefsClicked() {
        ((HomeActivity_) getActivity()).startWorkflow(new PreferencesNewsFeedFragment_());
    }

    /**
     * In this class only the version check request reports to this listener, and its failures are
     * only logged.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.e(getClass().getSimpleName(), "Fehler beim Laden einer oder mehrerer Quellen",
            volleyError);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }
    /**
     * Clears the adapter, all cached Parse query results and the saved scroll state, then reruns
     * init. That rebuilds newsList and the adapter and repeats both the version check and the news
     * query.
     */
    private void refreshData() {
        adapter.clear();
        // Without this, CACHE_ELSE_NETWORK would return the same cached result again for up to an
        // hour.
        ParseQuery.clearAllCachedResults();
        ((HomeActivity_) getActivity()).lvPressState = null;
        lvNews.setAdapter(null);

        pbNews.setVisibility(View.VISIBLE);
        lvNews.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        btShowPrefs.setVisibility(View.GONE);

        init();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }
    /**
     * Stores the scroll state in the activity before the views can go away. The cancel filter
     * returns true for every request, so everything still pending in the application-wide queue is
     * cancelled, including the version check.
     */
    @Override
    public void onPause() {
        ((HomeActivity_) getActivity()).lvPressState = lvNews.onSaveInstanceState();

        // Cancel all pending requests on pause
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        super.onPause();
    }

    /**
     * Resets the action bar title each time the fragment becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity_) getActivity()).getSupportActionBar().setTitle(
            Html.fromHtml(getString(R.string.news)));
    }

    /**
     * Pull-to-refresh is enabled only when the first item is showing and its top edge is not above
     * the list's top. For example, a first row with top -12 px disables it, so scrolling upward
     * through the list does not trigger a refresh. An empty list counts as top 0 and leaves
     * refresh enabled.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {

        int topRowVerticalPosition = (lvNews == null || lvNews.getChildCount() == 0)
            ? 0 : lvNews.getChildAt(0).getTop();
        swipeContainer.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
    }
}
