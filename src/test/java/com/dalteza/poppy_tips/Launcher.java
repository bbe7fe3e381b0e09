/*
 * Boots the app through its manifest launcher entry under Robolectric with native graphics, so
 * drawing produces real pixels. It waits for the config plus half a second for images, then
 * renders the front window into a bitmap. A dialog that is showing is painted centred on top, and
 * its texts are printed instead of the activity's.
 */
package com.dalteza.poppy_tips;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. It starts the app as a phone's launcher does, with the
 * stub server as its host, prints the screen in front and what it shows, and saves that as
 * target/screen.png. The plain test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The class comes from the manifest through the package manager, so changing the launcher
        // entry changes what starts here.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity front = Robolectric.buildActivity(screen, launch).setup().get();
        waitFor(() -> Config.jsonData != null);
        idle(500);

        View window = front.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        window.draw(canvas);
        System.out.println("In front: " + screen.getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            window = dialog.getWindow().getDecorView();
            // Centres the dialog: a 1080×1920 window and a 900×600 dialog, for example, shift the
            // canvas by 90 and 660.
            canvas.translate((picture.getWidth() - window.getWidth()) / 2f, (picture.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            System.out.println("Over it, a dialog:");
        }
        // window now points at the dialog when one is showing, so only the dialog's texts are
        // printed.
        printTexts(window);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality argument has no effect on lossless PNG; the target folder must already
            // exist, because FileOutputStream does not create folders.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree, so nothing under
        // a GONE or INVISIBLE view is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
