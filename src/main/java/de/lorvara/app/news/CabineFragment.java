/*
 * Shows a feed of social-media posts loaded from a Parse class, keeping only the accounts the user
 * follows in preferences. After view injection, init builds the query and adapter and calls
 * populate. populate either shows an empty message with a settings button, or runs a background
 * find whose callback converts each result, keeps followed sources through addItem and then calls
 * fillList. fillList sorts newsList and copies it into the adapter in the same order, so click
 * positions index newsList, and restores a list state that onPause stores on the hosting activity.
 * Swipe-to-refresh clears the caches and that state, then runs populate again.
 */
package de.lorvara.app.news;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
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
import de.lorvara.app.preferences.PreferencesCabineFeedFragment_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;

@EFragment(R.layout.fr_list)
public class CabineFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {

	@ViewById(R.id.lvNews)
	ListView lvNews;
	@ViewById
	ProgressBar pbNews;
	@ViewById
	TextView tvMessage;
	@ViewById
	Button btShowPrefs;
	@ViewById
	SwipeRefreshLayout swipeContainer;
	@Pref
	AppPrefs_ prefs;

	/**
	 * Built once in init and reused by every populate; onPause cancels its pending find.
	 */
	private ParseQuery<ParseObject> query;
	private CabineAdapter adapter;
	/**
	 * Holds the items kept for the current load. Only refreshData clears it, and it is the list
	 * that showNews indexes by position.
	 */
	private ArrayList<NewsItem> newsList;

	@AfterViews
	protected void init() {
		query = ParseQuery.getQuery("Cabine");
		query.setMaxCacheAge(60 * 1000 * 60); // 60 Minuten Cache
		adapter = new CabineAdapter(getActivity());
		pbNews.setVisibility(View.VISIBLE);
		lvNews.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		// The empty-feed text is set once up front; populate and fillList only toggle its
		// visibility.
		tvMessage.setText(R.string.no_news_cabine);
		btShowPrefs.setVisibility(View.GONE);
		// The fragment listens to scrolling, to gate swipe-to-refresh, and to the refresh gesture
		// itself.
		lvNews.setOnScrollListener(this);
		swipeContainer.setOnRefreshListener(this);

		newsList = new ArrayList<>();

		populate();

		// Track Event start
		LorvaraApplication_.getInstance().trackView(getString(R.string.cabine));
	}

	/**
	 * Shows the empty message and settings button when no account that addItem filters is followed.
	 */
	private void populate() {
		// Überprüfen, ob User irgendwas folgt
		if (!(prefs.followMSVFb().get() || prefs.followLettieriFb().get()
				|| prefs.followJanjicFb().get() || prefs.followWolzeFb().get()
				|| prefs.followFeltscherInsta().get()
				|| prefs.followOnuegbuInsta().get()
				|| prefs.followKlotzFb().get() || prefs.followMeissnerFb()
					.get() || prefs.followBrandstetterFb().get()
				|| prefs.followBajicInsta().get() || prefs.followBrandstetterInsta().get()
				|| prefs.followPoggenbergInsta().get() || prefs.followBehrInsta().get()
				|| prefs.followHollandInsta().get() || prefs.followMSVInsta().get())) {
			swipeContainer.setRefreshing(false);
			pbNews.setVisibility(View.GONE);
			lvNews.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
			btShowPrefs.setVisibility(View.VISIBLE);
		} else {
			// With no network nothing is loaded and the empty message is shown.
			if (LorvaraApplication_.getInstance().isNetworkAvailable()) {
				try {
					// Asks for up to 30 posts ordered by createdTime descending and excluding
					// fannews entries. A cached result within the 60-minute max age is used before
					// the network.
					query.setLimit(30);
					query.addDescendingOrder("createdTime");
					query.whereEqualTo("fannews", false);

					query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
					query.findInBackground(new FindCallback<ParseObject>() {

						@Override
						public void done(final List<ParseObject> parseNewsList,
								ParseException e) {
							// A null list, meaning an error, adds nothing, so the empty message
							// is shown.
							if (parseNewsList != null) {
								for (ParseObject parseNewsItem : parseNewsList) {
									NewsItem item = new NewsItem();
									// Each Parse field is copied into a NewsItem, and createdTime
									// becomes the item's date, which the adapter prints and the
									// sort uses.
									item.setSource(parseNewsItem
											.getString("source"));
									item.setExcerpt(parseNewsItem
											.getString("message"));
									item.setLink(parseNewsItem.getString("link"));
									item.setLikes(parseNewsItem.getInt("likes"));
									item.setComments(parseNewsItem
											.getInt("comments"));
									item.setImageUrl(parseNewsItem
											.getString("imageUrl"));
									item.setNewsDateTime(new DateTime(
											parseNewsItem.getDate("createdTime")));
									addItem(item);
								}
							}
							// fillList runs whether or not results came back, so the spinner
							// always gives way to either the list or the empty message.
							fillList();
						}
					});
				} catch (Exception e) {
					// Catch Parse.com Errors
					fillList();
				}
			} else {
				fillList();
			}
		}
	}

	private void addItem(NewsItem item) {
		// Items arriving while the fragment is not added are dropped. Of the rest, only the
		// sources named below pass, each only when its follow preference is set; any other source
		// is discarded.
		if (isAdded()) {
			if ("fb_MSV".equals(item.getSource())) {
				if (prefs.followMSVFb().get()) {
					newsList.add(item);
				}
			}
			else if ("fb_Janjic".equals(item.getSource())) {
				if (prefs.followJanjicFb().get()) {
					newsList.add(item);
				}
			} else if ("fb_Wolze".equals(item.getSource())) {
				if (prefs.followWolzeFb().get()) {
					newsList.add(item);
				}
			} else if ("fb_Meissner".equals(item.getSource())) {
				if (prefs.followMeissnerFb().get()) {
					newsList.add(item);
				}
			} else if ("fb_Klotz".equals(item.getSource())) {
				if (prefs.followKlotzFb().get()) {
					newsList.add(item);
				}
			} else if ("fb_Brandstetter".equals(item.getSource())) {
				if (prefs.followBrandstetterFb().get()) {
					newsList.add(item);
				}
			} else if ("ig_Feltscher".equals(item.getSource())) {
				if (prefs.followFeltscherInsta().get()) {
					newsList.add(item);
				}
			} else if ("ig_Onuegbu".equals(item.getSource())) {
				if (prefs.followOnuegbuInsta().get()) {
					newsList.add(item);
				}
			} else if ("ig_Bajic".equals(item.getSource())) {
				if (prefs.followBajicInsta().get()) {
					newsList.add(item);
				}
			} else if ("ig_Brandstetter".equals(item.getSource())) {
				if (prefs.followBrandstetterInsta().get()) {
					newsList.add(item);
				}
			} else if ("ig_Poggenberg".equals(item.getSource())) {
				if (prefs.followPoggenbergInsta().get()) {
					newsList.add(item);
				}
			} else if ("ig_Behr".equals(item.getSource())) {
				if (prefs.followBehrInsta().get()) {
					newsList.add(item);
				}
			} else if ("ig_Holland".equals(item.getSource())) {
				if (prefs.followHollandInsta().get()) {
					newsList.add(item);
				}
			} else if ("ig_MSV".equals(item.getSource())) {
				if (prefs.followMSVInsta().get()) {
					newsList.add(item);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Title setzen
		((HomeActivity_) getActivity()).getSupportActionBar().setTitle(Html.fromHtml(getString(R.string.news)));
	}

	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	protected void fillList() {
		// Liste nach Timestamp sortieren
		if (newsList.size() == 0) {
			swipeContainer.setRefreshing(false);
			pbNews.setVisibility(View.GONE);
			lvNews.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
			btShowPrefs.setVisibility(View.VISIBLE);
		} else {
			// Sorting by the items' natural order and then reversing gives the reverse of that
			// order. The adapter is then refilled from newsList so adapter positions match
			// newsList indices.
			Collections.sort(newsList);
			Collections.reverse(newsList);
			adapter.clear();
			adapter.addAll(newsList);
			// Liste darstellen
			lvNews.setAdapter(adapter);
			swipeContainer.setRefreshing(false);
			pbNews.setVisibility(View.GONE);
			btShowPrefs.setVisibility(View.GONE);
			tvMessage.setVisibility(View.GONE);
			lvNews.setVisibility(View.VISIBLE);
		}
		// Restores the scroll state that onPause saved on the activity; refreshData nulls it so a
		// fresh load starts at the top. Any exception here is ignored and the list keeps its
		// current position.
		try {
			if (((HomeActivity_) getActivity()).lvCabineState != null) {
				lvNews.onRestoreInstanceState(((HomeActivity_) getActivity()).lvCabineState);
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	@ItemClick(R.id.lvNews)
	void showNews(int position) {
		// Sends a tracking event only when the user allows it, using the post's source as the
		// category.
		if (prefs.allowTracking().get()) {
			Tracker t = ((LorvaraApplication) getActivity().getApplication())
					.getTracker();
			t.send(new HitBuilders.EventBuilder()
					.setAction(
							getString(R.string.track_action_player_article_click))
					.setCategory(newsList.get(position).getSource()).build());
		}
		// When the Instagram app is installed, Instagram posts go to an ACTION_VIEW intent so the
		// system can offer that app. All other posts follow the external-browser preference.
		if (newsList.get(position).getSource().contains("ig_")
				&& LorvaraApplication_.appInstalledOrNot(getActivity(),
						"com.instagram.android")) {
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
		// Opens the in-app web view screen, passing the post's link, title and source.
		WebViewActivity_.intent(getActivity()).url(newsItem.getLink())
				.title(newsItem.getTitle()).source(newsItem.getSource()).start();
	}

	private void openInExternalBrowser(NewsItem newsItem) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(newsItem.getLink()));
		startActivity(browserIntent);
	}

	@Click
	void btShowPrefsClicked() {
		((HomeActivity_) getActivity()).startWorkflow(new PreferencesCabineFeedFragment_());
	}

	private void refreshData() {
		// Clearing the Parse query cache forces the CACHE_ELSE_NETWORK policy to go to the
		// network. Dropping the saved list state and the adapter makes the old posts disappear
		// while the spinner shows.
		newsList.clear();
		ParseQuery.clearAllCachedResults();
		((HomeActivity_) getActivity()).lvCabineState = null;
		lvNews.setAdapter(null);
		pbNews.setVisibility(View.VISIBLE);
		lvNews.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		btShowPrefs.setVisibility(View.GONE);

		populate();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// do nothing
	}

	@Override
	public void onPause() {
		// Stops any pending background find before the fragment leaves the foreground, then saves
		// the list state on the activity for fillList to restore.
		query.cancel();
		((HomeActivity_) getActivity()).lvCabineState = lvNews.onSaveInstanceState();
		super.onPause();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Enable or disable the pull to refresh functionality depending on
		// scroll position
		int topRowVerticalPosition = (lvNews == null || lvNews
				.getChildCount() == 0) ? 0 : lvNews.getChildAt(0)
				.getTop();
		// Refresh is allowed only when the first row is visible and not scrolled above the top,
		// and an empty list counts as top 0. For example, a first row at top -10 px disables it,
		// so a pull scrolls the list instead.
		swipeContainer.setEnabled(firstVisibleItem == 0
				&& topRowVerticalPosition >= 0);
	}
}
