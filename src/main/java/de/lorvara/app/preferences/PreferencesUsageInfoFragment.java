/*
 * Shows the usage info layout as a fragment and adds no behaviour beyond that layout binding.
 */
package de.lorvara.app.preferences;

import android.support.v4.app.Fragment;

import de.lorvara.app.R;

import org.androidannotations.annotations.EFragment;

@SuppressWarnings("SimplifiableIfStatement")
@EFragment(R.layout.fr_pref_usage_info)
public class PreferencesUsageInfoFragment extends Fragment {

}
