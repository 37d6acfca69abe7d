package com.daltalin.dyu.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** From the login screen's "forgot password" choices: the one that opens the given screen. */
    private static Intent forgotten(int choice) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.login_unforget_btn);
        click(login, choice);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void resetThePasswordBySms() throws Exception {
        String phone = ServerJobs.newPhoneAccount("Gus", "old-pw");
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
                forgotten(R.id.found_email_account_btn)).setup().get();
        ((EditText) reset.findViewById(R.id.jiu_mi_ma)).setText(phone);
        click(reset, R.id.register_get_code_btn);
        ((EditText) reset.findViewById(R.id.register_get_code_eidt)).setText(ServerJobs.smsCode(phone));
        ((EditText) reset.findViewById(R.id.xin_mi_ma)).setText("new-pw");
        click(reset, R.id.lan_ya_btn);
        await(reset::isFinishing);
        assertEquals(reset.getString(R.string.reset_pwd_toast), ShadowToast.getTextOfLatestToast());

        // the login screen now offers the new password, and the server takes it
        ServerJobs.login(phone, MyApplication.preferences.getString("password", ""));
        assertEquals("Gus", MyApplication.preferences.getString("name", ""));
    }

    @Test
    public void findThePasswordByEmail() throws Exception {
        String email = "hal" + ServerJobs.newPhone() + "@example.com";
        VendorServer.post("user.php", "method", "register", "email", email, "password", "pw-hal", "nickName", "Hal");
        FoundPwdActivity found = Robolectric.buildActivity(FoundPwdActivity.class,
                forgotten(R.id.found_phone_account_btn)).setup().get();
        EditText address = found.findViewById(R.id.jiu_mi_ma);

        // a slip in the address: the server knows no such account
        address.setText("hal@example.org");
        click(found, R.id.lan_ya_btn);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(found.getString(R.string.found_pwd_unknown_toast), ShadowToast.getTextOfLatestToast());

        address.setText(email);
        found.findViewById(R.id.lan_ya_btn).performClick();
        assertEquals(View.VISIBLE, found.findViewById(R.id.send_progress).getVisibility());
        await(() -> found.findViewById(R.id.hint_liner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.findViewById(R.id.send_email_liner).getVisibility());
        assertEquals(View.GONE, found.findViewById(R.id.send_progress).getVisibility());
        String mail = VendorServer.outbox().get(VendorServer.outbox().size() - 1);
        assertTrue(mail, mail.startsWith("mail to " + email + ": your new password is "));
        assertFalse(found.isFinishing());
        click(found, R.id.found_email_btn);
        assertTrue(found.isFinishing());
    }
}
