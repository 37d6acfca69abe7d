package com.daltalin.dyu.ui;

import android.app.Dialog;
import android.content.Intent;

import com.daltalin.dyu.R;
import com.daltalin.dyu.stubs.server.VendorServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static com.daltalin.dyu.ui.ServerJobs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private ActivityController<MainActivity> main;

    @After
    public void close() {
        System.clearProperty(VendorServer.EDITION);
        main.pause().stop().destroy();
    }

    /** Opens the dashboard with the server offering the given newest version (the app is version 1). */
    private MainActivity open(int newest) {
        System.setProperty(VendorServer.EDITION, String.valueOf(newest));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !ShadowLog.getLogsForTag("checkVersion").isEmpty());
        return main.get();
    }

    @Test
    public void aNewerVersionOffersTheDownloadInTheBrowser() {
        MainActivity dashboard = open(2);
        // the riding warning first, then the update offer
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.blt_set_ok_fix).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(update.isShowing());
        Intent browser = org.robolectric.Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(System.getProperty(VendorServer.SERVER) + "/DYU.apk", browser.getDataString());
    }

    @Test
    public void theSameVersionOffersNothing() {
        open(1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
