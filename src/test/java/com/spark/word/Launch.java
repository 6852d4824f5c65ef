/*
 * Runs the app the way a device would and leaves a text and image record of the first real screen.
 * It starts the server, stores the server's URL as the app's server setting, then builds the
 * launcher activity. If the launcher is finishing and has started another screen, it builds that
 * one instead. The texts of visible views are then printed, the decor view is rendered to a PNG,
 * and the server is stopped.
 */
package com.spark.word;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.spark.word.controller.SparkActivity_;
import com.spark.word.server.SparkServer;
import com.spark.word.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README (mvn -B test -Dtest=Launch), not a test: Robolectric is the device. It starts
 * the server stand-in on a free port of 127.0.0.1, points the app's server setting at it, starts the launcher the
 * way the device does, prints the texts the screen shows and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Port 0 lets the server pick any free port; getBaseUrl reports the one it chose.
        SparkServer server = SparkServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The setting must be written before any activity is built, so the app's first request
        // already goes to this server.
        PreferenceUtils.modifyStringValueInPreferences(app, "server_url", server.getBaseUrl());
        Activity screen = Robolectric.buildActivity(SparkActivity_.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        // A launcher that is finishing and has started another screen is only a hand-off, so the
        // screen it started is the one worth recording.
        if (screen.isFinishing() && next != null) {
            // The class name comes from the started intent's component, and the same intent is
            // passed on so its extras reach the new screen.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("=== " + screen.getClass().getSimpleName() + " (server " + server.getBaseUrl() + ")");
        print(root);
        // The bitmap takes the decor view's laid-out size from setup(); the NATIVE graphics mode
        // on the class is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen written to " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * A depth-first walk that prints every visible TextView with non-empty text, Buttons and
     * EditTexts included because they extend TextView. A view that is not VISIBLE (INVISIBLE or
     * GONE) is skipped with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
