/*
 * Second step of sign-up: sends an SMS verification code to the number passed in the uid_account
 * extra and checks the code the user types. Pressing the get-code button starts a countdown on
 * mHandler and requests a code. While the countdown runs, is_send blocks further requests. The SMS
 * SDK is set up and eh registered in initEven, and eh is unregistered in onDestroy. eh reports
 * results through toasts, and after a successful submit it stores send_code = true and closes the
 * screen.
 */
package com.daltalin.dyu.ui;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.Constants;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.mob.MobSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeActivity extends AppCompatActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.register_get_code_eidt)
    EditText registerGetCodeEidt;
    @BindView(R.id.register_get_code_btn)
    TextView registerGetCodeBtn;
    @BindView(R.id.register_btn)
    Button registerBtn;

    private String uid_account;

    /**
     * True from a code request until the countdown ends, so repeated taps cannot request another
     * code.
     */
    private boolean is_send = false;
    private int seconds = 60;
    private SharedPreferences.Editor editor;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message-1 tick shows seconds and then schedules the next tick 1000 ms later,
            // until seconds drops below 0.
            switch (msg.what) {
                case 1:
                    registerGetCodeBtn.setText(seconds + "s");
                    seconds--;
                    if (seconds >= 0) {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // Restoring 60 and clearing is_send lets the next tap start a full
                        // countdown. The button counts 60s, 59s and so on; on the tick that shows
                        // 0s, the same tick restores the original text.
                        seconds = 60;
                        is_send =false;
                        registerGetCodeBtn.setText(R.string.register_code_text);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        initView();
        initEven();
    }

    private void initEven() {
        // 启动短信验证sdk
        MobSDK.init(this, Constants.SHARESMS_KEY, Constants.SHARESMS_SECRET);
        // 注册一个事件回调
        SMSSDK.registerEventHandler(eh);
    }

    private void initView() {
        editor = MyApplication.preferences.edit();
        title.setText(R.string.register_verification_title);

        final Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, uid_account stays null and that null is what gets sent to
            // the SMS calls.
            uid_account = intent.getStringExtra("uid_account");
        }
    }


    @OnClick({R.id.go_back, R.id.register_get_code_btn, R.id.register_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.register_get_code_btn:
                if (!is_send) {

                    // is_send is set before any request goes out, so a second tap during the same
                    // handler pass is already blocked.
                    is_send = true;
                    mHandler.sendEmptyMessage(1);
                    SMSSDK.getVerificationCode("86", uid_account);
                }
                break;
            case R.id.register_btn:
                String code = registerGetCodeEidt.getText().toString().trim();
                // An empty or blank code is never submitted.
                if (!TextUtils.isEmpty(code)) {
                    SMSSDK.submitVerificationCode("86", uid_account, code);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 回调验证
     */
    private EventHandler eh = new EventHandler() {

        @Override
        public void afterEvent(int event, int result, Object data) {

            if (result == SMSSDK.RESULT_COMPLETE) {
                // 回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功
                    Log.i("code", "code=" + event);
                    // commit writes the flag synchronously, before finish closes the screen.
                    editor.putBoolean("send_code", true).commit();
                    finish();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // Toasts are posted through runOnUiThread, so they are shown on the main
                    // thread whatever thread delivers this callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(GetCodeActivity.this, R.string.register_code_state_toast, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } else {
                // On failure, the Throwable's message is parsed as JSON and its "detail" text is
                // shown. If the message is not JSON or lacks "status", the catch only prints the
                // stack trace and no toast appears.
                String s = ((Throwable) data).getMessage();

                try {
                    final JSONObject object = new JSONObject(s);
                    int status = object.getInt("status");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                Toast.makeText(GetCodeActivity.this, object.getString("detail"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    //验证码或者电话号码不对
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eh);
        // Pending countdown ticks are dropped so that they stop touching the button after the
        // screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
