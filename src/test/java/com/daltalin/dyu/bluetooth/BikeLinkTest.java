/*
 * Robolectric tests that drive the real screens and LFBluetootService against LinkedBike's
 * simulated bike. They cover finding and linking the bike from the dashboard, the check bytes and
 * ASCII digits that frames carry, how hex commands become written bytes, and the dropping of
 * malformed incoming frames. Each test gets a fresh LinkedBike, and close() after it tears
 * everything down.
 */
package com.daltalin.dyu.bluetooth;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.StringToAscii;
import com.daltalin.dyu.baseUtils.YiHuoUtils;
import com.daltalin.dyu.setting.DingHangXXActivity;
import com.daltalin.dyu.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static com.daltalin.dyu.bluetooth.LinkedBike.click;
import static com.daltalin.dyu.bluetooth.LinkedBike.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BikeLinkTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own service, bike
     * and list of opened screens.
     */
    private final LinkedBike link = new LinkedBike("imoogoo-fwl02");

    @After
    public void close() {
        // Destroys the screens and the service and resets MainActivity's static fields, so one
        // test's connection state cannot leak into the next.
        link.close();
    }

    /** The dashboard's BLE button, the bike listed once, a tap, the link ready, the dashboard shows the name. */
    @Test
    public void dashboardFindsAndConnectsTheBike() {
        MainActivity main = link.open(MainActivity.class);
        click(main, R.id.lan_ya);
        // Under Robolectric the click only records the intent; the test then opens the search
        // screen itself with that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchBluetoothActivity.class.getName(), started.getComponent().getClassName());
        SearchBluetoothActivity search = link.open(SearchBluetoothActivity.class, started);
        link.bike.advertise();
        // Advertising twice while expecting one row checks that a repeated advertisement does not
        // add a duplicate entry.
        link.bike.advertise();
        // Runs the callbacks posted by the scan, so the list is filled before it is read.
        ShadowLooper.idleMainLooper();
        ListView list = search.findViewById(R.id.bluetooth_list);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("imoogoo-fwl02 00:11:22:33:44:55", ((TextView) row.findViewById(R.id.device_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.device_address)).getText());

        // The tap connects. The search screen must finish, the dashboard flag and the remembered
        // address must be set, and the dashboard must show the bike's name.
        shadowOf(list).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertTrue(search.isFinishing());
        assertTrue(MainActivity.isConnect);
        assertEquals("00:11:22:33:44:55", link.service.get().getBleDevicesAdapter().currentDeviceAddress);
        assertEquals("imoogoo-fwl02", text(main, R.id.lan_ya_name));
    }

    @Test
    public void checkByteAndPasswordDigitsAreThoseTheFramesCarry() {
        // Worked: AA^18=B2, ^06=B4, ^01=B5, given as two upper-case hex digits.
        assertEquals("B5", YiHuoUtils.xor(new String[]{"AA", "18", "06", "01"}));
        assertEquals("A9", YiHuoUtils.xor(new String[]{"AA", "05", "06", "00"}));
        assertEquals("BE", YiHuoUtils.xor(new String[]{"AA", "12", "06", "00"}));
        // Lower-case input is accepted and a one-digit "a" counts as 0A: AA^06=AC, ^06=AA, ^0A=A0.
        assertEquals("A0", YiHuoUtils.xor(new String[]{"aa", "06", "06", "a"}));
        // Each character becomes the two hex digits of its ASCII code, so '1' gives 31.
        assertEquals("313233343536", StringToAscii.parseAscii("123456"));
    }

    @Test
    public void sendHexStringWritesTheBytesTheHexSpellsInEitherCase() {
        link.connect();
        link.service.get().sendHexString("AA06060aA0BB");
        link.service.get().sendHexString("aa06060aa0bb");
        link.service.get().sendHexString("AA0806FFBB");
        // written() turns frames starting with AA back into upper-case hex. So the mixed-case and
        // lower-case commands must both appear as the same bytes, AA06060AA0BB.
        assertEquals(Arrays.asList("AA06060AA0BB", "AA06060AA0BB", "AA0806FFBB"), link.written());
    }

    @Test
    public void malformedFramesAreDropped() {
        MainActivity main = link.open(MainActivity.class);
        link.connect();
        DingHangXXActivity cruise = link.open(DingHangXXActivity.class);
        // an A1 (25.0 km/h) and an A3 (cruise on) frame: one byte short, no AA, no BB, one byte long
        for (String good : new String[]{"AAA1065000FA0002A5BB", "AAA30600000001000EBB"}) {
            // Cuts the 16 hex digits, 8 bytes, between the leading AA and the trailing BB of each
            // good frame.
            String body = good.substring(2, 18);
            for (String bad : new String[]{"AA" + body.substring(0, 14) + "BB", "AB" + body + "BB", "AA" + body + "BC", "AA" + body + "00BB"}) {
                link.send(bad);
            }
        }
        // Had any of the eight bad frames been accepted, the speed would have left 0.0 or the
        // cruise button would have become selected.
        assertEquals("0.0", text(main, R.id.speed));
        assertFalse(cruise.findViewById(R.id.btn_din_su).isSelected());
    }
}
