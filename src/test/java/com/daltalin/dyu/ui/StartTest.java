package com.daltalin.dyu.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daltalin.dyu.R;
import com.daltalin.dyu.bluetooth.LFBluetootService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static ServiceController<LFBluetootService> service;

    @After
    public void stopService() {
        service.destroy();
    }

    /** The host's part of a start: hand the service's binder back, play the splash, open what it starts. */
    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(LFBluetootService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LFBluetootService.class), service.get().onBind(null));
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(LFBluetootService.class.getName(), serviceIntent.getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertFalse(launcher.get().isFinishing());
        service.create();

        // the splash fades in while it is drawn; when its animation ends it opens the dashboard
        View decor = launcher.get().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        decor.draw(canvas);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        decor.draw(canvas);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void launcherStartsTheServiceAndOpensTheDashboardWithItsWarning() {
        start();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.warning_confirm_btn).performClick();
        assertFalse(warning.isShowing());
    }

    @Test
    public void checkedInAndGeneratedBindingsBothBind() {
        MainActivity main = start();
        MainActivity.isConnect = true;
        try {
            // MainActivity_ViewBinding (checked in) binds the lock; HolderView's binding is the processor's
            main.findViewById(R.id.ban_1).performClick();
            ShadowLooper.idleMainLooper();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertNotNull(popup);
            popup.findViewById(R.id.ok).performClick();
            assertEquals(main.getString(R.string.main_toast), ShadowToast.getTextOfLatestToast());
        } finally {
            MainActivity.isConnect = false;
        }
    }
}
