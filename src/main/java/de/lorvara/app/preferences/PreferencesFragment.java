/*
 * Top-level settings screen. One checkbox toggles the useExternalBrowser flag, and a feedback row
 * composes an email with app and device details. The other rows open sub-screens. Each sub-screen
 * replaces the content container and is pushed on the back stack, and the host's fragments counter
 * is raised once per push.
 */
package de.lorvara.app.preferences;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import de.lorvara.app.HomeActivity;
import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fr_prefs)
public class PreferencesFragment extends Fragment {
    @Pref
    AppPrefs_ prefs;

    @ViewById
    CheckBox cbPrefBrowser;

    /**
     * Loads the box on each view creation; screen tracking happens in onResume instead.
     */
    @AfterViews
    public void init() {
        cbPrefBrowser.setChecked(prefs.useExternalBrowser().get());
    }

    @Click
    void coPrefFeedNewsClicked() {
        // Swaps the sub-screen into co_content_fragment and names the back-stack entry after its
        // class, so Back returns here. The next line raises the host's counter and needs the host
        // to be a HomeActivity, or the cast throws ClassCastException.
        getFragmentManager().beginTransaction().replace(R.id.co_content_fragment, new PreferencesNewsFeedFragment_()).addToBackStack(PreferencesNewsFeedFragment_.class.getSimpleName()).commit();
        ((HomeActivity) getActivity()).fragments++;
    }

    @Click
    void coPrefFeedFanNewsClicked() {
        getFragmentManager().beginTransaction().replace(R.id.co_content_fragment, new PreferencesFanNewsFeedFragment_()).addToBackStack(PreferencesFanNewsFeedFragment_.class.getSimpleName()).commit();
        ((HomeActivity) getActivity()).fragments++;
    }

    @Click
    void coPrefFeedCabineClicked() {
        getFragmentManager().beginTransaction().replace(R.id.co_content_fragment, new PreferencesCabineFeedFragment_()).addToBackStack(PreferencesCabineFeedFragment_.class.getSimpleName()).commit();
        ((HomeActivity) getActivity()).fragments++;
    }

    @Click
    void coPrefFeedMediathekClicked() {
        getFragmentManager().beginTransaction().replace(R.id.co_content_fragment, new PreferencesVideoFeedFragment_()).addToBackStack(PreferencesVideoFeedFragment_.class.getSimpleName()).commit();
        ((HomeActivity) getActivity()).fragments++;
    }

    @Click
    void coPrefBrowserClicked() {
        // Uses the same toggle steps as the feed screens: negate the stored flag, store it, then
        // show it.
        boolean value = !prefs.useExternalBrowser().get();
        prefs.edit().useExternalBrowser().put(value).apply();
        cbPrefBrowser.setChecked(value);
    }

    @Click
    void coPrefPushClicked() {
        getFragmentManager().beginTransaction().replace(R.id.co_content_fragment, new PreferencesPushSettingsFragment_()).addToBackStack(PreferencesPushSettingsFragment_.class.getSimpleName()).commit();
        ((HomeActivity) getActivity()).fragments++;
    }

    @Click
    void coPrefPrivacyClicked() {
        getFragmentManager().beginTransaction().replace(R.id.co_content_fragment, new PreferencesPrivacyFragment_()).addToBackStack(PreferencesPrivacyFragment_.class.getSimpleName()).commit();
        ((HomeActivity) getActivity()).fragments++;
    }

    @Click
    void coPrefFeedbackClicked() {
        // getResources and getActivity need an attached fragment, so a click after detach does
        // nothing.
        if (isAdded()) {
            String emailAdress = getResources().getString(R.string.feedback_email_adress);
            String subject = getResources().getString(R.string.feedback_subject);
            String content = getResources().getString(R.string.feedback_debug_info);

            // Stays empty if the package lookup fails; the stack trace is printed and the mail is
            // still composed.
            String version = "";
            try {
                version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String model = Build.MODEL;
            String androidVersionName = Build.VERSION.RELEASE;

            // feedback_debug_info takes its arguments in the order version, model, release. With a
            // text like "%s, %s, %s" it would yield the version name, Build.MODEL and the release
            // joined by commas. A fourth placeholder would throw MissingFormatArgumentException.
            content = String.format(content, version, model, androidVersionName);

            LorvaraApplication_.getInstance().mailCompose(getActivity(), emailAdress, subject, content);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when Back pops a sub-screen, so the view is logged again
        // and the title restored. The next line needs the host to be the generated HomeActivity_.
        LorvaraApplication_.getInstance().trackView(getString(R.string.preferences));
        ((HomeActivity_) getActivity()).getSupportActionBar().setTitle(getString(R.string.preferences));
    }
}
