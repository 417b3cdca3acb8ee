/*
 * Walks through at most eight screens. startApp builds the launcher activity. Each round advances
 * the main looper, saves the window and any showing dialog as PNG, then builds whichever activity
 * was started next. The walk ends after screen 8, or earlier when no started activity with a
 * component is queued. save draws a view into an ARGB bitmap of the view's size, with each side at
 * least 1.
 */
package com.talmeria.pdp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host does (the manifest's App and launcher activity) against the API
 * server already running, lets each screen route on, and saves a PNG of each screen reached
 * under target/screens/. Run with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity activity = AppTestCase.startApp();
        for (int screen = 1; activity != null && screen <= 8; screen++) {
            // 40 steps of 100 ms give each screen 4 s of looper time, and the 20 ms sleeps add
            // about 0.8 s of real time for background threads to answer.
            for (int step = 0; step < 40; step++) {
                AppTestCase.advance(100);
                Thread.sleep(20);
            }
            // File names carry the round and the activity's simple name, for example
            // 3-HomeActivity.png.
            save(activity.getWindow().getDecorView(), new File(screens, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), new File(screens, screen + "-dialog.png"));
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only an intent with an explicit component is followed. Its class is loaded by name
            // and built through setup() with that intent; no intent, or no component, ends the
            // walk.
            activity = next == null || next.getComponent() == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that was never laid out reports 0×0, and createBitmap rejects zero sizes, so each
        // side is clamped to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file);
    }
}
