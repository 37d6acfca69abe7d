/*
 * Replays a cold start in Robolectric: the Bluetooth service's binder is handed to the launcher's
 * bindService, the splash is drawn and idled until it opens the next screen, and that screen is
 * built from the started intent. The dashboard helper makes a first launch that lands on the
 * vehicle choice, picks a vehicle, then starts again and expects MainActivity with its warning
 * dialog. Both controllers sit in static fields shared by start() and the After cleanup.
 */
package com.daltalin.dyu.ui;

import android.app.Activity;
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


import static com.daltalin.dyu.bluetooth.LinkedBike.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Replaced on every start(); the After method destroys only the one held here.
     */
    private static ServiceController<LFBluetootService> service;
    private static ActivityController<LauncherActivity> launcher;

    @After
    public void stopService() {
        service.destroy();
    }

    /** The host's part of a start: hand the service's binder back, play the splash, open what it starts. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(LFBluetootService.class);
        // The binder must be registered before the launcher is set up, since the launcher binds to
        // the service during setup and receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LFBluetootService.class), service.get().onBind(null));
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(LFBluetootService.class.getName(), serviceIntent.getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        service.create();
        return splash();
    }

    /** The splash fades in while it is drawn; when its animation ends it opens the next screen. */
    private static Activity splash() throws Exception {
        View decor = launcher.get().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // The first draw starts the splash's fade; after idle(3100) a second draw lets the
        // animation reach its end, and the main looper then runs what that end scheduled.
        decor.draw(canvas);
        idle(3100);
        decor.draw(canvas);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        shadowOf(launcher.get()).clearNextStartedActivities(); // the location permission request
        assertTrue(launcher.get().isFinishing()); // Back from the next screen leaves the app
        // The next screen is not fixed, so its class is loaded from the intent's component name.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A first launch up to the vehicle choice (the splash closes behind it), then the next start. */
    private static MainActivity dashboard() throws Exception {
        Activity choice = start();
        assertEquals(VehicleSelectActivity.class, choice.getClass());
        // The launcher is taken through pause, stop and destroy because it finished after opening
        // the vehicle choice.
        launcher.pause().stop().destroy();
        choice.findViewById(R.id.vehicle_btn).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(choice.isFinishing());
        // Destroys the first launch's service before start() overwrites the static field, since
        // the After method reaches only the latest one.
        service.destroy();
        // On the second start the launcher is expected to open the dashboard; any other screen
        // fails the cast.
        return (MainActivity) start();
    }

    @Test
    public void firstLaunchOpensTheVehicleChoiceThenTheDashboardWithItsWarning() throws Exception {
        dashboard();
        // The dashboard shows a warning dialog on arrival, and its confirm button must dismiss it.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.warning_confirm_btn).performClick();
        assertFalse(warning.isShowing());
    }
}
