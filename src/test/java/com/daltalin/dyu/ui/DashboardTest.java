package com.daltalin.dyu.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.bluetooth.BikeLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final BikeLink link = new BikeLink("imoogoo-fwl02");

    @After
    public void close() {
        link.close();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(View screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Job 2: the model name, A1-A4 and A7 frames fill the dashboard; a disconnect resets it. */
    @Test
    public void framesFillTheDashboardAndADisconnectResetsIt() {
        View main = link.open(MainActivity.class).findViewById(R.id.activity_main);
        link.connect();
        link.send("imoogoo-fwl02");
        assertEquals("A1", MainActivity.vehicle_type);
        assertEquals(View.GONE, main.findViewById(R.id.liner_time).getVisibility());

        link.send("AAA1065000FA0002A5BB");   // battery 80 %, 25.0 km/h, A1 mode 2
        assertEquals("80%", text(main, R.id.dian_liang_text));
        assertEquals("25.0", text(main, R.id.speed));
        assertEquals(R.mipmap.cell80, icon(main, R.id.dian_liang));
        assertEquals(R.mipmap.a_mode2, icon(main, R.id.wen_du));
        link.send("AAA20600640003E881BB");   // trip 10.0, total 100.0
        assertEquals("10.0", text(main, R.id.trip));
        assertEquals("100.0", text(main, R.id.zong_trip));
        link.send("AAA406000000000109BB");  // locked
        assertEquals(View.VISIBLE, main.findViewById(R.id.ban_2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ban_1).getVisibility());

        // the first A3 after connecting sends its speed limit (20) three times, a second one nothing
        link.send("AAA306140000002D36BB");
        link.send("AAA306140000002D36BB");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("45", text(main, R.id.time));
        assertEquals(Collections.nCopies(3, "AA060614BEBB"), link.written());

        link.send("AAA70600000100000ABB");   // model D2
        assertEquals("D2", MainActivity.vehicle_type);

        link.bike.disconnect();
        ShadowLooper.idleMainLooper();
        assertFalse(MainActivity.isConnect);
        assertEquals(Arrays.asList("", "0%", "0.0", "0.0", "0"), Arrays.asList(text(main, R.id.lan_ya_name),
                text(main, R.id.dian_liang_text), text(main, R.id.trip), text(main, R.id.zong_trip), text(main, R.id.time)));
    }

    /** Job 3: the lock button asks the password; 6 digits go out as AA160B + ASCII + XOR + BB; A5 status 1 is the wrong-password dialog. */
    @Test
    public void lockSendsThePasswordAndShowsTheBikesRefusal() {
        MainActivity main = link.open(MainActivity.class);
        link.connect();
        main.findViewById(R.id.ban_1).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText password = popup.getContentView().findViewById(R.id.password);

        password.setText("12345");
        popup.getContentView().findViewById(R.id.ok).performClick();
        assertEquals(main.getString(R.string.main_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        password.setText("123456");
        popup.getContentView().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        assertEquals(Collections.singletonList("AA160B313233343536B0BB"), link.written());

        link.send("AAA506013132333435360FBB");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(main.getString(R.string.main_hint) + "123456", text(refused.getWindow().getDecorView(), R.id.tv_speed_text));
    }
}
