/*
 * Resets a password through SMS verification. The user requests a code for an 11-character number
 * starting with "1", which starts a countdown on the button that blocks further requests. The user
 * then enters the code and a new password. SMSSDK checks the code and reports back through the eh
 * handler, which calls updatePassword on success. updatePassword posts the phone number and new
 * password to the server. On a "0" status it saves them to the MyApplication preferences and
 * closes the screen.
 */
package com.daltalin.dyu.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.Constants;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.baseUtils.VolleySingleton;
import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends AppCompatActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.jiu_mi_ma)
    EditText uid_phone;
    @BindView(R.id.register_get_code_eidt)
    EditText registerGetCodeEidt;
    @BindView(R.id.register_get_code_btn)
    TextView registerGetCodeBtn;
    @BindView(R.id.get_code_liner)
    LinearLayout getCodeLiner;
    @BindView(R.id.xin_mi_ma)
    EditText new_pwd;
    @BindView(R.id.lan_ya_btn)
    Button lanYaBtn;

    private SharedPreferences.Editor editor;
    /**
     * True from the moment a code is requested until the countdown ends. While it is true, taps on
     * the get-code button do nothing.
     */
    private boolean is_send = false;
    private String uid_account, new_password;
    /**
     * Seconds left on the countdown shown on the get-code button. It is set back to 60 when the
     * countdown finishes.
     */
    private int seconds = 60;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message 1 shows the current value, decrements it and reposts itself one second
            // later while the value is still at least zero. Starting from 60, the button shows 60s
            // down to 0s over 61 ticks. After "0s" the value becomes -1, which resets the counter,
            // clears is_send and restores the button text.
            switch (msg.what) {
                case 1:
                    registerGetCodeBtn.setText(seconds + "s");
                    seconds--;
                    if (seconds >= 0) {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        seconds = 60;
                        is_send = false;
                        registerGetCodeBtn.setText(R.string.register_code_text);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well. The countdown does
            // not depend on that.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        initVeiw();
        initEven();
    }

    private void initEven() {
        // The SDK is initialised with the app key and secret before the event handler is
        // registered, so that verification callbacks can reach eh.
        MobSDK.init(this, Constants.SHARESMS_KEY, Constants.SHARESMS_SECRET);
        SMSSDK.registerEventHandler(eh);
    }

    private void initVeiw() {
        editor = MyApplication.preferences.edit();
        title.setText(R.string.found_pwd_title);
    }

    @OnClick({R.id.go_back,R.id.lan_ya_btn, R.id.register_get_code_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.lan_ya_btn:
                // The new password is stored in a field because updatePassword is called later
                // from the SMS callback rather than here.
                new_password = new_pwd.getText().toString().trim();
                String code=registerGetCodeEidt.getText().toString().trim();
                if (TextUtils.isEmpty(new_password)||TextUtils.isEmpty(code)){
                    Toast.makeText(this,R.string.register_code_edit,Toast.LENGTH_SHORT).show();
                }else {
                    // The code is checked against uid_account, the number captured when the code
                    // was requested, not the current text of the phone field. The country code is
                    // fixed at "86".
                    SMSSDK.submitVerificationCode("86", uid_account, code);
                }
                break;
            case R.id.register_get_code_btn:
                // Ignored while a countdown is running, so repeated taps cannot start extra timers
                // or send extra code requests.
                if (!is_send){
                    uid_account=uid_phone.getText().toString().trim();
                    // Only the length and the first character are checked here. Unlike on the
                    // registration screen, there is no all-digits test.
                    if (uid_account.length()==11&&uid_account.substring(0,1).equals("1")){
                        is_send=true;
                        mHandler.sendEmptyMessage(1);
                        SMSSDK.getVerificationCode("86",uid_account);
                    }else {
                        Toast.makeText(this,R.string.register_phone_toast,Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private EventHandler eh = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    Log.i("code", "code="+event);
                    updatePassword(uid_account,new_password);

                }else if (event==SMSSDK.EVENT_GET_VERIFICATION_CODE){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ResetPwdActivity.this,R.string.register_code_state_toast,Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            } else {
                // On failure, data is cast to Throwable and its message is parsed as JSON.
                // getInt("status") throws when the key is missing, so the detail toast only
                // appears when the message carries a status. Any parsing error is caught and only
                // logged.
                String s=((Throwable)data).getMessage();
                try {
                    final JSONObject object=new JSONObject(s);
                    object.getInt("status");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(ResetPwdActivity.this, object.getString("detail"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK from calling into this activity after it is destroyed.
        // Removing all messages stops a countdown that is still running.
        SMSSDK.unregisterEventHandler(eh);
        mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Posts phone, password and method "updatePassword" as form fields. Only a "0" status saves
     * the credentials and finishes the screen. Other statuses, bad JSON and network errors all
     * show the generic failure toast.
     */
    private void updatePassword(final String phone, final String password) {
        final String url = Constants.MY_BASE_URL+"user.php";
        final Map<String,String> map = new HashMap<>();
        map.put("password",password);
        map.put("phone", phone);
        map.put("method","updatePassword");
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("RegisterActivity", "s=" + s);
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            String status = jsonObject.getString("status");
                            if (status.equals("0")) {
                                    editor.putString("password",password);
                                    editor.putString("phone_email",phone);
                                editor.commit();
                                finish();
                                Toast.makeText(ResetPwdActivity.this, R.string.reset_pwd_toast, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ResetPwdActivity.this, R.string.request_fail_toast, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ResetPwdActivity.this, R.string.request_fail_toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("RegisterActivity", "s=" + volleyError);
                Toast.makeText(ResetPwdActivity.this, R.string.request_fail_toast, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(stringRequest);
    }
}
