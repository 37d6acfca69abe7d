// Stand-in for the Mob SMS verification SDK: see the class comment.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mob.MobSDK;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Mob SMS verification SDK (cn.smssdk.SMSSDK), which needs Mob's servers and an
 * SMS gateway. getVerificationCode makes a six-digit code for the number and "delivers" it to the
 * log instead of by SMS: tag "SMSSDK", text "SMS to +86 13800000000: verification code 123456".
 * submitVerificationCode accepts that code once. Callbacks reach the registered handlers on the
 * main thread, after the call has returned.
 */
public class SMSSDK {

    public static final int RESULT_COMPLETE = 1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
    public static final String TAG = "SMSSDK";

    private static final List<EventHandler> handlers = new ArrayList<>();
    /** Codes sent and not yet used, by "+country phone". */
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static synchronized void getVerificationCode(String country, String phone) {
        if (!MobSDK.isInitialized()) {
            afterEvent(EVENT_GET_VERIFICATION_CODE, error(2, "MobSDK.init was not called"));
            return;
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        String number = "+" + country + " " + phone;
        codes.put(number, code);
        Log.i(TAG, "SMS to " + number + ": verification code " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, null);
    }

    public static synchronized void submitVerificationCode(String country, String phone, String code) {
        String key = "+" + country + " " + phone;
        if (code != null && code.equals(codes.get(key))) {
            codes.remove(key);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, null);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, error(1, "Wrong verification code"));
        }
    }

    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
    }

    /** Posts the event to the handlers registered when it runs; error null means success. */
    private static void afterEvent(final int event, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EventHandler> targets;
                synchronized (SMSSDK.class) {
                    targets = new ArrayList<>(handlers);
                }
                for (EventHandler handler : targets) {
                    handler.afterEvent(event, error == null ? RESULT_COMPLETE : RESULT_ERROR, error);
                }
            }
        });
    }
}
