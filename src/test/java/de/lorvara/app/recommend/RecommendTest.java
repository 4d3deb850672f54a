package de.lorvara.app.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import de.lorvara.app.HomeActivity;
import de.lorvara.app.R;
import de.lorvara.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends TestSupport {

    @Test
    public void buttonListsSharingAppsAndTheChoiceGetsTheShareText() {
        HomeActivity activity = startApp();
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.messenger";
        app.activityInfo.name = "com.example.messenger.Share";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = app.activityInfo.packageName;
        app.nonLocalizedLabel = "Messenger";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
            new Intent(Intent.ACTION_SEND).setType("image/jpg"), app);

        shadowOf(activity).clickMenuItem(R.id.menuRecommend);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("RecommendDialog_");
        dialog.getView().findViewById(R.id.btRecommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog apps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, apps.getListView().getAdapter().getCount());
        assertEquals("Messenger", ((TextView) apps.getListView().getAdapter()
            .getView(0, null, apps.getListView())).getText().toString());
        shadowOf(apps).clickOnItem(0);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("com.example.messenger.Share", share.getComponent().getClassName());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Alle News rund um"));
    }
}
