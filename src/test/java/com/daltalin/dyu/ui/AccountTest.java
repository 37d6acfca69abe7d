/*
 * Exercises the account screens against the server reached by ServerJobs, with SMS codes and sent
 * mail read back through ServerJobs and VendorServer. Screens are built with Robolectric, filled
 * with type and tapped with click. Where a server answer decides the result, the test waits on a
 * condition with await rather than asserting at once. Successful registrations and logins are seen
 * in the shared preferences, which keep the account, name and password. Form errors are checked by
 * toast text, with the screen left open and no next screen started.
 */
package com.daltalin.dyu.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.smssdk.SMSSDK;
import com.daltalin.dyu.R;
import com.daltalin.dyu.stubs.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.daltalin.dyu.baseUtils.MyApplication.preferences;
import static com.daltalin.dyu.ui.ServerJobs.await;
import static com.daltalin.dyu.bluetooth.LinkedBike.click;
import static com.daltalin.dyu.bluetooth.LinkedBike.idle;
import static com.daltalin.dyu.ui.ServerJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts on the server: register, log in, reset or find the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Fills every register field and taps submit. The nickname is always Ann, and the account,
     * password and repeat go into jiu_mi_ma, xin_mi_ma and again_xin_mi_ma.
     */
    private static void register(RegisterActivity register, String account, String password, String again) {
        type(register, R.id.user_nikename_text, "Ann");
        type(register, R.id.jiu_mi_ma, account);
        type(register, R.id.xin_mi_ma, password);
        type(register, R.id.again_xin_mi_ma, again);
        click(register, R.id.lan_ya_btn);
    }

    /**
     * The latest toast text, or null when none has shown since the last reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerByEmailThenByPhoneWithTheSmsCode() {
        String email = "ann" + ServerJobs.newPhone() + "@example.com";
        RegisterActivity byEmail = Robolectric.setupActivity(RegisterActivity.class);
        register(byEmail, email, "pw-ann", "pw-ann");
        // An email account needs no code step: the screen finishes, and the account is kept under
        // phone_email.
        await(byEmail::isFinishing);
        assertEquals(email, preferences.getString("phone_email", ""));

        String phone = ServerJobs.newPhone();
        ActivityController<RegisterActivity> byPhone = Robolectric.buildActivity(RegisterActivity.class).setup();
        register(byPhone.get(), phone, "pw-ann", "pw-ann");
        // A phone account first starts the code screen, and the register screen is paused and
        // stopped as if that screen covered it.
        Intent next = shadowOf(byPhone.get()).getNextStartedActivity();
        byPhone.pause().stop();
        GetCodeActivity getCode = Robolectric.buildActivity(GetCodeActivity.class, next).setup().get();
        click(getCode, R.id.register_get_code_btn);
        // a mistyped code: the SMS service's detail is shown, the screen stays
        type(getCode, R.id.register_get_code_eidt, "x" + ServerJobs.smsCode(phone));
        click(getCode, R.id.register_btn);
        assertEquals("Wrong verification code", toast());
        assertFalse(getCode.isFinishing());
        type(getCode, R.id.register_get_code_eidt, ServerJobs.smsCode(phone));
        click(getCode, R.id.register_btn);
        assertTrue(getCode.isFinishing());
        // back on the register screen the account is made
        byPhone.restart().resume();
        // On resuming, the register screen completes the account and finishes.
        await(byPhone.get()::isFinishing);
        assertEquals(phone, preferences.getString("phone_email", ""));
    }

    @Test
    public void registerChecksTheFormAndTheServerRefusesAKnownAccount() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        register(register, "", "pw", "pw");
        assertEquals(register.getString(R.string.login_email_phone_taost), toast());
        register(register, "cy@example.com", "pw", "pw2");
        assertEquals(register.getString(R.string.regsiter_pwd_differ_toast), toast());
        for (String account : new String[]{"cy.example.com", "23800000000"}) {
            // Resets toasts so each account is checked against its own toast, not the one left by
            // the previous pass.
            ShadowToast.reset();
            register(register, account, "pw", "pw");
            // The account is the failure message: the form refuses both an address without @ and
            // this eleven-digit number.
            assertEquals(account, register.getString(R.string.regsiter_account_error_toast), toast());
        }
        // None of the refusals moved on to another screen.
        assertNull(shadowOf(register).getNextStartedActivity());

        // An account made beforehand, so the server refuses it; the toast is awaited because it
        // comes with the reply.
        String email = ServerJobs.newEmailAccount("Cy", "pw");
        register(register, email, "pw", "pw");
        await(() -> register.getString(R.string.register_exist_toast).equals(toast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void aNewCodeOnlyAfterTheMinuteCountdown() {
        String phone = ServerJobs.newPhone();
        GetCodeActivity getCode = Robolectric.buildActivity(GetCodeActivity.class,
                new Intent().putExtra("uid_account", phone)).setup().get();
        TextView button = getCode.findViewById(R.id.register_get_code_btn);
        // The first tap sends a code and starts the countdown. A second tap 30 s later is ignored,
        // so SMSSDK has logged once and the button shows 30 or 31 seconds left.
        click(getCode, R.id.register_get_code_btn);
        idle(30000);
        click(getCode, R.id.register_get_code_btn);
        assertEquals(1, ShadowLog.getLogsForTag(SMSSDK.TAG).size());
        assertTrue(button.getText().toString().matches("3[01]s"));
        // Another 31 s passes the minute, 61 s in all: the label is back and a tap sends a second
        // code.
        idle(31000);
        assertEquals(getCode.getString(R.string.register_code_text), button.getText().toString());
        click(getCode, R.id.register_get_code_btn);
        assertEquals(2, ShadowLog.getLogsForTag(SMSSDK.TAG).size());
    }

    @Test
    public void loginByPhoneAndByEmailStoresTheUser() throws Exception {
        String phone = ServerJobs.newPhoneAccount("Dan", "pw-dan");
        String email = ServerJobs.newEmailAccount("Eve", "pw-eve");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.login_wechat_image);
        assertEquals("用户未安装微信", toast());
        // a wrong password
        type(login, R.id.login_account, phone);
        type(login, R.id.login_pwd, "pw-dax");
        click(login, R.id.login_btn);
        // Waits until the toast is the wrong-password message; toast() is checked for null first,
        // since none may have shown yet.
        await(() -> toast() != null && toast().equals(login.getString(R.string.login_phone_pwd_error)));
        // A refused login leaves islogin false.
        assertFalse(preferences.getBoolean("islogin", false));

        // After ServerJobs.login, the preferences hold this account's name and phone_email.
        ServerJobs.login(phone, "pw-dan");
        assertEquals("Dan " + phone, preferences.getString("name", "") + " " + preferences.getString("phone_email", ""));
        // A second login replaces the first user's values, and the password is stored as typed.
        ServerJobs.login(email, "pw-eve");
        assertEquals("Eve " + email, preferences.getString("name", "") + " " + preferences.getString("phone_email", ""));
        assertEquals("pw-eve", preferences.getString("password", ""));
    }

    /** The login screen's "forgot password" choice: the screen it opens. */
    private static Intent forgotten(int choice) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The first tap opens the choice, the second picks one, and the intent that choice started
        // is returned.
        click(login, R.id.login_unforget_btn);
        click(login, choice);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void resetThePasswordBySms() throws Exception {
        String phone = ServerJobs.newPhoneAccount("Gus", "old-pw");
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
                forgotten(R.id.found_email_account_btn)).setup().get();
        // one digit short: no code is sent
        type(reset, R.id.jiu_mi_ma, phone.substring(1));
        click(reset, R.id.register_get_code_btn);
        assertEquals(reset.getString(R.string.register_phone_toast), toast());
        type(reset, R.id.jiu_mi_ma, phone);
        click(reset, R.id.register_get_code_btn);
        // The code for this phone, taken from the SMS service, is typed along with the new
        // password.
        type(reset, R.id.register_get_code_eidt, ServerJobs.smsCode(phone));
        type(reset, R.id.xin_mi_ma, "new-pw");
        click(reset, R.id.lan_ya_btn);
        // The server's reply closes the screen and shows reset_pwd_toast.
        await(reset::isFinishing);
        assertEquals(reset.getString(R.string.reset_pwd_toast), toast());
        // the login screen now offers the new password, and the server takes it
        ServerJobs.login(phone, preferences.getString("password", ""));
        assertEquals("Gus", preferences.getString("name", ""));
    }

    @Test
    public void findThePasswordByEmail() throws Exception {
        String email = ServerJobs.newEmailAccount("Hal", "pw-hal");
        FoundPwdActivity found = Robolectric.buildActivity(FoundPwdActivity.class,
                forgotten(R.id.found_phone_account_btn)).setup().get();
        // a slip in the address: the server knows no such account
        type(found, R.id.jiu_mi_ma, "hal@example.org");
        click(found, R.id.lan_ya_btn);
        // Waits for any toast, then checks that it is the unknown-account one.
        await(() -> toast() != null);
        assertEquals(found.getString(R.string.found_pwd_unknown_toast), toast());

        type(found, R.id.jiu_mi_ma, email);
        // Just after the tap, before the reply, the progress view is visible.
        found.findViewById(R.id.lan_ya_btn).performClick();
        assertEquals(View.VISIBLE, found.findViewById(R.id.send_progress).getVisibility());
        // When the reply comes, the hint shows, and the send form and progress view are both
        // hidden.
        await(() -> found.findViewById(R.id.hint_liner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.findViewById(R.id.send_email_liner).getVisibility());
        assertEquals(View.GONE, found.findViewById(R.id.send_progress).getVisibility());
        List<String> outbox = VendorServer.outbox();
        // The newest mail in the server outbox goes to this account and carries a new password.
        assertTrue(outbox.get(outbox.size() - 1).startsWith("mail to " + email + ": your new password is "));
        // found_email_btn closes the screen.
        click(found, R.id.found_email_btn);
        assertTrue(found.isFinishing());
    }
}
