/*
 * Robolectric test with native graphics that looks up the package's launch intent, builds that
 * activity through its full lifecycle, and expects HomeActivity showing the press list. After the
 * list loads, it draws the decor view into an ARGB bitmap and writes it out as PNG.
 */
package de.lorvara.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import de.lorvara.app.news.PressFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from the manifest's launcher activity, as a phone does, and saves a picture of
 * its screen (the path in -Dlorvara.screenshot, target/screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends TestSupport {

    @Test
    public void launcherActivityShowsPressNews() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("de.lorvara.app");
        assertNotNull(launch);
        // The class is read from the manifest, so a different launcher activity fails here or at
        // the HomeActivity cast below.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
            .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        HomeActivity home = (HomeActivity) activity;
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.co_content_fragment)
            instanceof PressFragment);
        // The press news have loaded once their progress bar is gone.
        assertTrue(idleUntil(
            () -> activity.findViewById(R.id.pbNews).getVisibility() == View.GONE, 20000));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup; drawing real pixels into it relies
        // on the native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
            Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("lorvara.screenshot"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
