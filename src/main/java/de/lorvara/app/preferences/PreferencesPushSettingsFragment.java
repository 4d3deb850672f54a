/*
 * Keeps the push settings in AppPrefs_ and mirrors them in check boxes: init copies each stored
 * flag into its box and records a screen view, and each click handler inverts the stored flag,
 * saves it and sets the box to match. The master flag also subscribes or unsubscribes the device
 * from the Parse broadcast channel in the background. When that call fails, the callback restores
 * the previous flag and box state. The per-source flags are only stored here.
 */
package de.lorvara.app.preferences;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.CheckBox;

import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressWarnings("FieldCanBeLocal")
@EFragment(R.layout.fr_pref_push)
public class PreferencesPushSettingsFragment extends Fragment {

    @Pref
    AppPrefs_ prefs;

    @ViewById
    CheckBox cbPrefFeedPush,cbPrefPushDerWesten, cbPrefPushRPOnline, cbPrefPushReviersport,
            cbPrefPushLiga2Online, cbPrefPushKicker;


    @AfterViews
    void init() {
        // The boxes start from the stored flags rather than from the layout's defaults, so the
        // screen shows the saved state each time its views are built.
        cbPrefFeedPush.setChecked(prefs.allowPush().get());

        cbPrefPushRPOnline.setChecked(prefs.receiveRPOnlinePush().get());
        cbPrefPushReviersport.setChecked(prefs.receiveReviersportPush().get());
        cbPrefPushLiga2Online.setChecked(prefs.receiveLiga2OnlinePush().get());
        cbPrefPushDerWesten.setChecked(prefs.receiveDerWestenPush().get());
        cbPrefPushKicker.setChecked(prefs.receiveKickerPush().get());
        LorvaraApplication_.getInstance().trackView(getString(R.string.pref_push));
    }

    @Click
    void coPrefFeedPushClicked() {
        // The stored pref, not the box, decides the new state; setChecked then overrides whatever
        // the box did on the tap.
        final boolean value = !prefs.allowPush().get();
        prefs.edit().allowPush().put(value).apply();
        cbPrefFeedPush.setChecked(value);
        // apply() updates the in-memory preferences at once, so this reads back the value just
        // written and subscribes when it is true.
        if (prefs.allowPush().get()) {
            // The empty channel name is the Parse broadcast channel. A failure sets the pref and
            // the check box back.
            ParsePush.subscribeInBackground("", new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // The callback captures value, so !value is the state before the tap. Example:
                    // with allowPush false, a tap gives value true; if subscribing fails, pref and
                    // box go back to false.
                    if (e == null) {
                        Log.d("com.parse.push", "successfully subscribed to the broadcast channel.");
                    } else {
                        Log.e("com.parse.push", "failed to subscribe for push", e);
                        prefs.edit().allowPush().put(!value).apply();
                        // The callback runs after the click handler has returned, so the box is
                        // only touched while the field is non-null.
                        if (cbPrefFeedPush != null) cbPrefFeedPush.setChecked(!value);
                    }
                }
            });
        } else {
            // Unsubscribing uses the same empty channel name. Here value is false, so a failure
            // restores true, the state before the tap.
            ParsePush.unsubscribeInBackground("", new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Log.d("com.parse.push", "successfully unsubscribed from the broadcast channel.");
                    } else {
                        Log.e("com.parse.push", "failed to unsubscribed for push", e);
                        prefs.edit().allowPush().put(!value).apply();
                        if (cbPrefFeedPush != null) cbPrefFeedPush.setChecked(!value);
                    }
                }
            });
        }
    }

    @Click
    void coPrefPushRPOnlineClicked() {
        // Each source uses the same toggle: invert the stored flag, save it, then show it. These
        // flags are saved whether or not allowPush is on.
        boolean value = !prefs.receiveRPOnlinePush().get();
        prefs.edit().receiveRPOnlinePush().put(value).apply();
        cbPrefPushRPOnline.setChecked(value);
    }

    @Click
    void coPrefPushReviersportClicked() {
        boolean value = !prefs.receiveReviersportPush().get();
        prefs.edit().receiveReviersportPush().put(value).apply();
        cbPrefPushReviersport.setChecked(value);
    }

    @Click
    void coPrefPushLiga2OnlineClicked() {
        boolean value = !prefs.receiveLiga2OnlinePush().get();
        prefs.edit().receiveLiga2OnlinePush().put(value).apply();
        cbPrefPushLiga2Online.setChecked(value);
    }

    @Click
    void coPrefPushDerWestenClicked() {
        boolean value = !prefs.receiveDerWestenPush().get();
        prefs.edit().receiveDerWestenPush().put(value).apply();
        cbPrefPushDerWesten.setChecked(value);
    }

    @Click
    void coPrefPushKickerClicked() {
        boolean value = !prefs.receiveKickerPush().get();
        prefs.edit().receiveKickerPush().put(value).apply();
        cbPrefPushKicker.setChecked(value);
    }
}
