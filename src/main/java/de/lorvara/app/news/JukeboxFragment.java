/*
 * Shows a list of songs parsed from a JSON array and opens a song's video in a browser when it is
 * tapped. init puts the views into a loading state, then either parses the body held in the shared
 * Volley cache under the song URL or queues a request whose listener passes the response to
 * fillList. A cached body that fails to parse also falls back to a request. fillList turns the
 * array into sorted Song objects, adds them to the adapter and swaps the spinner for the list. The
 * item click handler reads the tapped Song back from that same adapter.
 */
package de.lorvara.app.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.Utf8StringRequest;
import de.lorvara.app.preferences.AppPrefs_;

import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fr_list_jukebox)
public class JukeboxFragment extends Fragment {

    @Pref
    AppPrefs_ prefs;

    @ViewById
    SwipeRefreshLayout swipeContainer;

    @ViewById
    TextView tvMessage;

    @ViewById
    Button btShowPrefs;

    @ViewById
    ProgressBar pbVideos;

    @ViewById
    ListView lvVideos;

    /**
     * Application-wide Volley queue, fetched in init; its cache is the one init checks for a
     * stored song list before any request is made.
     */
    private RequestQueue requestQueue;
    /**
     * Created in init and shared by two methods: fillList adds songs to it and showVideo reads the
     * tapped song back by position.
     */
    private SongAdapter adapter;

    public JukeboxFragment() {
        // Required empty public constructor
    }

    /**
     * Runs once the views are injected. The loading state set here is cleared by fillList only
     * when at least one song is parsed, or by the parse-error branch of the request listener.
     */
    @AfterViews
    protected void init() {
        adapter = new SongAdapter(getActivity());

        requestQueue = LorvaraApplication_.getInstance().getRequestQueue();

        // Only the progress bar is visible until a result arrives; the message, button and list
        // stay hidden.
        pbVideos.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        btShowPrefs.setVisibility(View.GONE);
        lvVideos.setVisibility(View.GONE);

        // A cached copy of the song list is shown directly without a network request; only when
        // nothing usable is cached is a fresh request queued.
        if (requestQueue.getCache().get("http://www.fanportal.example/json/songs/songs_msv-duisburg.json") != null) {
            try {
                // The cache entry holds raw bytes, which are decoded with the platform default
                // charset before being parsed as a JSON array.
                fillList(new String(requestQueue.getCache().get("http://www.fanportal.example/json/songs/songs_msv-duisburg.json").data));
            } catch (JSONException e) {
                e.printStackTrace();
                // A cached body that is not a valid song array is treated like a cache miss and
                // fetched again.
                createSongsRequest("http://www.fanportal.example/json/songs/songs_msv-duisburg.json");
            }
        } else {
            createSongsRequest("http://www.fanportal.example/json/songs/songs_msv-duisburg.json");
        }
        // The view is tracked under the jukebox label, while the action bar title is set to the
        // news string rendered from HTML.
        LorvaraApplication_.getInstance().trackView(getString(R.string.jukebox));
        ((HomeActivity_) getActivity()).getSupportActionBar().setTitle(
            Html.fromHtml(getString(R.string.news)));
    }

    @Background
    void createSongsRequest(String targetUrl) {
        Utf8StringRequest request = new Utf8StringRequest(Request.Method.GET, targetUrl,
            new Response.Listener<String>() // Listener must have same type as Request
            {
                @Override
                public void onResponse(String response) {
                    try {
                        // fillList throws on a malformed response before touching any view, so
                        // the parse error is shown here.
                        fillList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The fragment may have been detached while the request was in flight, in
                        // which case its views and resources are not touched.
                        if (isAdded()) {
                            pbVideos.setVisibility(View.GONE);
                            tvMessage.setText(R.string.error_parsing_json);
                            tvMessage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, new Response.ErrorListener() { // Custom error listener
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure only shows a non-cancelable dialog with an OK button. The
                // progress bar stays visible and no retry is queued.
                if (isAdded()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(
                        getResources().getString(R.string.error_loading_content)).setCancelable(
                        false).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
        );
        // Volley's cache is keyed by the request URL, which is why init looks up the same URL
        // string.
        requestQueue.add(request);
    }

    /**
     * Skipped once the view is destroyed. A missing videoId, artist or title key throws
     * JSONException before any view changes, so one bad entry discards the whole list. An empty
     * array leaves the loading state in place. Songs are sorted by Song's natural order and
     * appended to the adapter, which is not cleared first.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void fillList(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        // 20 is only the initial capacity; the list grows to match any array length.
        ArrayList<Song> songList = new ArrayList<>(20);
        for (int i = 0; i < jsonArray.length(); i++) {
            Song song = new Song();
            JSONObject songJSON = jsonArray.getJSONObject(i);
            song.setYoutubeId(songJSON.getString("videoId"));
            song.setArtist(songJSON.getString("artist"));
            song.setTitle(songJSON.getString("title"));
            songList.add(song);
        }
        if (songList.size() > 0) {
            Collections.sort(songList);
            adapter.addAll(songList);
            lvVideos.setAdapter(adapter);
            pbVideos.setVisibility(View.GONE);
            lvVideos.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The position indexes the adapter, which holds the sorted list that fillList added.
     */
    @ItemClick(R.id.lvVideos)
    void showVideo(int position) {
        openInExternalBrowser(adapter.getItem(position));
    }

    private void openInExternalBrowser(Song song) {
        // TextUtils.isEmpty covers both null and "", so tapping a song without an id does nothing.
        if (!TextUtils.isEmpty(song.getYoutubeId())) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://m.youtube.com/watch?v=" + song.getYoutubeId()));
            startActivity(browserIntent);
        }
    }
}
