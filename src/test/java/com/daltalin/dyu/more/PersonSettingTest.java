package com.daltalin.dyu.more;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.ui.LoginActivity;
import com.daltalin.dyu.ui.PersonCenterActivity;
import com.daltalin.dyu.ui.ServerJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.daltalin.dyu.ui.ServerJobs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonSettingTest {

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void modify(ModityPwdActivity modify, String old, String password) {
        ((EditText) modify.findViewById(R.id.modity_pwd_jiu)).setText(old);
        ((EditText) modify.findViewById(R.id.modity_pwd_xin)).setText(password);
        ((EditText) modify.findViewById(R.id.modity_pwd_agin_xin)).setText(password);
        modify.findViewById(R.id.modity_pwd_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void personCenterLeadsToAPasswordChangeOnTheServer() throws Exception {
        String phone = ServerJobs.newPhoneAccount("Ida", "pw-ida");
        ServerJobs.login(phone, "pw-ida");
        PersonCenterActivity center = Robolectric.setupActivity(PersonCenterActivity.class);
        assertEquals("Ida", ((TextView) center.findViewById(R.id.login_btn)).getText().toString());

        Intent next = click(center, R.id.person_image);
        PersonSettingActivity setting = Robolectric.buildActivity(PersonSettingActivity.class, next).setup().get();
        assertEquals("Ida", ((TextView) setting.findViewById(R.id.person_setting_name)).getText().toString());
        assertEquals(phone, ((TextView) setting.findViewById(R.id.person_setting_account)).getText().toString());

        next = click(setting, R.id.person_setting_pwd);
        ModityPwdActivity modify = Robolectric.buildActivity(ModityPwdActivity.class, next).setup().get();
        modify(modify, "pw-idb", "new-ida");
        assertEquals(modify.getString(R.string.modity_pwd_jiu_error_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());

        modify(modify, "pw-ida", "new-ida");
        await(modify::isFinishing);
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("new-ida", MyApplication.preferences.getString("password", ""));
        assertEquals("0", ServerJobs.serverLogin(phone, "new-ida").getString("status"));
    }
}
