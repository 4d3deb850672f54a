/*
 * Shows five press feed checkboxes, each mirroring a boolean receive preference. Loading copies
 * the stored flags onto the boxes, and each tap stores the negated flag and then shows it.
 */
package de.lorvara.app.preferences;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Usable only through the generated PreferencesNewsFeedFragment_, which inflates fr_pref_news and
 * injects the fields.
 */
@EFragment(R.layout.fr_pref_news)
public class PreferencesNewsFeedFragment extends Fragment {
    @Pref
    AppPrefs_ prefs;

    @ViewById
    CheckBox cbPrefFeedReviersport;
    @ViewById
    CheckBox cbPrefFeedDerWesten;
    @ViewById
    CheckBox cbPrefFeedLiga2;
    @ViewById
    CheckBox cbPrefFeedKicker;
    @ViewById
    CheckBox cbPrefFeedRPOnline;

    /**
     * Runs on each view creation: logs the screen under pref_feed_press, then fills the five boxes
     * from the store.
     */
    @AfterViews
    void init() {
        LorvaraApplication_.getInstance().trackView(getString(R.string.pref_feed_press));

        cbPrefFeedReviersport.setChecked(prefs.receiveReviersportNews().get());
        cbPrefFeedLiga2.setChecked(prefs.receiveLiga2OnlineNews().get());
        cbPrefFeedDerWesten.setChecked(prefs.receiveDerWestenNews().get());
        cbPrefFeedKicker.setChecked(prefs.receiveKickerNews().get());
        cbPrefFeedRPOnline.setChecked(prefs.receiveRPOnlineNews().get());
    }

    /**
     * Each handler is bound to the view id formed by dropping Clicked from its name.
     */
    @Click
    void coPrefFeedReviersportClicked() {
        // Stored true becomes value false, which is stored before the box is unchecked.
        boolean value = !prefs.receiveReviersportNews().get();
        prefs.edit().receiveReviersportNews().put(value).apply();
        cbPrefFeedReviersport.setChecked(value);
    }

    @Click
    void coPrefFeedLiga2Clicked() {
        boolean value = !prefs.receiveLiga2OnlineNews().get();
        prefs.edit().receiveLiga2OnlineNews().put(value).apply();
        cbPrefFeedLiga2.setChecked(value);
    }

    @Click
    void coPrefFeedDerWestenClicked() {
        boolean value = !prefs.receiveDerWestenNews().get();
        prefs.edit().receiveDerWestenNews().put(value).apply();
        cbPrefFeedDerWesten.setChecked(value);
    }

    @Click
    void coPrefFeedKickerClicked() {
        boolean value = !prefs.receiveKickerNews().get();
        prefs.edit().receiveKickerNews().put(value).apply();
        cbPrefFeedKicker.setChecked(value);
    }

    /**
     * This is the last handler; a new source needs a field, an init line and a handler, with
     * matching ids and key.
     */
    @Click
    void coPrefFeedRPOnlineClicked() {
        boolean value = !prefs.receiveRPOnlineNews().get();
        prefs.edit().receiveRPOnlineNews().put(value).apply();
        cbPrefFeedRPOnline.setChecked(value);
    }
}
