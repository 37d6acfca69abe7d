package com.daltalin.dyu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daltalin.dyu.ui.StartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would (README): LauncherActivity and its service, the splash, then the
 * screen it opens. Prints that screen and saves a picture of it, with any dialog on top, under target/.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void stop() {
        new StartTest().stopService();
    }

    @Test
    public void start() throws Exception {
        Activity shown = StartTest.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Showing: " + shown.getClass().getSimpleName()
                + (dialog != null && dialog.isShowing() ? " with a dialog" : ""));
        File png = new File("target/" + shown.getClass().getSimpleName() + ".png");
        save(shown, dialog, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void save(Activity activity, Dialog dialog, File png) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
