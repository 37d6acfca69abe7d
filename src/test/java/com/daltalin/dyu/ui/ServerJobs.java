package com.daltalin.dyu.ui;

import android.widget.EditText;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.stubs.server.VendorServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Steps the server jobs' tests share: waiting for answers, accounts, logging in, SMS codes. */
public class ServerJobs {

    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** Runs the main looper (where Volley and the SMS stand-in answer) until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) {
        await(10, condition);
    }

    public static void await(int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A phone number (11 digits, starting with 1) no other test uses. */
    public static String newPhone() {
        return String.format("139%08d", next.incrementAndGet());
    }

    /** A phone account made on the server directly; the jobs under test start from it. */
    public static String newPhoneAccount(String nickName, String password) throws Exception {
        String phone = newPhone();
        VendorServer.post("user.php", "method", "cRegister", "phone", phone, "password", password, "nickName", nickName);
        return phone;
    }

    /** The server's answer to the account's login (id, token...), for setting up rides. */
    public static JSONObject serverLogin(String phone, String password) throws Exception {
        return new JSONObject(VendorServer.post("user.php", "method", "cLogin", "phone", phone, "password", password));
    }

    /** Logs in through LoginActivity as the user does. */
    public static void login(String account, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        ShadowLooper.idleMainLooper();
        await(login::isFinishing);
        assertTrue(MyApplication.preferences.getBoolean("islogin", false));
    }

    /** The last verification code the SMS stand-in "sent" to the phone, from the log. */
    public static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String text = logs.get(logs.size() - 1).msg;
        assertTrue(text, text.startsWith("SMS to +86 " + phone + ": verification code "));
        return text.substring(text.length() - 6);
    }
}
