/*
 * Checks the recommend flow under Robolectric. Two fake share targets are registered in the shadow
 * package manager: one takes plain text and one takes images. The recommend dialog is then opened
 * from the menu, and its button must list only the plain-text app. Choosing that app must start it
 * with the share text. The main looper is idled after each click so the fragment transaction and
 * the list dialog have run before they are looked up.
 */
package de.lorvara.app.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import de.lorvara.app.HomeActivity;
import de.lorvara.app.R;
import de.lorvara.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends TestSupport {

    @Test
    public void buttonListsSharingAppsAndTheChoiceGetsTheShareText() throws Exception {
        HomeActivity activity = startApp();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        for (String type : new String[] {"text/plain", "image/*"}) {
            // The package is named by the type's first letter, so the text/plain target is
            // com.example.t and the image one com.example.i; the package assertion at the end
            // relies on this.
            ComponentName app = new ComponentName("com.example." + type.charAt(0), "Share");
            // The label is the MIME type itself, so the row text in the list tells which target
            // was offered.
            packages.addActivityIfNotPresent(app).nonLocalizedLabel = type;
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType(type);
            packages.addIntentFilterForActivity(app, filter);
        }

        shadowOf(activity).clickMenuItem(R.id.menuRecommend);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match exactly, trailing underscore included; with any other tag this gives
        // null and the next line fails.
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("RecommendDialog_");
        dialog.getView().findViewById(R.id.btRecommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog apps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, apps.getListView().getAdapter().getCount());
        assertEquals("text/plain", ((TextView) apps.getListView().getAdapter()
            .getView(0, null, apps.getListView())).getText().toString());
        // Robolectric records the activity this starts instead of launching it, so
        // getNextStartedActivity returns the share intent.
        shadowOf(apps).clickOnItem(0);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("com.example.t", share.getComponent().getPackageName());
        // Only the start of the German share text is checked, so the rest of the message can
        // change without breaking the test.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Alle News rund um"));
    }
}
