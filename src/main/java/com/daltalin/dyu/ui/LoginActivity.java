/*
 * Signs a user in with a phone number or email and password by posting a form to the server's
 * user.php, and also offers WeChat authorisation, registration and password recovery. Clicks
 * arrive in onViewClicked, which sends the login button through login_phone_email to post; the
 * Volley response listener then writes the returned profile into the shared preferences and closes
 * the screen. onResume copies the saved account and password back into the input fields, so a
 * successful login pre-fills the next visit. dispatchTouchEvent hides the soft keyboard when a
 * press lands outside the focused text field.
 */
package com.daltalin.dyu.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.UserInfo;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.Constants;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.baseUtils.VolleySingleton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.login_skip)
    TextView loginSkip;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.register_btn)
    TextView registerBtn;
    @BindView(R.id.login_account)
    EditText loginAccount;
    @BindView(R.id.login_pwd)
    EditText loginPwd;
    @BindView(R.id.login_unforget_btn)
    TextView loginUnforgetBtn;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.login_qq_image)
    ImageView loginQqImage;
    @BindView(R.id.login_wechat_image)
    ImageView loginWechatImage;
    @BindView(R.id.activity_login)
    FrameLayout activityLogin;
    @BindView(R.id.found_cancel_btn)
    TextView found_cancel_btn;
    @BindView(R.id.found_phone_account_btn)
    TextView found_phone_account_btn;
    @BindView(R.id.found_email_account_btn)
    TextView found_email_account_btn;
    @BindView(R.id.found_pwd_liner)
    LinearLayout found_pwd_liner;
    @BindView(R.id.login_progress)
    RelativeLayout loginProgress;
    //login minianime
    @BindView(R.id.login_jia_zai)
    ImageView loginJiaZai;
    private String TAG = LoginActivity.class.getName();
    /**
     * Taken from MyApplication in initView, which also opens editor, so both stay null until
     * onCreate has run; onResume and the response listener rely on that order.
     */
    private SharedPreferences preferences;
    private UserInfo mUserInfo;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApplication.addActivity(this);
        // bind must follow setContentView because it looks the @BindView ids up in the layout just
        // set; initView then uses title, which is null before binding.
        ButterKnife.bind(this);
        initView();
        initEven();

    }

    private void initEven() {

    }

    private void initView() {
        preferences = MyApplication.preferences;
        editor = preferences.edit();
        title.setText(R.string.login_title);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refilled on every resume from keys that a successful login writes; missing keys give
        // empty fields.
        loginAccount.setText(preferences.getString("phone_email", ""));
        loginPwd.setText(preferences.getString("password", ""));
    }

    @OnClick({R.id.go_back, R.id.login_unforget_btn, R.id.login_btn, R.id.register_btn, R.id.login_qq_image,
            R.id.found_cancel_btn, R.id.login_wechat_image, R.id.found_phone_account_btn,
            R.id.found_email_account_btn
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back:

                finish();
                break;
            case R.id.register_btn:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_btn:
                login_phone_email();
                break;

            case R.id.login_unforget_btn:
                // The recovery panel stays open until one of its three buttons hides it; the phone
                // and email choices hide it before opening their reset screens, so it is closed on
                // return.
                found_pwd_liner.setVisibility(View.VISIBLE);
                break;

            case R.id.login_wechat_image:

                loginToWeiXin();

                break;

            case R.id.found_email_account_btn:
                found_pwd_liner.setVisibility(View.GONE);
                startActivity(new Intent(LoginActivity.this, ResetPwdActivity.class));
                break;
            case R.id.found_phone_account_btn:
                found_pwd_liner.setVisibility(View.GONE);
                startActivity(new Intent(LoginActivity.this, FoundPwdActivity.class));
                break;
            case R.id.found_cancel_btn:
                found_pwd_liner.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 手机邮箱登录
     */
    private void login_phone_email() {
        String account = loginAccount.getText().toString().trim();
        String password = loginPwd.getText().toString().trim();
        // Both values were trimmed, so input made only of spaces counts as empty and shows the
        // toast without sending any request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_email_phone_taost, Toast.LENGTH_SHORT).show();
        } else {
            if (Pattern.compile("[0-9]*").matcher(account).matches()) {
                post(account,password,1);
            } else {
                post(account,password,3);
            }
        }
    }

    /**
     * 微信登录
     */
    private void loginToWeiXin() {
        // The request is sent only when the WeChat client is installed; otherwise a toast appears.
        // This class does not read the authorisation reply.
        IWXAPI mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mApi.registerApp("YOUR_WECHAT_APP_ID");
        // send oauth request
        if (mApi != null && mApi.isWXAppInstalled()) {

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_微信登录";
            mApi.sendReq(req);

        } else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * status 为0表示成功
     */

    private void post(final String account, final String nike, final int type) {
        // type selects the form fields and server method: 1 sends phone and password with cLogin,
        // 2 sends QQ and nickName with loginQQ, and 3 sends email and password with login. The
        // second argument is a password for 1 and 3 and a nickname for 2. Any other type leaves
        // the map empty.
        String url = Constants.MY_BASE_URL + "user.php";

        final HashMap<String, String> map = new HashMap<String, String>();
        if (type == 1) {
            map.put("phone", account);
            map.put("password", nike);
            map.put("method", "cLogin");
        } else if (type == 2) {
            map.put("QQ", account);
            map.put("nickName", nike);
            map.put("method", "loginQQ");
        } else if (type == 3) {
            map.put("email", account);
            map.put("password", nike);
            map.put("method", "login");
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("status");
                    // Only status "0" counts as success. Each getString throws JSONException when
                    // its key is absent, which the catch below absorbs, so a success reply missing
                    // any of these fields saves nothing and leaves the activity open.
                    if (status.equals("0")) {
                        Log.d(TAG, "s==s==s login success");
                        String picture_path = object.getString("portraitUrl");
                        String nickName = object.getString("nickName");
                        String password = object.getString("password");
                        String userId = object.getString("id");
                        String token = object.getString("token");
                        String sex = object.getString("sex");
                        String birthday = object.getString("age");
                        String picture_paths = Constants.MY_BASE_PIC_URL + picture_path;
                        Log.i("picture_paths", "picture_paths=" + picture_paths);
                        // Profile fields are rewritten only when the returned id differs from the
                        // stored one, so a repeat login by the same user keeps the stored values.
                        // Clearing "picture path" for a new user makes PersonCenterActivity fall
                        // back to the network portrait instead of the previous user's local file.
                        if (!userId.equals(preferences.getString("id", ""))) {
                            editor.putString("name", nickName);
                            editor.putString("password", password);
                            editor.putString("id", userId);
                            editor.putString("token", token);
                            editor.putString("sex", sex);
                            editor.putString("birthday", birthday);
                            editor.putString("picture path", "");
                            if (type == 1) {
                                editor.putString("phone_email", object.getString("phone"));
                            } else if (type == 3) {
                                editor.putString("phone_email", object.getString("email"));
                            } else {
                                editor.putString("login_type", "qq");
                            }
                        }
                        // The portrait URL and the login flag are written on every success. commit
                        // stores them before finish, so the screen underneath sees islogin true
                        // when it resumes.
                        editor.putString("picture path internet", picture_paths);
                        editor.putBoolean("islogin", true); //用来判断app是否登录
                        editor.commit();

                        LoginActivity.this.finish();

                    } else {
                        // A non-zero status shows a toast only for phone or email logins; a failed
                        // type 2 login shows nothing.
                        if (type == 1) {
                            Toast.makeText(LoginActivity.this, R.string.login_phone_pwd_error, Toast.LENGTH_LONG).show();
                        } else if (type == 3) {
                            Toast.makeText(LoginActivity.this, R.string.login_email_pwd_error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley sends both network failures and HTTP error codes here, and they all get
                // the same generic toast.
                Toast.makeText(LoginActivity.this, R.string.request_fail_toast, Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(stringRequest);
    }

    /**
     * 获取MotionEvent（触摸事件）,然后通过getCurrentFocus()获取Focus，与EditText做对比
     * 若当前Focus是EditText，但是当前点击位置没点击到EditText，则隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press checks the keyboard; the event still goes on through super, so the tapped
        // view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, since isShouldHideInput returns true only for a non-null
                    // EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the press lies outside its
     * rectangle in window coordinates. The comparisons are strict, so a press exactly on an edge
     * counts as outside. Example: a field at left 40, top 200, size 600x100 spans to 640 and 300;
     * a press at (100,250) keeps the keyboard, while one at (100,350) hides it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
