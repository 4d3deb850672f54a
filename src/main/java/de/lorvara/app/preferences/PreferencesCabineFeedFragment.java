/*
 * Shows one checkbox per followable feed: six keys ending in Fb and eight ending in Insta, each
 * backed by a boolean follow preference. When the view is built, each stored flag is copied onto
 * its box. Each row click reads the flag, stores its negation and then shows that value. The
 * store, not the checkbox, holds the true state.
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
 * AndroidAnnotations generates PreferencesCabineFeedFragment_, which inflates fr_pref_cabine and
 * performs the injections below; callers must create that subclass, as the main preferences screen
 * does, or prefs and the boxes stay null.
 */
@EFragment(R.layout.fr_pref_cabine)
public class PreferencesCabineFeedFragment extends Fragment {
    /**
     * Typed wrapper over the app's shared preferences; each followX() yields a boolean field whose
     * get() returns the stored value or its default.
     */
    @Pref
    AppPrefs_ prefs;

    /**
     * Each checkbox is found by a view id equal to its field name, so renaming a field needs the
     * same rename in the layout.
     */
    @ViewById
    CheckBox cbPrefFeedMSVFb;
    @ViewById
    CheckBox cbPrefFeedJanjicFb;
    @ViewById
    CheckBox cbPrefFeedMeissnerFb;
    @ViewById
    CheckBox cbPrefFeedKlotzFb;
    @ViewById
    CheckBox cbPrefFeedWolzeFb;
    @ViewById
    CheckBox cbPrefFeedBrandstetterFb;
    @ViewById
    CheckBox cbPrefFeedFeltscherInsta;
    @ViewById
    CheckBox cbPrefFeedOnuegbuInsta;
    @ViewById
    CheckBox cbPrefFeedBajicInsta;
    @ViewById
    CheckBox cbPrefFeedBrandstetterInsta;
    @ViewById
    CheckBox cbPrefFeedPoggenbergInsta;
    @ViewById
    CheckBox cbPrefFeedBehrInsta;
    @ViewById
    CheckBox cbPrefFeedHollandInsta;
    @ViewById
    CheckBox cbPrefFeedMSVInsta;

    /**
     * Runs after injection each time the view is created, so coming back re-reads the store; it
     * logs a screen view, then fills all 14 boxes.
     */
    @AfterViews
    void init() {
        LorvaraApplication_.getInstance().trackView(getString(R.string.pref_feed_cabine));

        // setChecked only changes what is shown; nothing here listens for check changes, so
        // loading never writes back.
        cbPrefFeedMSVFb.setChecked(prefs.followMSVFb().get());
        cbPrefFeedJanjicFb.setChecked(prefs.followJanjicFb().get());
        cbPrefFeedMeissnerFb.setChecked(prefs.followMeissnerFb().get());
        cbPrefFeedKlotzFb.setChecked(prefs.followKlotzFb().get());
        cbPrefFeedWolzeFb.setChecked(prefs.followWolzeFb().get());
        cbPrefFeedBrandstetterFb.setChecked(prefs.followBrandstetterFb().get());
        cbPrefFeedFeltscherInsta.setChecked(prefs.followFeltscherInsta().get());
        cbPrefFeedOnuegbuInsta.setChecked(prefs.followOnuegbuInsta().get());
        cbPrefFeedBajicInsta.setChecked(prefs.followBajicInsta().get());
        cbPrefFeedBrandstetterInsta.setChecked(prefs.followBrandstetterInsta().get());
        cbPrefFeedPoggenbergInsta.setChecked(prefs.followPoggenbergInsta().get());
        cbPrefFeedBehrInsta.setChecked(prefs.followBehrInsta().get());
        cbPrefFeedHollandInsta.setChecked(prefs.followHollandInsta().get());
        cbPrefFeedMSVInsta.setChecked(prefs.followMSVInsta().get());
    }

    /**
     * Bound by name: dropping Clicked gives the view id coPrefFeedMSVFb, which is separate from
     * the checkbox cbPrefFeedMSVFb.
     */
    @Click
    void coPrefFeedMSVFbClicked() {
        // Negates the stored flag, not the box state: stored true gives value false, which is
        // written and then shown unchecked.
        boolean value = !prefs.followMSVFb().get();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a quick second tap already reads the new value.
        prefs.edit().followMSVFb().put(value).apply();
        cbPrefFeedMSVFb.setChecked(value);
    }

    @Click
    void coPrefFeedJanjicFbClicked() {
        boolean value = !prefs.followJanjicFb().get();
        prefs.edit().followJanjicFb().put(value).apply();
        cbPrefFeedJanjicFb.setChecked(value);
    }

    @Click
    void coPrefFeedMeissnerFbClicked() {
        boolean value = !prefs.followMeissnerFb().get();
        prefs.edit().followMeissnerFb().put(value).apply();
        cbPrefFeedMeissnerFb.setChecked(value);
    }

    @Click
    void coPrefFeedKlotzFbClicked() {
        boolean value = !prefs.followKlotzFb().get();
        prefs.edit().followKlotzFb().put(value).apply();
        cbPrefFeedKlotzFb.setChecked(value);
    }

    @Click
    void coPrefFeedWolzeFbClicked() {
        boolean value = !prefs.followWolzeFb().get();
        prefs.edit().followWolzeFb().put(value).apply();
        cbPrefFeedWolzeFb.setChecked(value);
    }

    @Click
    void coPrefFeedBrandstetterFbClicked() {
        boolean value = !prefs.followBrandstetterFb().get();
        prefs.edit().followBrandstetterFb().put(value).apply();
        cbPrefFeedBrandstetterFb.setChecked(value);
    }

    @Click
    void coPrefFeedFeltscherInstaClicked() {
        boolean value = !prefs.followFeltscherInsta().get();
        prefs.edit().followFeltscherInsta().put(value).apply();
        cbPrefFeedFeltscherInsta.setChecked(value);
    }

    @Click
    void coPrefFeedOnuegbuInstaClicked() {
        boolean value = !prefs.followOnuegbuInsta().get();
        prefs.edit().followOnuegbuInsta().put(value).apply();
        cbPrefFeedOnuegbuInsta.setChecked(value);
    }

    @Click
    void coPrefFeedBajicInstaClicked() {
        boolean value = !prefs.followBajicInsta().get();
        prefs.edit().followBajicInsta().put(value).apply();
        cbPrefFeedBajicInsta.setChecked(value);
    }

    /**
     * This key is separate from the Fb handler with the same name part, so the two flags toggle
     * independently.
     */
    @Click
    void coPrefFeedBrandstetterInstaClicked() {
        boolean value = !prefs.followBrandstetterInsta().get();
        prefs.edit().followBrandstetterInsta().put(value).apply();
        cbPrefFeedBrandstetterInsta.setChecked(value);
    }

    @Click
    void coPrefFeedPoggenbergInstaClicked() {
        boolean value = !prefs.followPoggenbergInsta().get();
        prefs.edit().followPoggenbergInsta().put(value).apply();
        cbPrefFeedPoggenbergInsta.setChecked(value);
    }

    @Click
    void coPrefFeedBehrInstaClicked() {
        boolean value = !prefs.followBehrInsta().get();
        prefs.edit().followBehrInsta().put(value).apply();
        cbPrefFeedBehrInsta.setChecked(value);
    }

    @Click
    void coPrefFeedHollandInstaClicked() {
        boolean value = !prefs.followHollandInsta().get();
        prefs.edit().followHollandInsta().put(value).apply();
        cbPrefFeedHollandInsta.setChecked(value);
    }

    /**
     * Adding a feed needs a field, a line in init and a handler like this one, with the field, the
     * view ids and the key all matching.
     */
    @Click
    void coPrefFeedMSVInstaClicked() {
        boolean value = !prefs.followMSVInsta().get();
        prefs.edit().followMSVInsta().put(value).apply();
        cbPrefFeedMSVInsta.setChecked(value);
    }
}
