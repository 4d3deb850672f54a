/*
 * Shows a recommend dialog whose content comes from the di_recommend layout. Tapping its button
 * hands off to ShareController to pick a share target, and each resume records a view.
 */
package de.lorvara.app.recommend;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.Button;

import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("FieldCanBeLocal")
@EFragment(R.layout.di_recommend)
public class RecommendDialog extends DialogFragment {

    @Bean
    ShareController shareController;
    @ViewById
    Button btRecommend;

    @Click
    void btRecommendClicked() {
          shareController.createShareDialog();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog only carries the CustomDialog style; its content is the view built from the
        // fragment's bound layout.
        return (new Dialog(getActivity(), R.style.CustomDialog));
    }


    @Override
    public void onResume() {
        super.onResume();
        LorvaraApplication_.getInstance().trackView(getString(R.string.recommend));
    }
}
