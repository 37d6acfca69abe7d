package com.daltalin.dyu.setting;

import android.content.Intent;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.bluetooth.BikeLink;
import com.daltalin.dyu.ui.D2LightActivity;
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
public class SettingActivityTest {

    private final BikeLink link = new BikeLink("imoogoo-fwl02");

    @After
    public void close() {
        link.close();
    }

    private static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Job 4: the rows each vehicle type shows, the headlight row's screen, and the km/mile switch the dashboard follows. */
    @Test
    public void rowsFollowTheVehicleTypeAndTheDashboardFollowsTheUnit() {
        int[] rows = {R.id.c_s_s_z, R.id.q_d_s_z_2, R.id.d_h_x_s, R.id.q_d_s_z, R.id.setting_mode_select, R.id.a1_cyclo_setting};
        String[][] expected = {{"A1", "000001", null}, {"D1", "111100", QianDengSheZhiActivity.class.getName()},
                {"D2", "111110", D2LightActivity.class.getName()}};
        for (String[] type : expected) {
            MainActivity.vehicle_type = type[0];
            SettingActivity setting = link.open(SettingActivity.class);
            StringBuilder shown = new StringBuilder();
            for (int row : rows) {
                shown.append(setting.findViewById(row).isShown() ? 1 : 0);
            }
            assertEquals(type[0], type[1], shown.toString());
            if (type[2] != null) {
                click(setting, R.id.q_d_s_z);
                assertEquals(type[2], shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
            }
        }

        MainActivity main = link.open(MainActivity.class);
        link.connect();
        click(main, R.id.she_zhi);
        Intent started = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = link.open(SettingActivity.class, started);
        click(setting, R.id.setting_per_btn);
        assertTrue(setting.findViewById(R.id.setting_per_btn).isSelected());
        click(setting, R.id.go_back);
        assertTrue(setting.isFinishing());
        link.comeBack(main);
        link.send("AAA1065000FA0002A5BB");   // 25.0 km/h
        assertEquals("15.0", ((TextView) main.findViewById(R.id.speed)).getText().toString());
        assertEquals(main.getString(R.string.setting_mph), ((TextView) main.findViewById(R.id.main_speed_per)).getText().toString());
        assertEquals(main.getString(R.string.setting_mile_text), ((TextView) main.findViewById(R.id.trip_per)).getText().toString());
    }
}
