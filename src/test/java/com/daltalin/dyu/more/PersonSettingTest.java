/*
 * Walks from the person center to the password change screen and changes the password on the stub
 * server. A new account logs in, and the center and settings screens show its name and phone.
 * ModityPwdActivity is then driven by modify(), which fills in the old password, the new one
 * twice, and presses the button. Three attempts follow in order: a wrong old password, a correct
 * one with every network request failing, and a correct one that reaches the server. The last
 * finishes both screens, opens login and stores the new password in preferences.
 */
package com.daltalin.dyu.more;

import android.content.Intent;

import com.android.volley.NoConnectionError;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.ui.LoginActivity;
import com.daltalin.dyu.ui.PersonCenterActivity;
import com.daltalin.dyu.ui.ServerJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.daltalin.dyu.ui.ServerJobs.await;
import static com.daltalin.dyu.bluetooth.LinkedBike.click;
import static com.daltalin.dyu.bluetooth.LinkedBike.text;
import static com.daltalin.dyu.ui.ServerJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonSettingTest {

    /**
     * The new password goes into both the new and the confirm fields, so only the old password can
     * be wrong.
     */
    private static void modify(ModityPwdActivity modify, String old, String password) {
        type(modify, R.id.modity_pwd_jiu, old);
        type(modify, R.id.modity_pwd_xin, password);
        type(modify, R.id.modity_pwd_agin_xin, password);
        click(modify, R.id.modity_pwd_btn);
    }

    @Test
    public void personCenterLeadsToAPasswordChangeOnTheServer() throws Exception {
        String phone = ServerJobs.newPhoneAccount("Ida", "pw-ida");
        ServerJobs.login(phone, "pw-ida");
        PersonCenterActivity center = Robolectric.setupActivity(PersonCenterActivity.class);
        assertEquals("Ida", text(center, R.id.login_btn));
        click(center, R.id.person_image);
        Intent next = shadowOf(center).getNextStartedActivity();
        PersonSettingActivity setting = Robolectric.buildActivity(PersonSettingActivity.class, next).setup().get();
        assertEquals("Ida " + phone, text(setting, R.id.person_setting_name) + " " + text(setting, R.id.person_setting_account));
        click(setting, R.id.person_setting_pwd);
        next = shadowOf(setting).getNextStartedActivity();
        ModityPwdActivity modify = Robolectric.buildActivity(ModityPwdActivity.class, next).setup().get();

        // Wrong old password: the screen shows its old-password error toast and stays open.
        modify(modify, "pw-idb", "new-ida");
        assertEquals(modify.getString(R.string.modity_pwd_jiu_error_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        // no network: the user is told, and the screen stays
        ServerJobs.network(request -> {
            throw new NoConnectionError();
        }, () -> {
            modify(modify, "pw-ida", "new-ida");
            await(() -> modify.getString(R.string.request_fail_toast).equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(modify.isFinishing());
        modify(modify, "pw-ida", "new-ida");
        // The screen finishes only after the server replies, so the test waits for it.
        await(modify::isFinishing);
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        // Preferences now hold the new password, and the server accepts it, returning status 0.
        assertEquals("new-ida", MyApplication.preferences.getString("password", ""));
        assertEquals("0", ServerJobs.serverLogin(phone, "new-ida").getString("status"));
    }
}
