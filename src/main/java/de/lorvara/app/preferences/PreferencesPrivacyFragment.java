/*
 * Single-checkbox screen for the allowTracking preference: loading shows the stored flag, and each
 * click stores and shows its negation.
 */
package de.lorvara.app.preferences;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fr_pref_privacy)
public class PreferencesPrivacyFragment extends Fragment {
    @Pref
    AppPrefs_ prefs;

    @ViewById
    LinearLayout coPrefPrivacy;
    @ViewById
    CheckBox cbPrefPrivacy;

    @AfterViews
    void init() {
        LorvaraApplication_.getInstance().trackView(getString(R.string.pref_privacy));
        cbPrefPrivacy.setChecked(prefs.allowTracking().get());
    }

    /**
     * Bound to the checkbox id cbPrefPrivacy itself. The tap toggles the box and the handler then
     * sets the negated stored value, and the two agree when the box showed the stored value.
     */
    @Click
    void cbPrefPrivacyClicked() {
        boolean value = !prefs.allowTracking().get();
        prefs.edit().allowTracking().put(value).apply();
        cbPrefPrivacy.setChecked(value);
    }
}
