/*
 * Prepares the test server and a signed-up account before LaunchActivity is created, then prints
 * the texts on the first screen and draws its decor view into a bitmap written as a PNG file.
 */
package org.normebex.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command of README.md: runs LaunchActivity under Robolectric, prints the texts on the
 * screen and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        org.normebex.server.TestServer.get();
        org.normebex.server.SignedIn.signUp();
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        View screen = activity.getWindow().getDecorView();
        System.out.println("On the screen: " + ScreenTestBase.texts(screen));
        // createBitmap throws on a zero width or height, so this depends on setupActivity having
        // already laid the window out at the configured w400dp-h720dp size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect; the target directory must
            // already exist or the stream above fails to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
