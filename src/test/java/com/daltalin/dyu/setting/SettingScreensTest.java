/*
 * Drives each bike setting screen through a LinkedBike. link.open builds a screen, click and drag
 * act on it, link.send delivers a bike frame or text reply, and link.written hands back what the
 * app wrote since its previous call. JUnit builds a new test instance for each test, so each test
 * gets its own link, connected before the test and closed after it. Screens opened in one test
 * share that link, so one reply can update several of them at once. The tests check both
 * directions: what a tap puts on the wire, and how the views follow the bike's replies, including
 * the checks before sending and the return to the bike search when the link drops.
 */
package com.daltalin.dyu.setting;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.bluetooth.LinkedBike;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;
import com.daltalin.dyu.ui.D2LightActivity;
import com.daltalin.dyu.ui.FangDaoActivity;
import com.daltalin.dyu.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.daltalin.dyu.bluetooth.LinkedBike.click;
import static com.daltalin.dyu.bluetooth.LinkedBike.drag;
import static com.daltalin.dyu.bluetooth.LinkedBike.icon;
import static com.daltalin.dyu.bluetooth.LinkedBike.idle;
import static com.daltalin.dyu.bluetooth.LinkedBike.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings menu, and each bike setting screen with the bike's replies. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    private final LinkedBike link = new LinkedBike("imoogoo-fwl02");

    /**
     * Runs before every test, so each screen below is opened on a connected link.
     */
    @Before
    public void connect() {
        link.connect();
    }

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void close() {
        link.close();
    }

    /** "1" for each selected view, "0" for the others. */
    private static String selected(Activity screen, int... ids) {
        StringBuilder flags = new StringBuilder();
        // The flags follow the order of the ids passed, so an expected string such as "010" reads
        // left to right in that order.
        for (int id : ids) {
            flags.append(screen.findViewById(id).isSelected() ? 1 : 0);
        }
        return flags.toString();
    }

    /** The rows each vehicle type shows, the headlight row's screen, and the km/mile switch the dashboard follows. */
    @Test
    public void menuRowsFollowTheVehicleTypeAndTheDashboardFollowsTheUnit() {
        // Row order for the flag string: each type's expected value has one digit per row here, 1
        // where the row is shown.
        int[] rows = {R.id.c_s_s_z, R.id.q_d_s_z_2, R.id.d_h_x_s, R.id.q_d_s_z, R.id.setting_mode_select, R.id.a1_cyclo_setting};
        // Each entry is the type, its expected rows and the light screen the q_d_s_z row starts,
        // null for A1 whose row is hidden. D1 gives 111100: the first four rows shown, mode select
        // and the A1 row hidden.
        String[][] expected = {{"A1", "000001", null}, {"D1", "111100", QianDengSheZhiActivity.class.getName()},
                {"D2", "111110", D2LightActivity.class.getName()}};
        for (String[] type : expected) {
            // The static type is set before each screen is opened, and a fresh settings screen is
            // built for each type.
            MainActivity.vehicle_type = type[0];
            SettingActivity setting = link.open(SettingActivity.class);
            StringBuilder shown = new StringBuilder();
            for (int row : rows) {
                shown.append(setting.findViewById(row).isShown() ? 1 : 0);
            }
            // The type is the failure message, so a mismatch names the vehicle.
            assertEquals(type[0], type[1], shown.toString());
            if (type[2] != null) {
                click(setting, R.id.q_d_s_z);
                // Only the class name of the intent the tap started is compared.
                assertEquals(type[2], shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
            }
        }

        MainActivity main = link.open(MainActivity.class);
        click(main, R.id.she_zhi);
        // The settings screen is built from the intent the she_zhi tap started.
        SettingActivity setting = link.open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        // This tap switches the unit, and the button's selected state shows it.
        click(setting, R.id.setting_per_btn);
        assertTrue(setting.findViewById(R.id.setting_per_btn).isSelected());
        click(setting, R.id.go_back);
        assertTrue(setting.isFinishing());
        // The settings screen has finished, so the dashboard is brought back before the speed
        // frame arrives.
        link.comeBack(main);
        link.send("AAA1065000FA0002A5BB");   // 25.0 km/h
        // 25.0 km/h shows as 15.5 (25 × 0.621 ≈ 15.53), and both unit labels switch to the mile
        // strings.
        assertEquals(Arrays.asList("15.5", main.getString(R.string.setting_mph), main.getString(R.string.setting_mile_text)),
                Arrays.asList(text(main, R.id.speed), text(main, R.id.main_speed_per), text(main, R.id.trip_per)));
    }

    @Test
    public void frameScreensSendTheirFramesAndFollowTheBikesA3() {
        // All five screens stay open on one link, so each tap below adds one frame in tap order,
        // and one A3 reply later reaches all of them.
        QiDongSheZhiActivity start = link.open(QiDongSheZhiActivity.class);
        DingHangXXActivity cruise = link.open(DingHangXXActivity.class);
        ModeSelectActivity assist = link.open(ModeSelectActivity.class);
        FangDaoActivity antiTheft = link.open(FangDaoActivity.class);
        CheSuSheZhiActivity speed = link.open(CheSuSheZhiActivity.class);
        click(start, R.id.lin_su_qi_dong);
        click(cruise, R.id.btn_din_su);
        click(assist, R.id.mode_select_2);
        // Anti-theft is turned on, checked, then turned off, so its two frames differ only in the
        // value byte: 01, then 00.
        click(antiTheft, R.id.btn_fang_dao);
        assertEquals("1", selected(antiTheft, R.id.btn_fang_dao));
        click(antiTheft, R.id.btn_fang_dao);
        drag(speed, 10);
        // Each frame ends with a checksum before BB. It is the XOR of every byte from AA on; for
        // the first frame AA^12 = B8 and B8^06^00 = BE. The speed frame carries 0F (15) after a
        // drag to 10, because the bar's progress plus 5 is the km/h value.
        assertEquals(Arrays.asList("AA120600BEBB", "AA050601A8BB", "AA180602B6BB", "AA080601A5BB", "AA080600A4BB",
                "AA06060FA5BB"), link.written());
        assertEquals("1", selected(cruise, R.id.btn_din_su));

        link.send("AAA30614003010003BBB");   // limit 20 km/h, assist mode 3, start mode 1, cruise off
        // A limit of 20 km/h sets the bar to 15, the plus-5 step in reverse, while the label shows
        // the km/h value.
        assertEquals(15, ((SeekBar) speed.findViewById(R.id.seek_bar)).getProgress());
        assertEquals("20.0", text(speed, R.id.seek_bar_num));
        // Start mode 1 selects fei_su_qi_dong rather than lin_su_qi_dong, giving 01, and cruise
        // off adds 0.
        assertEquals("010", selected(start, R.id.lin_su_qi_dong, R.id.fei_su_qi_dong) + selected(cruise, R.id.btn_din_su));
        assertEquals(R.mipmap.mode_yes, icon(assist, R.id.mode_select_3));

        // a bike that has ridden under 10 km asks before a limit over 20 km/h, and sends nothing
        link.send("AAA20600000000323CBB");
        // Progress 16 means 21 km/h, which is over 20, so the screen asks first.
        drag(speed, 16);
        // written() returns only what was sent since its previous call, so this empty list shows
        // the drag sent nothing.
        assertEquals(Collections.emptyList(), link.written());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(speed.getString(R.string.che_su_hint), ((TextView) ask.findViewById(R.id.tv_speed_text)).getText().toString());
        // After the dialog's button, the bar is back at 15, the limit from the last A3.
        ask.findViewById(R.id.blt_set_ok_fix).performClick();
        assertEquals(15, ((SeekBar) speed.findViewById(R.id.seek_bar)).getProgress());
    }

    @Test
    public void nameAndPasswordScreensCheckTheInputAndTheBikesReplies() {
        MainActivity.isConnect = true;
        LanYaMCActivity name = link.open(LanYaMCActivity.class);
        // With the name field empty, the tap only shows lan_ya_toast and sends nothing; the single
        // written entry below confirms this.
        click(name, R.id.lan_ya_btn);
        assertEquals(name.getString(R.string.lan_ya_toast), ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.editText_m_c)).setText("bike2");
        click(name, R.id.lan_ya_btn);
        // The name goes out as plain text, not as an AA frame, and the screen finishes once it is
        // sent.
        assertEquals(Collections.singletonList("SN+bike2"), link.written());
        assertTrue(name.isFinishing());

        CheLiangMiMaActivity password = link.open(CheLiangMiMaActivity.class);
        // old, new, new again: a short one, two new ones that differ, then right
        for (String entries : new String[]{"12345 654321 654321", "123456 654321 654322", "123456 654321 654321"}) {
            String[] entry = entries.split(" ");
            ((EditText) password.findViewById(R.id.jiu_mi_ma)).setText(entry[0]);
            ((EditText) password.findViewById(R.id.xin_mi_ma)).setText(entry[1]);
            ((EditText) password.findViewById(R.id.again_xin_mi_ma)).setText(entry[2]);
            click(password, R.id.lan_ya_btn);
            // Only the first entry, with a five-character old password, gets the format toast. The
            // other two both expect register_toast_text1: once as the mismatch message and once
            // after sending.
            assertEquals(password.getString(entries.startsWith("12345 ") ? R.string.dialog_modity_blue_pwd_format_toast
                    : R.string.register_toast_text1), ShadowToast.getTextOfLatestToast());
        }
        // Only the valid entry was sent. It holds 17 and 11, the old and new passwords as ASCII,
        // then AC. The check works out as AA^17^11 = AC, because both passwords use the same six
        // digits and their XORs cancel.
        assertEquals(Collections.singletonList("AA1711313233343536363534333231ACBB"), link.written());
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // Neither password's hex may appear in any log line; the log text is the failure
            // message.
            assertFalse(log.msg, log.msg.contains("313233343536") || log.msg.contains("363534333231"));
        }
        // Status 01 (checksum AA^A6^06^01 = 0B) gives the mismatch toast; status 00 then gives the
        // success toast and closes the screen.
        link.send("AAA606010BBB");
        assertEquals(password.getString(R.string.validation_error_password_not_pare), ShadowToast.getTextOfLatestToast());
        link.send("AAA606000ABB");
        assertEquals(password.getString(R.string.che_mi_ma_toast_1), ShadowToast.getTextOfLatestToast());
        assertTrue(password.isFinishing());
    }

    @Test
    public void lightScreensTalkInTextAndTheD1FInFrames() {
        QianDengSheZhiActivity d1 = link.open(QianDengSheZhiActivity.class);
        // On opening, the D1 screen asked for mode and state, the first two written entries. These
        // replies answer them: manual mode checks shou_dong, and state 1 selects the light button.
        link.send("LGHH+MODE1");
        link.send("LGHH+S1");
        assertTrue(((RadioButton) d1.findViewById(R.id.shou_dong)).isChecked());
        assertEquals("1", selected(d1, R.id.qian_deng_btn));
        // The light is turned off as text, then the switch to automatic sends MODE0 and hides the
        // light button.
        click(d1, R.id.qian_deng_btn);
        click(d1, R.id.zi_dong);
        assertFalse(d1.findViewById(R.id.qian_deng_btn).isShown());
        assertEquals(Arrays.asList("LGHH+MODE?", "LGHH+S?", "LGHH+OFF", "LGHH+MODE0"), link.written());

        D2LightActivity d2 = link.open(D2LightActivity.class);
        click(d2, R.id.light_btn);
        idle(1000);
        // The list fixes the exact order of everything the D2 screen wrote, from opening through
        // the tap and the one-second wait.
        assertEquals(Arrays.asList("LGHH+MODE1", "HLGT=1", "LGHH+S?", "LGHH+ON", "HLGT=?", "HLGT=?", "LGHH+S?"), link.written());
        // An HLGT=0 reply deselects the button, whatever the tap had set.
        link.send("HLGT=0");
        assertEquals("0", selected(d2, R.id.light_btn));
        // With the static type set to D1F, the same button sends an AA frame instead of text; its
        // checksum is AA^07^06^01 = AA.
        MainActivity.vehicle_type = "D1F";
        click(d2, R.id.light_btn);
        assertEquals(Collections.singletonList("AA070601AABB"), link.written());
        idle(1000);
        // Drains whatever the wait wrote, so the next checks start empty; the result itself is not
        // checked.
        link.written();
        link.send("AAA40600000000050DBB");   // light off
        assertEquals("0", selected(d2, R.id.light_btn));

        CyclocomputerActivity signal = link.open(CyclocomputerActivity.class);
        // Opening asks with +TIM=L?, the tap sends L3, and 300 ms later the screen asks again.
        click(signal, R.id.cyclo_low_btn);
        idle(300);
        assertEquals(Arrays.asList("+TIM=L?", "+TIM=L3", "+TIM=L?"), link.written());
        link.send("+TIM=L5");
        // The selection follows the bike's reply, not the tap: L5 selects the medium button.
        assertEquals("010", selected(signal, R.id.cyclo_low_btn, R.id.cyclo_medium_btn, R.id.cyclo_high_btn));
    }

    @Test
    public void infoAndSelfCheckScreensShowTheBikesValues() {
        // Both screens are open before the replies, so the A1 and A4 frames fill both.
        JiBenXinXiActivity info = link.open(JiBenXinXiActivity.class);
        CheLiangZiJianActivity check = link.open(CheLiangZiJianActivity.class);
        link.send("AAA1060000000C0001BB");   // current 12 A
        link.send("AAA40601F4050000F8BB");   // 50.0 V, self-check bits 0000101
        // The first two values are in neither frame; current and voltage carry the suffixes A and
        // v.
        assertEquals(Arrays.asList("00:11:22:33:44:55", "1.0", "12A", "50.0v"), Arrays.asList(text(info, R.id.che_liang_id),
                text(info, R.id.app_ban_ben_hao), text(info, R.id.dian_liu), text(info, R.id.dian_ya)));
        // A view is selected where its self-check bit is 0, so bits 0000101 give the complement
        // 1111010.
        assertEquals("1111010", selected(check, R.id.sha_ba, R.id.zhuan_ba, R.id.dian_chi, R.id.kong_zhi_qi,
                R.id.xiang_xian, R.id.huo_er, R.id.tong_xun));
        link.send("AAA40601F4050000F8BB");   // the same reply again: still five of seven
        // A repeated frame must not add to the count: the private progress field, read by
        // reflection, stays at 5, the number of selected views.
        assertEquals(5, (int) ReflectionHelpers.getField(check.findViewById(R.id.roundProgressBarCir), "progress"));

        // Fresh screens are opened after the type changes to A1.
        MainActivity.vehicle_type = "A1";
        info = link.open(JiBenXinXiActivity.class);
        check = link.open(CheLiangZiJianActivity.class);
        // As A1, the info screen hides the vehicle address row.
        assertFalse(info.findViewById(R.id.vehicle_address_relate).isShown());
        link.send("AAA306050C0B00000DBB");   // software 1.2, hardware 1.1, A1 self-check bits 00101
        assertEquals(Arrays.asList("1.2", "1.1"), Arrays.asList(text(info, R.id.a1_software_version),
                text(info, R.id.a1_hardware_version)));
        // The same complement rule applies over five results: bits 00101 give 11010.
        assertEquals("11010", selected(check, R.id.a1_result1, R.id.a1_result2, R.id.a1_result3, R.id.a1_result4,
                R.id.a1_result5));
    }

    @Test
    public void aLostLinkSendsEachScreenBackToTheSearch() {
        // Ten screens, each opened on the same link and kept in order for the checks below.
        List<Activity> open = new ArrayList<>();
        for (Class<? extends Activity> screen : Arrays.asList(SettingActivity.class, CheSuSheZhiActivity.class,
                QiDongSheZhiActivity.class, LanYaMCActivity.class, CheLiangMiMaActivity.class, DingHangXXActivity.class,
                QianDengSheZhiActivity.class, JiBenXinXiActivity.class, CheLiangZiJianActivity.class, FangDaoActivity.class)) {
            open.add(link.open(screen));
        }
        // The drop comes from the bike side; idling the main looper lets the screens react to it.
        link.bike.disconnect();
        ShadowLooper.idleMainLooper();
        for (Activity screen : open) {
            // Each screen's class name is the failure message; every screen must finish and start
            // the bike search.
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
            assertEquals(SearchBluetoothActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
