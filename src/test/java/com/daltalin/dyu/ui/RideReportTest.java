package com.daltalin.dyu.ui;

import android.content.Intent;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.more.RankActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static com.daltalin.dyu.ui.ServerJobs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RideReportTest {

    private ActivityController<MainActivity> main;

    @After
    public void close() {
        main.pause().stop().destroy();
        MainActivity.isConnect = false;
    }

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
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // the bike reports 18.0 km/h (5 m/s), as LFBluetootService passes its frames on
        byte[] speed = {(byte) 0xAA, (byte) 0xA1, 0x07, 0x50, 0x00, (byte) 0xB4, 0x00, 0x14, 0x00, (byte) 0xBB};
        main.get().sendBroadcast(new Intent(LFBluetootService.ACTION_DATA_AVAILABLE).putExtra(LFBluetootService.EXTRA_DATA, speed));
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivity.isConnect);
        long riding = System.currentTimeMillis();

        await(40, () -> reports() > 0);
        assertTrue(System.currentTimeMillis() - riding > 28000);
        assertEquals(1, reports());

        // 30 s at 5 m/s
        RankActivity rank = Robolectric.setupActivity(RankActivity.class);
        TextView distance = rank.findViewById(R.id.rank_distance);
        await(() -> distance.getText().length() > 0);
        assertEquals("0.15km", distance.getText().toString());
    }
}
