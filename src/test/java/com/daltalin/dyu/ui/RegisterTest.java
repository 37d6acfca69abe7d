package com.daltalin.dyu.ui;

import android.content.Intent;
import android.widget.EditText;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.daltalin.dyu.ui.ServerJobs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static void fill(RegisterActivity register, String nickName, String account, String password, String again) {
        ((EditText) register.findViewById(R.id.user_nikename_text)).setText(nickName);
        ((EditText) register.findViewById(R.id.jiu_mi_ma)).setText(account);
        ((EditText) register.findViewById(R.id.xin_mi_ma)).setText(password);
        ((EditText) register.findViewById(R.id.again_xin_mi_ma)).setText(again);
        register.findViewById(R.id.lan_ya_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registerByEmailThenByPhoneWithTheSmsCode() {
        String email = "rider" + ServerJobs.newPhone() + "@example.com";
        RegisterActivity byEmail = Robolectric.setupActivity(RegisterActivity.class);
        fill(byEmail, "Ann", email, "secret1", "secret1");
        await(byEmail::isFinishing);
        assertEquals(email, MyApplication.preferences.getString("phone_email", ""));

        // the same address again: the server refuses it
        RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
        fill(again, "Ann", email, "secret1", "secret1");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(again.getString(R.string.register_exist_toast), ShadowToast.getTextOfLatestToast());

        String phone = ServerJobs.newPhone();
        ActivityController<RegisterActivity> byPhone = Robolectric.buildActivity(RegisterActivity.class).setup();
        fill(byPhone.get(), "Bob", phone, "secret2", "secret2");
        Intent next = shadowOf(byPhone.get()).getNextStartedActivity();
        assertEquals(GetCodeActivity.class.getName(), next.getComponent().getClassName());
        byPhone.pause().stop();

        GetCodeActivity getCode = Robolectric.buildActivity(GetCodeActivity.class, next).setup().get();
        click(getCode, R.id.register_get_code_btn);
        EditText code = getCode.findViewById(R.id.register_get_code_eidt);
        // a mistyped code: the SMS service's detail is shown, the screen stays
        code.setText("x" + ServerJobs.smsCode(phone));
        click(getCode, R.id.register_btn);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(getCode.isFinishing());
        code.setText(ServerJobs.smsCode(phone));
        click(getCode, R.id.register_btn);
        assertEquals(true, getCode.isFinishing());

        // back on the register screen the account is made
        byPhone.restart().resume();
        await(byPhone.get()::isFinishing);
        assertEquals(phone, MyApplication.preferences.getString("phone_email", ""));
        assertFalse(MyApplication.preferences.getBoolean("send_code", true));
    }

    @Test
    public void registerChecksTheFormFirst() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        fill(register, "Cy", "", "pw", "pw");
        assertEquals(register.getString(R.string.login_email_phone_taost), ShadowToast.getTextOfLatestToast());
        fill(register, "Cy", "cy@example.com", "pw", "pw2");
        assertEquals(register.getString(R.string.regsiter_pwd_differ_toast), ShadowToast.getTextOfLatestToast());
        for (String account : new String[]{"cy.example.com", "1380000000", "23800000000"}) {
            ShadowToast.reset();
            fill(register, "Cy", account, "pw", "pw");
            assertEquals(account, register.getString(R.string.regsiter_account_error_toast), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(register.isFinishing());
    }
}
