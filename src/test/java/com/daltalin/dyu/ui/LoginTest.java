package com.daltalin.dyu.ui;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.stubs.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.daltalin.dyu.ui.ServerJobs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginByPhoneAndByEmailStoresTheUser() throws Exception {
        String phone = ServerJobs.newPhoneAccount("Dan", "pw-dan");
        String email = "eve" + ServerJobs.newPhone() + "@example.com";
        VendorServer.post("user.php", "method", "register", "email", email, "password", "pw-eve", "nickName", "Eve");
        SharedPreferences preferences = MyApplication.preferences;

        ServerJobs.login(phone, "pw-dan");
        assertEquals("Dan", preferences.getString("name", ""));
        assertEquals(phone, preferences.getString("phone_email", ""));
        assertEquals(ServerJobs.serverLogin(phone, "pw-dan").getString("token"), preferences.getString("token", ""));
        String danId = preferences.getString("id", "");

        ServerJobs.login(email, "pw-eve");
        assertEquals("Eve", preferences.getString("name", ""));
        assertEquals(email, preferences.getString("phone_email", ""));
        assertEquals("pw-eve", preferences.getString("password", ""));
        assertNotEquals(danId, preferences.getString("id", ""));
    }

    @Test
    public void wrongPasswordAndMissingWeChatShowAToast() throws Exception {
        String phone = ServerJobs.newPhoneAccount("Fay", "pw-fay");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("pw-fax");
        login.findViewById(R.id.login_btn).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.login_phone_pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.preferences.getBoolean("islogin", false));

        login.findViewById(R.id.login_wechat_image).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
