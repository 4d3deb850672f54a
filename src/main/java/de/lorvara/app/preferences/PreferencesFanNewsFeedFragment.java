/*
 * Lets the user pick which fan news sources are received, with one checkbox per boolean receive
 * preference. Loading copies each stored flag onto its box. A tap reads the flag, stores its
 * negation and shows the new value, so the store holds the true state.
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
 * Only the generated PreferencesFanNewsFeedFragment_ is usable; it inflates fr_pref_fans and
 * injects the fields.
 */
@EFragment(R.layout.fr_pref_fans)
public class PreferencesFanNewsFeedFragment extends Fragment {
    @Pref
    AppPrefs_ prefs;

    /**
     * Box names do not always match key names: cbPrefFeedImModusFb maps to receiveImModusNews,
     * cbPrefFeedImModusInsta to receiveImModusBilder, and cbPrefFeedMSVFotostrecken to
     * receiveMSVFotostrecken, which has no News suffix.
     */
    @ViewById
    CheckBox cbPrefFeedFanprojekt;
    @ViewById
    CheckBox cbPrefFeedZebrastreifenBlog;
    @ViewById
    CheckBox cbPrefFeedProudGenerationDuisburg;
    @ViewById
    CheckBox cbPrefFeedImModusFb;
    @ViewById
    CheckBox cbPrefFeedImModusInsta;
    @ViewById
    CheckBox cbPrefFeedZebraherde;
    @ViewById
    CheckBox cbPrefFeedBlock10;
    @ViewById
    CheckBox cbPrefFeedMSVDuisburg1902;
    @ViewById
    CheckBox cbPrefFeedMSVFotostrecken;
    @ViewById
    CheckBox cbPrefFeedZebraWeissBlau;

    /**
     * Runs after injection each time the view is created; it logs the screen under pref_feed_fans,
     * then loads all ten boxes.
     */
    @AfterViews
    void init() {
        LorvaraApplication_.getInstance().trackView(getString(R.string.pref_feed_fans));

        // The order differs from the field order, but each line touches only its own box and key,
        // so order has no effect.
        cbPrefFeedZebrastreifenBlog.setChecked(prefs.receiveZebrastreifenBlogNews().get());
        cbPrefFeedProudGenerationDuisburg.setChecked(prefs.receiveProudGenerationDuisburgNews().get());
        cbPrefFeedBlock10.setChecked(prefs.receiveBlock10News().get());
        cbPrefFeedMSVDuisburg1902.setChecked(prefs.receiveMSVDuisburg1902News().get());
        cbPrefFeedMSVFotostrecken.setChecked(prefs.receiveMSVFotostrecken().get());
        cbPrefFeedFanprojekt.setChecked(prefs.receiveFanprojektNews().get());
        cbPrefFeedZebraherde.setChecked(prefs.receiveZebraherdeNews().get());
        cbPrefFeedImModusFb.setChecked(prefs.receiveImModusNews().get());
        cbPrefFeedImModusInsta.setChecked(prefs.receiveImModusBilder().get());
        cbPrefFeedZebraWeissBlau.setChecked(prefs.receiveZebraWeissBlauNews().get());
    }

    /**
     * Dropping Clicked from the name gives the clicked view id coPrefFeedFanprojekt, not the
     * checkbox id.
     */
    @Click
    void coPrefFeedFanprojektClicked() {
        // Example: stored false gives value true, which is stored and then shown as checked.
        boolean value = !prefs.receiveFanprojektNews().get();
        // apply() changes the in-memory value at once, so the next get() sees it while the disk
        // write finishes in the background.
        prefs.edit().receiveFanprojektNews().put(value).apply();
        cbPrefFeedFanprojekt.setChecked(value);
    }

    @Click
    void coPrefFeedZebrastreifenBlogClicked() {
        boolean value = !prefs.receiveZebrastreifenBlogNews().get();
        prefs.edit().receiveZebrastreifenBlogNews().put(value).apply();
        cbPrefFeedZebrastreifenBlog.setChecked(value);
    }

    @Click
    void coPrefFeedProudGenerationDuisburgClicked() {
        boolean value = !prefs.receiveProudGenerationDuisburgNews().get();
        prefs.edit().receiveProudGenerationDuisburgNews().put(value).apply();
        cbPrefFeedProudGenerationDuisburg.setChecked(value);
    }

    @Click
    void coPrefFeedBlock10Clicked() {
        boolean value = !prefs.receiveBlock10News().get();
        prefs.edit().receiveBlock10News().put(value).apply();
        cbPrefFeedBlock10.setChecked(value);
    }

    @Click
    void coPrefFeedMSVDuisburg1902Clicked() {
        boolean value = !prefs.receiveMSVDuisburg1902News().get();
        prefs.edit().receiveMSVDuisburg1902News().put(value).apply();
        cbPrefFeedMSVDuisburg1902.setChecked(value);
    }

    @Click
    void coPrefFeedZebraherdeClicked() {
        boolean value = !prefs.receiveZebraherdeNews().get();
        prefs.edit().receiveZebraherdeNews().put(value).apply();
        cbPrefFeedZebraherde.setChecked(value);
    }

    @Click
    void coPrefFeedZebraWeissBlauClicked() {
        boolean value = !prefs.receiveZebraWeissBlauNews().get();
        prefs.edit().receiveZebraWeissBlauNews().put(value).apply();
        cbPrefFeedZebraWeissBlau.setChecked(value);
    }

    @Click
    void coPrefFeedImModusFbClicked() {
        boolean value = !prefs.receiveImModusNews().get();
        prefs.edit().receiveImModusNews().put(value).apply();
        cbPrefFeedImModusFb.setChecked(value);
    }

    /**
     * Flips receiveImModusBilder, a different key from receiveImModusNews, which the ImModusFb
     * handler above flips.
     */
    @Click
    void coPrefFeedImModusInstaClicked() {
        boolean value = !prefs.receiveImModusBilder().get();
        prefs.edit().receiveImModusBilder().put(value).apply();
        cbPrefFeedImModusInsta.setChecked(value);
    }

    /**
     * This is the last of the ten handlers, and each of them writes only its own key.
     */
    @Click
    void coPrefFeedMSVFotostreckenClicked() {
        boolean value = !prefs.receiveMSVFotostrecken().get();
        prefs.edit().receiveMSVFotostrecken().put(value).apply();
        cbPrefFeedMSVFotostrecken.setChecked(value);
    }
}
