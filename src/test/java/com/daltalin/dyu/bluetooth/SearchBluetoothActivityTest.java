package com.daltalin.dyu.bluetooth;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchBluetoothActivityTest {

    private final BikeLink link = new BikeLink("imoogoo-fwl02");

    @After
    public void close() {
        link.close();
    }

    /** Job 1: dashboard BLE button, the bike in the list once, a tap, the link ready, back on the dashboard. */
    @Test
    public void dashboardFindsAndConnectsTheBike() {
        MainActivity main = link.open(MainActivity.class);
        main.findViewById(R.id.lan_ya).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchBluetoothActivity.class.getName(), started.getComponent().getClassName());
        SearchBluetoothActivity search = link.open(SearchBluetoothActivity.class, started);

        link.bike.advertise();
        link.bike.advertise();
        ShadowLooper.idleMainLooper();
        ListView list = search.findViewById(R.id.bluetooth_list);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("imoogoo-fwl02", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals("00:11:22:33:44:55", ((TextView) row.findViewById(R.id.device_address)).getText().toString());

        shadowOf(list).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertTrue(search.isFinishing());
        assertTrue(MainActivity.isConnect);
        assertEquals("00:11:22:33:44:55", link.service.get().getBleDevicesAdapter().currentDeviceAddress);
        assertEquals("imoogoo-fwl02", ((TextView) main.findViewById(R.id.lan_ya_name)).getText().toString());
    }
}
