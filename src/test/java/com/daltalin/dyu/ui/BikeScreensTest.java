/*
 * Drives the dashboard and the speed, vehicle choice and search screens through a LinkedBike.
 * There is no @Before connect; the dashboard tests open MainActivity first and then connect, so it
 * sees the connection and the model name arrive. Frames from link.send fill the dashboard, taps
 * and drags are checked against link.written, and close() after each test ends the link.
 */
package com.daltalin.dyu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.Constants;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.bluetooth.LinkedBike;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.daltalin.dyu.bluetooth.LinkedBike.click;
import static com.daltalin.dyu.bluetooth.LinkedBike.drag;
import static com.daltalin.dyu.bluetooth.LinkedBike.icon;
import static com.daltalin.dyu.bluetooth.LinkedBike.idle;
import static com.daltalin.dyu.bluetooth.LinkedBike.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BikeScreensTest {

    private final LinkedBike link = new LinkedBike("imoogoo-fwl02");

    @After
    public void close() {
        link.close();
    }

    /** The model name, A1-A4 and A7 frames fill the dashboard; a disconnect resets it. */
    @Test
    public void framesFillTheDashboardAndADisconnectResetsIt() {
        MainActivity main = link.open(MainActivity.class);
        link.connect();
        // The name the link was made with, sent as plain text, sets the static type to A1 and
        // hides the time row.
        link.send("imoogoo-fwl02");
        assertEquals("A1", MainActivity.vehicle_type);
        assertEquals(View.GONE, main.findViewById(R.id.liner_time).getVisibility());

        link.send("AAA1065000FA0002A5BB");   // battery 80 %, 25.0 km/h, A1 mode 2
        assertEquals(Arrays.asList("80%", "25.0"), Arrays.asList(text(main, R.id.dian_liang_text), text(main, R.id.speed)));
        // For A1 the wen_du view shows the mode icon; after the switch to D2, the same view shows
        // temperature.
        assertEquals(Arrays.asList(R.mipmap.cell80, R.mipmap.a_mode2), Arrays.asList(icon(main, R.id.dian_liang), icon(main, R.id.wen_du)));
        link.send("AAA20600640003E881BB");   // trip 10.0, total 100.0
        assertEquals(Arrays.asList("10.0", "100.0"), Arrays.asList(text(main, R.id.trip), text(main, R.id.zong_trip)));
        link.send("AAA406000000000109BB");   // locked
        // Locked swaps the lock buttons: ban_1 is hidden and ban_2 shown.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(main.findViewById(R.id.ban_1).getVisibility(),
                main.findViewById(R.id.ban_2).getVisibility()));

        // the first A3 after connecting sends its speed limit (20) three times, a second one nothing
        link.send("AAA306140000002D36BB");
        link.send("AAA306140000002D36BB");
        // After 3 s there are three copies of the limit frame, 14 being 20 with checksum
        // AA^06^06^14 = BE, and the time field shows 45, the A3's 2D byte.
        idle(3000);
        assertEquals("45", text(main, R.id.time));
        assertEquals(Collections.nCopies(3, "AA060614BEBB"), link.written());

        link.send("AAA70600000100000ABB");   // model D2
        assertEquals("D2", MainActivity.vehicle_type);
        link.send("AAA1065000FA0014B3BB");   // 20 degrees
        assertEquals(R.mipmap.tem20, icon(main, R.id.wen_du));

        // The drop from the bike side, delivered by idling the looper, clears the static flag and
        // resets the fields to empty, 0% and zeros.
        link.bike.disconnect();
        ShadowLooper.idleMainLooper();
        assertFalse(MainActivity.isConnect);
        assertEquals(Arrays.asList("", "0%", "0.0", "0.0", "0"), Arrays.asList(text(main, R.id.lan_ya_name),
                text(main, R.id.dian_liang_text), text(main, R.id.trip), text(main, R.id.zong_trip), text(main, R.id.time)));
    }

    /** The lock button asks the password; 6 digits go out as AA160B + ASCII + XOR + BB; A5 status 1 is the wrong-password dialog. */
    @Test
    public void lockSendsThePasswordAndShowsTheBikesRefusal() {
        MainActivity main = link.open(MainActivity.class);
        link.connect();
        // ban_1 opens a password popup, found as the application's latest popup window.
        click(main, R.id.ban_1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText password = popup.getContentView().findViewById(R.id.password);
        // Five digits only show main_toast and leave the popup open.
        password.setText("12345");
        popup.getContentView().findViewById(R.id.ok).performClick();
        assertEquals(main.getString(R.string.main_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        password.setText("123456");
        popup.getContentView().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        // The checksum is AA^16^0B = B7, the six ASCII digits XOR to 07, and B7^07 gives B0.
        assertEquals(Collections.singletonList("AA160B313233343536B0BB"), link.written());

        // An A5 with status 01 and the same six digits; the dialog shows main_hint followed by
        // them.
        link.send("AAA506013132333435360FBB");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(main.getString(R.string.main_hint) + "123456", ((TextView) refused.findViewById(R.id.tv_speed_text)).getText().toString());
    }

    /** D3SpeedActivity sends its limit and follows A3; VehicleSelectActivity leads through SearchActivity to the bike search. */
    @Test
    public void d3SpeedAndVehicleSelectReachTheBike() {
        // Here the link connects before the screen opens.
        link.connect();
        D3SpeedActivity d3 = link.open(D3SpeedActivity.class);
        drag(d3, 5);
        // The bar's progress plus 5 is the km/h value: progress 5 sends 0A (10), and a 12 km/h
        // limit sets progress 7.
        assertEquals(Collections.singletonList("AA06060AA0BB"), link.written());   // 10 km/h
        link.send("AAA3060C0000000003BB");   // limit 12 km/h
        assertEquals(7, ((SeekBar) d3.findViewById(R.id.seek_bar)).getProgress());
        assertEquals("12.0", text(d3, R.id.seek_bar_num));

        VehicleSelectActivity vehicle = link.open(VehicleSelectActivity.class);
        // Choosing D1 stores the type and clears the first-launch flag before SearchActivity
        // starts.
        click(vehicle, R.id.vehicle_d1_relate);
        click(vehicle, R.id.vehicle_btn);
        assertEquals("D1", MyApplication.preferences.getString(Constants.PREFERENCES_VEHICLE_TYPE, null));
        assertFalse(MyApplication.preferences.getBoolean(Constants.PREFERENCES_FIRST_LAUNCHING, true));
        Intent next = shadowOf(vehicle).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = link.open(SearchActivity.class, next);
        // After 2 s, the search screen closes itself and starts the bike search.
        idle(2000);
        assertTrue(search.isFinishing());
        assertEquals(SearchBluetoothActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // a tap on the icon while it waits: the bike search still opens once
        search = link.open(SearchActivity.class, next);
        // Starts from an empty list, so the count below covers only this instance.
        shadowOf(search).clearNextStartedActivities();
        click(search, R.id.lan_ya_re);
        idle(2000);
        // getNextStartedActivity removes what it returns, so the second null shows exactly one
        // start despite the tap.
        assertNotNull(shadowOf(search).getNextStartedActivity());
        assertNull(shadowOf(search).getNextStartedActivity());
        // left by Back before that: it does not open
        ActivityController<SearchActivity> left = Robolectric.buildActivity(SearchActivity.class, next).setup();
        // Back and the full teardown come before the 2 s delay, and nothing starts afterwards.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idle(2000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
