/*
 * Starts the launcher activity under Robolectric with native graphics and waits for its visible
 * images. It then prints the screen's visible texts and images as a flat list and saves a PNG of
 * the window.
 */
package com.mivorio.dev623844.app694054;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (not part of the test run): runs the launcher under Robolectric, prints what its
 * screen shows and writes a picture of it to target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Polls up to 200 times with 20 ms sleeps, about four seconds. If the images never load,
        // it carries on and the output lists them as empty instead of failing.
        for (int i = 0; i < 200 && !imagesLoaded(root); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getTitle());
        print(root, "  ");
        // The size comes from the decor view after setup has laid it out; real pixels come from
        // the native graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/dashboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/dashboard.png");
    }

    /**
     * A depth-first check. A shown ImageView counts as loaded once it has a drawable, hidden views
     * are ignored, and any other view is loaded when all its children are.
     */
    private static boolean imagesLoaded(View view) {
        if (view instanceof ImageView && view.isShown())
            return ((ImageView) view).getDrawable() != null;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (!imagesLoaded(((ViewGroup) view).getChildAt(i)))
                    return false;
        return true;
    }

    /**
     * Skips hidden subtrees entirely. Children get the same indent, so the output is flat rather
     * than nested.
     */
    private static void print(View view, String indent) {
        if (!view.isShown())
            return;
        // Empty TextViews print nothing. The ViewGroup check is separate from this chain, so
        // containers still recurse.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + "text: " + ((TextView) view).getText());
        else if (view instanceof ImageView)
            System.out.println(indent + "image: " + (((ImageView) view).getDrawable() != null ? "shown" : "empty"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
