/*
 * Builds the app through startApp, draws the top activity's decor view into an ARGB bitmap and
 * saves it as a PNG under target, relative to the working directory. The native graphics mode
 * makes the canvas paint real pixels.
 */
package com.melvotor.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app (README): launches the launcher activity, lets the splash
 * hand over, writes a PNG of the screen then showing and prints the activity on top. Not part of
 * the test suite; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity top = startApp();
        View screen = top.getWindow().getDecorView();
        // createBitmap needs a nonzero size, so the decor must already be laid out, which the
        // setup call in startAppController does.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On top: " + top.getClass().getName() + "; screen written to target/screen.png");
    }
}
