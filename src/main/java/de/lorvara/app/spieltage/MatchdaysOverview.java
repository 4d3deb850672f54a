/*
 * Shows the matchday pages in a pager and opens it on the current matchday. After the views are
 * bound, init attaches the pager adapter and this fragment as page listener, then queues a web
 * request for the current matchday on the application's shared Volley queue. The reply is parsed
 * to a one-based number and shifted to a zero-based page. If parsing or the request fails, the
 * page index saved in preferences is used instead. Each page selection sets the action bar title
 * and saves its index, which is what that fallback reads.
 */
package de.lorvara.app.spieltage;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.parser.MatchdayJSONParser;
import de.lorvara.app.preferences.AppPrefs_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;

/**
 * The main class that displays the {@link MatchdaysFragment}s in a {@link ViewPager}.
 * Includes a method to get the current Matchday and lets the user easily browse to the
 * one he's looking for.
 */
@EFragment(R.layout.fr_matchdays_overview)
public class MatchdaysOverview extends Fragment implements ViewPager.OnPageChangeListener {

    MatchdayPagerAdapter adapter;
    @ViewById
    ViewPager             pager;
    @Pref
    AppPrefs_             prefs;
    private RequestQueue  requestQueue;

    @AfterViews
    void init() {
        // The pages are fragments nested inside this one, so they need the child fragment manager.
        adapter = new MatchdayPagerAdapter(getChildFragmentManager());
        requestQueue = LorvaraApplication_.getInstance().getRequestQueue();
        pager.setAdapter(adapter);
        // The listener is attached before the request is queued, so when showMatchday moves to
        // another page, onPageSelected updates the title and stores the index.
        pager.setOnPageChangeListener(this);
        getCurrentMatchday();
    }

    @Background
    void getCurrentMatchday() {
        StringRequest requestMatch = new StringRequest(Request.Method.GET, "http://www.openligadb.de/api/getcurrentgroup/bl2", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The parsed number is one-based while pager positions start at zero: a
                    // current matchday of 5 opens position 4, which onPageSelected titles back as
                    // 5.
                    showMatchday(MatchdayJSONParser.getCurrentMatchday(response) - 1);
                } catch (JSONException e) {
                    // An unparseable reply and a failed request (below) both fall back to the page
                    // index last stored by onPageSelected.
                    showMatchday(prefs.tableLastSelectedItem().get());
                    Log.e(getClass().getSimpleName(), "Error retrieving currentMatchdayNumber", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMatchday(prefs.tableLastSelectedItem().get());
            }
        });
        requestQueue.add(requestMatch);
    }

    /**
     * Skipped once the view is destroyed, so a late reply does not touch the pager.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void showMatchday(int position) {
        pager.setCurrentItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        LorvaraApplication_.getInstance().trackView(getString(R.string.matchdays));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not used, but needs to be implemented
    }

    /**
     * position + 1 is added as numbers before the text is joined, so position 0 gives "1.
     * Spieltag".
     */
    @Override
    public void onPageSelected(int position) {
        ((HomeActivity_) getActivity()).getSupportActionBar().setTitle(position + 1 + ". Spieltag");
        prefs.tableLastSelectedItem().put(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // not used, but needs to be implemented
    }
}
