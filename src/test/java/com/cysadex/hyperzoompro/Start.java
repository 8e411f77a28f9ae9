/*
 * Opens the app as the launcher would and prints the visible view tree to standard output, one
 * line per view, indented by depth. Each line shows the view's class, id name, size, text and
 * image resource. In Robolectric's native graphics mode it also draws the decor view into a bitmap
 * and writes target/start.png.
 */
package com.cysadex.hyperzoompro;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The app's start on this machine (README): MainActivity in Robolectric, its host here, opened as a
 * user opens it. Prints what the screen holds and, where the machine draws, saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        App.prepare();
        MainActivity activity = App.launch().get();
        App.idle(1000);

        View window = activity.getWindow().getDecorView();
        print(window, "");

        // The view tree is only drawn into a bitmap when native graphics mode is selected through
        // the system property; otherwise that step is skipped.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(screen));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/start.png");
        }
    }

    private static void print(View view, String indent) {
        // Returning before the recursion drops invisible or gone views together with their whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only views with an id are named, since getResourceEntryName throws for an id that
        // matches no resource.
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        line.append(" ").append(view.getWidth()).append("x").append(view.getHeight());
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append("\"");
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // A value above zero is a resource id and is printed by name; otherwise the drawable
            // was not created from a resource and prints as drawn.
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line.append(" image=").append(image > 0 ? view.getResources().getResourceEntryName(image) : "drawn");
        }
        System.out.println(line);

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children is indented two more spaces than its parent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
