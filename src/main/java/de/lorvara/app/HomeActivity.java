/*
 * Hosts every screen in one content container: init places the press list there on a fresh start,
 * and every menu handler except menuRecommend passes a new screen to startWorkflow. startWorkflow
 * replaces the container's content, pushes the change onto the back stack and increments
 * fragments. onBackPressed lowers that count before letting the platform pop the stack, so
 * fragments follows how many menu-opened screens are stacked.
 */
package de.lorvara.app;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import de.lorvara.app.news.CabineFragment_;
import de.lorvara.app.news.FanNewsFragment_;
import de.lorvara.app.news.JukeboxFragment_;
import de.lorvara.app.news.PressFragment_;
import de.lorvara.app.preferences.PreferencesFragment_;
import de.lorvara.app.preferences.PreferencesUsageInfoFragment_;
import de.lorvara.app.recommend.RecommendDialog_;
import de.lorvara.app.spieltage.MatchdaysOverview_;
import de.lorvara.app.wall.WallFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

/**
 * The start: shows the press news in its content area, and its menu opens every other screen
 * there.
 */
@EActivity(R.layout.ac_home)
@OptionsMenu(R.menu.home)
public class HomeActivity extends ActionBarActivity {

    /** Sub-screens on the back stack. */
    public int fragments;

    /** Saved scroll positions of the news lists. */
    public Parcelable lvPressState, lvFansState, lvCabineState;

    @AfterViews
    void init() {
        // After a configuration change the fragment manager restores the previous screen itself,
        // so the press list is added only while the container is empty; replacing unconditionally
        // would discard the restored screen.
        if (getSupportFragmentManager().findFragmentById(R.id.co_content_fragment) == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.co_content_fragment, new PressFragment_()).commit();
        }
    }

    /**
     * Shows the fragment in the content area, on the back stack, so back returns to the screen
     * before it.
     */
    public void startWorkflow(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.co_content_fragment, fragment)
            .addToBackStack(fragment.getClass().getSimpleName()).commit();
        fragments++;
    }

    @Override
    public void onBackPressed() {
        // A back press with nothing stacked leaves the activity, so the count stays at zero
        // instead of going negative.
        if (fragments > 0) {
            fragments--;
        }
        super.onBackPressed();
    }

    @OptionsItem
    void menuPress() {
        startWorkflow(new PressFragment_());
    }

    @OptionsItem
    void menuFans() {
        startWorkflow(new FanNewsFragment_());
    }

    @OptionsItem
    void menuCabine() {
        startWorkflow(new CabineFragment_());
    }

    @OptionsItem
    void menuJukebox() {
        startWorkflow(new JukeboxFragment_());
    }

    @OptionsItem
    void menuWall() {
        startWorkflow(new WallFragment_());
    }

    @OptionsItem
    void menuMatchdays() {
        startWorkflow(new MatchdaysOverview_());
    }

    @OptionsItem
    void menuPreferences() {
        startWorkflow(new PreferencesFragment_());
    }

    @OptionsItem
    void menuUsageInfo() {
        startWorkflow(new PreferencesUsageInfoFragment_());
    }

    @OptionsItem
    void menuRecommend() {
        // Shown through the platform fragment manager, not the support one, so the dialog never
        // enters the content area's back stack and fragments stays unchanged.
        new RecommendDialog_().show(getFragmentManager(), RecommendDialog_.class.getSimpleName());
    }
}
