/*
 * Shows a fan-news feed built from two Parse queries: blog posts from the "News" class and social
 * posts from "Cabine", both filtered on the fannews flag and cached for up to an hour. populate
 * runs the blog query first and starts the social query from its callback. Each result becomes a
 * NewsItem, and addItem keeps it only if its source names a known feed the user has enabled. The
 * social callback sorts the combined newsList, fills the adapter and calls fillList on the UI
 * thread, which shows either the list or an empty message with a button to the preferences.
 * Refresh and pause cancel the queries and keep the list's scroll state in the hosting activity.
 */
package de.lorvara.app.news;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import de.lorvara.app.preferences.AppPrefs_;
import de.lorvara.app.preferences.PreferencesFanNewsFeedFragment_;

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

@EFragment(R.layout.fr_list)
public class FanNewsFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	@ViewById
	ListView lvNews;

	@ViewById
	SwipeRefreshLayout swipeContainer;

	@ViewById
	ProgressBar pbNews;

	@ViewById
	Button btShowPrefs;

	@ViewById
	TextView tvMessage;

	@Pref
	AppPrefs_ prefs;
	
	private ParseQuery<ParseObject> socialMediaQuery;
	private ParseQuery<ParseObject> blogQuery;
	/**
	 * Item clicks index into this list, while the adapter receives a sorted copy of it. Both must
	 * hold the same items in the same order.
	 */
	private ArrayList<NewsItem> newsList;
	
	private FanNewsAdapter adapter;


	@AfterViews
	protected void init() {
		// Created here so that onPause and refreshData have queries to cancel even when populate
		// builds no new ones, as when the preferences below are all off. 1000 * 3600 ms is one
		// hour.
		socialMediaQuery = ParseQuery.getQuery("Cabine");
		socialMediaQuery.setMaxCacheAge(1000 * 3600);
		
		blogQuery = ParseQuery.getQuery("Cabine");
		blogQuery.setMaxCacheAge(1000 * 3600);
		
		adapter = new FanNewsAdapter(getActivity());
		
		pbNews.setVisibility(ProgressBar.VISIBLE);
		lvNews.setVisibility(ListView.GONE);
		
		tvMessage.setVisibility(TextView.GONE);
		tvMessage.setText(R.string.no_news_fans);
		
		btShowPrefs.setVisibility(Button.GONE);

		lvNews.setOnScrollListener(this);
		swipeContainer.setOnRefreshListener(this);

		newsList = new ArrayList<NewsItem>();

		populate();

		LorvaraApplication_.getInstance().trackView(getString(R.string.kurve));
	}
	

	private void populate() {		
		// When every one of these eight preferences is off, no query is made and the message and
		// preferences button are shown at once.
		if (prefs.receiveFanprojektNews().get() == false &&
			prefs.receiveBlock10News().get() == false &&
			prefs.receiveMSVDuisburg1902News().get() == false &&
			prefs.receiveZebraherdeNews().get() == false &&
			prefs.receiveZebrastreifenBlogNews().get() == false &&
			prefs.receiveProudGenerationDuisburgNews().get() == false &&
			prefs.receiveZebraWeissBlauNews().get() == false &&
			prefs.receiveMSVFotostrecken().get() == false) {
			
			lvNews.setVisibility(ListView.GONE);
			pbNews.setVisibility(ProgressBar.GONE);
				
			tvMessage.setVisibility(TextView.VISIBLE);
			btShowPrefs.setVisibility(Button.VISIBLE);
			
		} else {

			// With no network, nothing is fetched and the empty message is shown.
			if (LorvaraApplication_.getInstance().isNetworkAvailable()) {

				try {
					blogQuery = ParseQuery.getQuery("News");
					blogQuery.setMaxCacheAge(1000 * 3600);
					// The limits of 8 blog posts and 32 social posts apply before addItem filters
					// by source, so the list can end up shorter.
					blogQuery.setLimit(8);
					blogQuery.whereEqualTo("fannews", true);
					blogQuery.addDescendingOrder("pubDate");
					// CACHE_ELSE_NETWORK returns a cached result younger than the max cache age if
					// there is one, and otherwise asks the network.
					blogQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
					
					socialMediaQuery = ParseQuery.getQuery("Cabine");
					socialMediaQuery.setMaxCacheAge(1000 * 3600);
					socialMediaQuery.setLimit(32);
					socialMediaQuery.whereEqualTo("fannews", true);
					socialMediaQuery.addDescendingOrder("createdTime");
					socialMediaQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
					
					final FindCallback<ParseObject> socialMediaCallback = new FindCallback<ParseObject>() {

						public void done(final List<ParseObject> parseNewsList, ParseException e) {
							
							if (parseNewsList != null) {

	
								for (ParseObject parseNewsItem : parseNewsList) {
		
										NewsItem item = new NewsItem();
		
										item.setSource(parseNewsItem.getString("source"));
										item.setExcerpt(parseNewsItem.getString("message"));
										item.setLink(parseNewsItem.getString("link"));
										item.setLikes(parseNewsItem.getInt("likes"));
										item.setComments(parseNewsItem.getInt("comments"));
										item.setImageUrl(parseNewsItem.getString("imageUrl"));

										// Social posts are dated by createdTime and blog posts by
										// pubDate, so both kinds sort on one time scale.
										item.setNewsDateTime(new DateTime(parseNewsItem.getDate("createdTime")));
										
										addItem(item);
								}
							}
							// On an error the blog posts alone are shown.
							// Sorts by NewsItem's natural order, then reverses it, to get the
							// reverse of that order.
							Collections.sort(newsList);
							// Reversing the ascending sort puts the items in descending natural
							// order.
							Collections.reverse(newsList);
							
							// The adapter is filled only here, after both queries have finished,
							// so the list appears in one step.
							adapter.addAll(newsList);
							
							fillList();
						}
					};
					
					blogQuery.findInBackground(new FindCallback<ParseObject>() {

						public void done(final List<ParseObject> parseNewsList, ParseException e) {
							// Blog results are only added to newsList. The social query starts once
							// they are in, and its callback sorts and shows both.
							if (parseNewsList != null) {
								for (ParseObject parseNewsItem : parseNewsList) {
										NewsItem item = new NewsItem();

										item.setTitle(parseNewsItem.getString("title"));
										item.setSource(parseNewsItem.getString("source"));
										item.setExcerpt(parseNewsItem.getString("excerpt"));
										item.setLink(parseNewsItem.getString("link"));
										item.setImageUrl(parseNewsItem.getString("imageUrl"));
										item.setNewsDateTime(new DateTime(parseNewsItem.getDate("pubDate")));
										
										addItem(item);
								}
							}
							// Started even when the blog query failed and returned no list, so
							// social posts can still be shown.
							socialMediaQuery.findInBackground(socialMediaCallback);
						}
					});
					
				} catch (Exception e) {
				}
			} else {
				fillList();
			}
		}
	}
	
	/**
	 * Keeps an item only if its source exactly matches one of the known feed names and that feed's
	 * preference is on; any other source is dropped. The isAdded check guards the getString and
	 * preference calls, which need the fragment attached, because the callbacks may arrive after
	 * it has been detached.
	 */
	private void addItem(NewsItem item) {
		if (isAdded()) {
			if ("fb_Block 10".equals(item.getSource())) {
				if (prefs.receiveBlock10News().get()) {
					newsList.add(item);
				}
			} else if ("fb_MSV Duisburg 1902 Blog".equals(item.getSource())) {
				if (prefs.receiveMSVDuisburg1902News().get()) {
					newsList.add(item);
				}
			} else if ("fb_Zebraherde".equals(item.getSource())) {
				if (prefs.receiveZebraherdeNews().get()) {
					newsList.add(item);
				}
			} else if ("fb_MSV Modus".equals(item.getSource())) {
				if (prefs.receiveImModusNews().get()) {
					newsList.add(item);
				}
			} else if ("fb_Fanprojekt".equals(item.getSource())) {
				if (prefs.receiveFanprojektNews().get()) {
					newsList.add(item);
				}
			} else if ("ig_MSV Modus".equals(item.getSource())) {
				if (prefs.receiveImModusBilder().get()) {
					newsList.add(item);
				}
			} else if ("ig_Zebra Weiss Blau".equals(item.getSource())) {
				if (prefs.receiveZebraWeissBlauNews().get()) {
					newsList.add(item);
				}
			} else if ("fb_MSV Fotostrecken".equals(item.getSource())) {
				if (prefs.receiveMSVFotostrecken().get()) {
					newsList.add(item);
				}
			} else if (getString(R.string.proud_generation_duisburg).equals(item.getSource())) {
				if (prefs.receiveProudGenerationDuisburgNews().get()) {
					newsList.add(item);
				}
			} else if (getString(R.string.zebrastreifenblog).equals(item.getSource())) {
				if (prefs.receiveZebrastreifenBlogNews().get()) {
					newsList.add(item);
				}
			}
		}
	}
	

	@UiThread
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	protected void fillList() {
		// With no items kept, the refresh spinner stops and the empty message and preferences
		// button take the list's place.
		if (newsList.size() == 0) {
			swipeContainer.setRefreshing(false);
			lvNews.setVisibility(ListView.GONE);
			
			pbNews.setVisibility(ProgressBar.GONE);
			
			tvMessage.setVisibility(TextView.VISIBLE);
			btShowPrefs.setVisibility(Button.VISIBLE);
		} else {
			// The adapter is attached here rather than in init, so the list stays detached until
			// data has arrived.
			lvNews.setAdapter(adapter);
			swipeContainer.setRefreshing(false);
			
			tvMessage.setVisibility(TextView.GONE);
			pbNews.setVisibility(ProgressBar.GONE);
			btShowPrefs.setVisibility(Button.GONE);
			
			lvNews.setVisibility(ListView.VISIBLE);
		}
       
       // Restores the scroll position that onPause saved in the activity. Any exception, such as a
       // host that is not HomeActivity_, is ignored.
       try {
            if (((HomeActivity_)getActivity()).lvFansState != null) {
                 lvNews.onRestoreInstanceState(((HomeActivity_)getActivity()).lvFansState);
            }
       } catch (Exception e) {
       }
	}
	
	@ItemClick(R.id.lvNews)
	void showNews(int position) {
		
		if (prefs.allowTracking().get()) {		
			// Get tracker.
	        Tracker t = ((LorvaraApplication) getActivity().getApplication()).getTracker();
	        // Build and send an Event.
	        t.send(new HitBuilders.EventBuilder()
	            .setAction(getString(R.string.track_action_fan_article_click))
	            .setCategory(newsList.get(position).getSource())
	            .build());
		}
		
		// Instagram posts open outside the app when the Instagram app is installed, so the system
		// can pass the link to it. All other posts follow the external-browser preference.
		if (newsList.get(position).getSource().contains("ig_") && 
				LorvaraApplication_.appInstalledOrNot(getActivity(), "com.instagram.android")) {
			openInExternalBrowser(newsList.get(position));
		} else {
			
			if (prefs.useExternalBrowser().get()) {
				openInExternalBrowser(newsList.get(position));
			} else {
				openInAppBrowser(newsList.get(position));
			}
			
		}
	}
	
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
	
	@Click
	void btShowPrefsClicked() {
		((HomeActivity_)getActivity()).startWorkflow(new PreferencesFanNewsFeedFragment_());
	}

	/**
	 * Clears the lists, the query cache and the saved scroll state, then reloads.
	 */
	private void refreshData() {
		// Queries still running would add their rows to the cleared lists.
		socialMediaQuery.cancel();
		blogQuery.cancel();
		newsList.clear();
		adapter.clear();
		
		// Cleared so the CACHE_ELSE_NETWORK queries in populate go to the network instead of
		// returning the cached results.
		ParseQuery.clearAllCachedResults();
		((HomeActivity_)getActivity()).lvFansState=null;
		// Detaching the adapter lets fillList attach it again once the new data is in.
		lvNews.setAdapter(null);
		pbNews.setVisibility(ProgressBar.VISIBLE);
		lvNews.setVisibility(ListView.GONE);
		btShowPrefs.setVisibility(Button.GONE);
		
		populate();
		
	}

	@Override
	public void onRefresh() {
		refreshData();
	}
	
	@Override
  	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	@Override
	public void onPause() {
		// Cancelled so that callbacks do not run while the fragment is paused. The scroll state is
		// kept in the activity so that fillList can restore it later.
		socialMediaQuery.cancel();
		blogQuery.cancel();
		
		((HomeActivity_)getActivity()).lvFansState=lvNews.onSaveInstanceState();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity_)getActivity()).getSupportActionBar().setTitle(Html.fromHtml(getString(R.string.news)));
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Enable or disable the gestures
		int topRowVerticalPosition = (lvNews == null || lvNews.getChildCount() == 0) ? 0 : lvNews.getChildAt(0).getTop();

		swipeContainer.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
	}

}
