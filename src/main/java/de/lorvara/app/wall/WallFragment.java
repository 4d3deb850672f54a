/*
 * Lists the Instagram posts for the hashtag stored in preferences. init wires the list, the swipe
 * container and the shared Volley queue, and clears that queue's cache on first run or when the
 * last flush is over an hour old. It then uses a cached reply for the hashtag URL if there is one,
 * and otherwise requests it. Replies are parsed into posts on a background thread, and fillList
 * shows them on the UI thread in the reverse of NewsItem's natural order. Failures raise dialogs,
 * pull-to-refresh fetches again, and a tapped row opens its link in the app or in an external
 * browser.
 */
package de.lorvara.app.wall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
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

import de.lorvara.app.AppUtils;
import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.Utf8StringRequest;
import de.lorvara.app.news.NewsItem;
import de.lorvara.app.news.WebViewActivity_;
import de.lorvara.app.parser.InstagramJSONParser;
import de.lorvara.app.preferences.AppPrefs_;

import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment class that loads the Instagram posts for the configured hashtag and shows them
 * in a ListView.
 */
@EFragment(R.layout.fr_wall)
public class WallFragment extends Fragment implements Response.ErrorListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private WallAdapter      adapter;
    @ViewById
    ListView                 lvPhotos;
    /**
     * Written by processInstagramResponse in the background and read by fillList and
     * onPhotoSelected. It keeps its previous value, null before the first parse, when parsing
     * fails.
     */
    ArrayList<NewsItem> posts;
    @Pref
    AppPrefs_                prefs;
    private RequestQueue     requestQueue;
    @ViewById
    SwipeRefreshLayout       swipeContainer;
    @ViewById
    ProgressBar              pbNews;
    @ViewById
    TextView                 tvWallInfo;

    @AfterViews
    public void init() {
        adapter = new WallAdapter(getActivity());
        // Puts the configured hashtag into the info text's format placeholder.
        tvWallInfo.setText(String.format(getString(R.string.info_wall), prefs.hashtagForWall().get()));
        lvPhotos.setOnScrollListener(this);
        swipeContainer.setOnRefreshListener(this);
        requestQueue = LorvaraApplication_.getInstance().getRequestQueue();
        LorvaraApplication_.getInstance().trackView(getString(R.string.wall));
        ((HomeActivity_) getActivity()).getSupportActionBar().setTitle(Html.fromHtml(getString(R.string.news)));
        // With no stored flush time, the cache is cleared and the current time is stored. This
        // ensures a time exists before the next check parses it.
        if (TextUtils.isEmpty(prefs.lastTimeCacheFlushed().get())) {
            requestQueue.getCache().clear();
            prefs.lastTimeCacheFlushed().put(new DateTime().toString());
        }
        // Clears when the last flush is more than an hour back: stored at 10:00 and checked at
        // 11:30, the limit 10:30 is after 10:00, so the cache is cleared; checked at 10:45, it is
        // kept.
        if (new DateTime().minusHours(1).isAfter(new DateTime(prefs.lastTimeCacheFlushed().get()))) {
            requestQueue.getCache().clear();
            prefs.lastTimeCacheFlushed().put(new DateTime().toString());
        }
        // Looks up the same URL that createRequest would fetch, so a cached reply skips the
        // network entirely.
        if (requestQueue.getCache().get(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get())) != null) {
            // The cached body bytes are decoded with the platform default charset.
            processInstagramResponse(new String(requestQueue.getCache().get(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get())).data));
        }else{
            createRequest(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get()));
        }
    }

    /**
     * Sends a click event, categorised by the post's source, only when tracking is allowed, then
     * opens the link in the browser chosen in preferences.
     */
    @ItemClick(R.id.lvPhotos)
    void onPhotoSelected(int position) {
        if (prefs.allowTracking().get()) {
            Tracker tracker = ((LorvaraApplication) getActivity().getApplication()).getTracker();
            // posts and the adapter hold the same order after fillList, so this position names the
            // clicked post.
            tracker.send(new HitBuilders.EventBuilder().setAction(getString(R.string.track_action_wall_image_click)).setCategory(posts.get(position).getSource()).build());
        }
        if (prefs.useExternalBrowser().get()) {
            openInExternalBrowser(adapter.getItem(position));
        } else {
            openInAppBrowser(adapter.getItem(position));
        }
    }

    /**
     * Opens the link inside a WebView inside the app
     * 
     * @param newsItem
     *            The {@link NewsItem} that provides the link
     */
    private void openInAppBrowser(NewsItem newsItem) {
        // Hands the link, title and source to the in-app web view screen as extras.
        WebViewActivity_.intent(getActivity()).url(newsItem.getLink()).title(newsItem.getTitle()).source(newsItem.getSource()).start();
    }

    /**
     * Opens the link in an external web browser if present
     * 
     * @param newsItem
     *            The {@link NewsItem} that provides the link
     */
    private void openInExternalBrowser(NewsItem newsItem) {
        // ACTION_VIEW lets the system pick an app that handles the link.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLink()));
        startActivity(browserIntent);
    }

    /**
     * Creates a request for the latest Instagram posts at the given URL
     */
    @Background
    void createRequest(String targetUrl) {
        // A successful reply goes to processInstagramResponse. Errors go to this fragment's
        // onErrorResponse.
        Utf8StringRequest request = new Utf8StringRequest(Request.Method.GET, targetUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                processInstagramResponse(response);
            }
        }, this);
        // 10 s first timeout, one retry, multiplier 1: Volley adds timeout times multiplier, so
        // the retry waits 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * Parses the JSON response from Instagram and shows the posts in the list.
     * 
     * @param response
     *            The {@link String} holding the JSON response
     */
    @Background
    void processInstagramResponse(String response) {
        try {
            // Only the "data" array of the reply is handed to the parser.
            posts = InstagramJSONParser.getParsedResultsWithSource(new JSONObject(response).getJSONArray("data"));
        } catch (JSONException e) {
            // After a parse error fillList still runs, so the spinner is hidden and any earlier
            // posts are shown again.
            showParseError();
        }
        fillList();
    }

    @UiThread
    void showParseError() {
        // isAdded guards getActivity and getResources once the fragment is detached.
        if (isAdded()) {
            new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.error_parsing_json)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * After the data is completely parsed and ready to be displayed, this {@link UiThread}
     * populates the {@link ListView} with the available data.
     * */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void fillList() {
        // The list is rebuilt from scratch, so repeated loads do not duplicate rows.
        adapter.clear();
        if (posts != null) {
            // Sorting and reversing change posts in place, so row positions and posts indices stay
            // aligned.
            Collections.sort(posts);
            Collections.reverse(posts);
            adapter.addAll(posts);
        }
        // Stop the swipe to refresh progressbar
        swipeContainer.setRefreshing(false);
        // The adapter is set again because onRefresh detaches it.
        lvPhotos.setAdapter(adapter);
        pbNews.setVisibility(View.GONE);
        lvPhotos.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog cannot be dismissed without a choice: OK retries the same URL, and Cancel
        // calls fillList so the spinner goes away.
        if (isAdded()) {
            new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.error_loading_content)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    createRequest(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get()));
                    dialog.dismiss();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    fillList();
                }
            }).create().show();
        }
    }

    @Override
    public void onDestroyView() {
        // The filter matches every request, so this cancels all pending requests on the shared
        // application queue, including those started elsewhere. A screen that is only paused
        // keeps loading.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Empties and detaches the list and shows the spinner until fillList runs, then fetches
        // without checking the cache first as init does.
        adapter.clear();
        lvPhotos.setAdapter(null);
        pbNews.setVisibility(View.VISIBLE);
        lvPhotos.setVisibility(View.GONE);
        // Create new request for Feed
        createRequest(AppUtils.getInstagramHashtagSearchUrl(prefs.hashtagForWall().get()));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // not used, but needs to be implemented
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first child's top turns negative once it is partly scrolled off; lvPhotos may be
        // null or empty before the views are laid out.
        int topRowVerticalPosition = (lvPhotos == null || lvPhotos.getChildCount() == 0) ? 0 : lvPhotos.getChildAt(0).getTop();
        // Refresh is enabled only when the list sits at its very top: first item 0 with top -12
        // disables it, so a downward pull scrolls the list instead of refreshing.
        swipeContainer.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
    }
}
