package com.daltalin.dyu.ui;

import android.app.Activity;
import android.widget.EditText;

import cn.smssdk.SMSSDK;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.VolleySingleton;
import com.daltalin.dyu.stubs.server.VendorServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static com.daltalin.dyu.baseUtils.MyApplication.preferences;
import static com.daltalin.dyu.bluetooth.LinkedBike.click;
import static org.junit.Assert.assertTrue;

/** Steps the server jobs' tests share: typing, waiting for answers, accounts, SMS codes. */
public class ServerJobs {

    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1000000));

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper (where Volley and the SMS stand-in answer) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        await(10, condition);
    }

    public static void await(int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the steps with every request answered by the given network instead of the server. */
    public static void network(Network network, Runnable steps) throws Exception {
        VolleySingleton volley = VolleySingleton.getVolleySingleton(RuntimeEnvironment.getApplication());
        Field field = VolleySingleton.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        Object server = field.get(volley);
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        queue.start();
        field.set(volley, queue);
        try {
            steps.run();
        } finally {
            field.set(volley, server);
            queue.stop();
        }
    }

    /** A phone number (11 digits, starting with 1) no other test uses. */
    public static String newPhone() {
        return String.format("139%08d", next.incrementAndGet());
    }

    /** An e-mail account, made on the server directly. */
    public static String newEmailAccount(String nickName, String password) throws Exception {
        String email = nickName.toLowerCase() + newPhone() + "@example.com";
        VendorServer.post("user.php", "method", "register", "email", email, "password", password, "nickName", nickName);
        return email;
    }

    /** A phone account, made on the server directly. */
    public static String newPhoneAccount(String nickName, String password) throws Exception {
        String phone = newPhone();
        VendorServer.post("user.php", "method", "cRegister", "phone", phone, "password", password, "nickName", nickName);
        return phone;
    }

    public static JSONObject serverLogin(String phone, String password) throws Exception {
        return new JSONObject(VendorServer.post("user.php", "method", "cLogin", "phone", phone, "password", password));
    }

    /** Logs in through LoginActivity as the user does. */
    public static void login(String account, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_account, account);
        type(login, R.id.login_pwd, password);
        click(login, R.id.login_btn);
        await(login::isFinishing);
        assertTrue(preferences.getBoolean("islogin", false));
    }

    /** The last verification code the SMS stand-in "sent" to the phone, read from the log. */
    public static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(SMSSDK.TAG);
        String text = logs.get(logs.size() - 1).msg;
        assertTrue(text, text.startsWith("SMS to +86 " + phone + ": verification code "));
        return text.substring(text.length() - 6);
    }
}
