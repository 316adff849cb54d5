/*
 * Uses AppDriver to start the app and wait for Missions, lets it run two more seconds, then
 * renders the decor view and any popup that is showing into one bitmap and saves it as a PNG.
 */
package com.elvalin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import com.elvalin.ui.AppDriver;
import com.elvalin.ui.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the service stand-in and the app against it, as the app's host would (create, start,
 * resume, the main looper run), until Missions lists the deals with the balance in the title, and
 * writes a PNG of that screen to target/screen.png. Run by the README's start command, not by the
 * test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LaunchActivity activity = AppDriver.launchToMissions();
        // The extra two seconds let pending animations and delayed posts finish before the
        // capture.
        AppDriver.runFor(2000);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // A popup lives in its own window, so the decor view's draw does not include it; it is
        // drawn on top here.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            View content = popup.getContentView().getRootView();
            int[] at = new int[2];
            content.getLocationOnScreen(at);
            // Translating by the popup's screen position places it where it appears over the
            // activity.
            canvas.translate(at[0], at[1]);
            content.draw(canvas);
        }
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
