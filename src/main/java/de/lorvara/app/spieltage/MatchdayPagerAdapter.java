/*
 * Supplies a fixed 38 pages, one per matchday: position p builds a MatchdaysFragment_ with
 * matchdayNumber p+1 as a string, so position 0 is "1" and position 37 is "38".
 */
package de.lorvara.app.spieltage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MatchdayPagerAdapter extends FragmentStatePagerAdapter {

    public MatchdayPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 38;
    }

    @Override
    public Fragment getItem(int position) {
        return MatchdaysFragment_.builder().matchdayNumber(String.valueOf(position+1)).build();
    }
}
