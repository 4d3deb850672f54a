/*
 * Lets the user choose which YouTube feeds to follow, with each check box backed by one boolean in
 * AppPrefs_. init records a screen view and loads every flag into its box. Each click handler
 * reads the stored flag, inverts it, saves it with apply() and sets the box to the new value, so
 * the pref stays the source of the shown state.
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

@SuppressWarnings("FieldCanBeLocal")
@EFragment(R.layout.fr_pref_videos)
public class PreferencesVideoFeedFragment extends Fragment {

    @Pref
    AppPrefs_ prefs;

    @ViewById
    CheckBox cbPrefFeedMSVYoutube, cbPrefFeedZebraMoviezYoutube, cbPrefFeedIGudiYoutube,
            cbPrefFeedBildBundesligaYoutube, cbPrefFeedLuetteYeahYoutube;

    @AfterViews
    void init() {
        LorvaraApplication_.getInstance().trackView(getString(R.string.pref_feed_videos));
        // Each box is paired with exactly one pref, and these pairs must match those in the click
        // handlers below, as with cbPrefFeedZebraMoviezYoutube and followZebraMoviesYoutube.
        cbPrefFeedMSVYoutube.setChecked(prefs.followMSVYoutube().get());
        cbPrefFeedZebraMoviezYoutube.setChecked(prefs.followZebraMoviesYoutube().get());
        cbPrefFeedIGudiYoutube.setChecked(prefs.followIGuidYoutube().get());
        cbPrefFeedBildBundesligaYoutube.setChecked(prefs.followBildYoutube().get());
        cbPrefFeedLuetteYeahYoutube.setChecked(prefs.followLuetteYeahYoutube().get());
    }

    @Click
    void coPrefFeedMSVYoutubeClicked() {
        // Example: a stored false becomes true, is saved, and the box is checked; a second tap
        // brings both back to false.
        boolean value = !prefs.followMSVYoutube().get();
        prefs.edit().followMSVYoutube().put(value).apply();
        cbPrefFeedMSVYoutube.setChecked(value);
    }

    @Click
    void coPrefFeedZebraMoviezYoutubeClicked() {
        boolean value = !prefs.followZebraMoviesYoutube().get();
        prefs.edit().followZebraMoviesYoutube().put(value).apply();
        cbPrefFeedZebraMoviezYoutube.setChecked(value);
    }

    @Click
    void coPrefFeedIGudiYoutubeClicked() {
        boolean value = !prefs.followIGuidYoutube().get();
        prefs.edit().followIGuidYoutube().put(value).apply();
        cbPrefFeedIGudiYoutube.setChecked(value);
    }

    @Click
    void coPrefFeedBildBundesligaYoutubeClicked() {
        boolean value = !prefs.followBildYoutube().get();
        prefs.edit().followBildYoutube().put(value).apply();
        cbPrefFeedBildBundesligaYoutube.setChecked(value);
    }

    @Click
    void coPrefFeedLuetteYeahYoutubeClicked() {
        boolean value = !prefs.followLuetteYeahYoutube().get();
        prefs.edit().followLuetteYeahYoutube().put(value).apply();
        cbPrefFeedLuetteYeahYoutube.setChecked(value);
    }
}
