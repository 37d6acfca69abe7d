/*
 * Checks what the dashboard asks of the server. open() puts the newest version in a system
 * property, builds MainActivity and waits for a checkVersion log entry, so each test looks at
 * dialogs only after the check. close() removes the property, destroys the screen and clears the
 * static connection flag. For riding, a speed frame is broadcast the way LFBluetootService passes
 * frames on, reports are counted from their success log lines, and the ranking screen then shows
 * the distance.
 */
package com.daltalin.dyu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.more.RankActivity;
import com.daltalin.dyu.stubs.bike.Bike;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the dashboard (MainActivity) asks of the server: ride reports, version check. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Kept so that close() can tear down the screen the test opened.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        // isConnect is static and the riding test sets it, so it is put back to false here.
        System.clearProperty(VendorServer.EDITION);
        main.pause().stop().destroy();
        MainActivity.isConnect = false;
    }

    /** Opens the dashboard with the server offering the given newest version (the app is version 1). */
    private MainActivity open(int newest) {
        // Set before the screen is built, since the version check runs as it starts.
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
        // The update dialog's button closes it and opens a VIEW intent on the server's DYU.apk.
        update.findViewById(R.id.blt_set_ok_fix).performClick();
        assertFalse(update.isShowing());
        Intent browser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(System.getProperty(VendorServer.SERVER) + "/DYU.apk", browser.getDataString());
    }

    @Test
    public void theSameVersionOffersNothing() {
        open(1);
        // Only the riding warning shows; the same version adds no dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Counts entries under the report tag whose text is the success message; other entries under
     * that tag are ignored.
     */
    private static int reports() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zw====zw")) {
            count += item.msg.equals("上报成功") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void everyThirtySecondsOfRidingTheDistanceReachesTheRanking() throws Exception {
        ServerJobs.login(ServerJobs.newPhoneAccount("Max", "pw-max"), "pw-max");
        MainActivity dashboard = open(1);
        // the bike reports 18.0 km/h (5 m/s), as LFBluetootService passes its frames on
        byte[] speed = Bike.bytes("AAA1075000B4001400BB");
        // The frame goes in as the extra data; idling the looper delivers it and marks the
        // dashboard connected.
        dashboard.sendBroadcast(new Intent(LFBluetootService.ACTION_DATA_AVAILABLE).putExtra(LFBluetootService.EXTRA_DATA, speed));
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivity.isConnect);
        // The first report comes after more than 28 s of riding, and only one has come by then;
        // await gets a longer bound here.
        long riding = System.currentTimeMillis();
        await(40, () -> reports() > 0);
        assertTrue(System.currentTimeMillis() - riding > 28000);
        assertEquals(1, reports());

        // 30 s at 5 m/s
        TextView distance = Robolectric.setupActivity(RankActivity.class).findViewById(R.id.rank_distance);
        await(() -> distance.getText().length() > 0);
        // 5 m/s for 30 s is 150 m, shown as 0.15km.
        assertEquals("0.15km", distance.getText().toString());
    }
}
