/*
 * Handles account sign-up. It checks the entered nickname, account and password, then takes one of
 * two paths. An email account is posted to the server right away. A mobile number first goes to
 * GetCodeActivity, and is posted from onResume once the stored send_code flag is true. The
 * nickname, account and password are kept in fields between those two steps. register builds the
 * POST form. On a "0" status it saves the credentials to the shared MyApplication preferences and
 * closes the screen.
 */
package com.daltalin.dyu.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.Constants;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.baseUtils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.user_nikename_text)
    EditText user_nikename_text;
    @BindView(R.id.jiu_mi_ma)
    EditText account;
    @BindView(R.id.xin_mi_ma)
    EditText password;
    @BindView(R.id.again_xin_mi_ma)
    EditText re_password;
    @BindView(R.id.lan_ya_btn)
    Button register_btn;
    @BindView(R.id.pwd_setting)
    LinearLayout pwdSetting;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Filled by set_register and read again in onResume, so the values typed before leaving for
     * the code screen are still there when the user comes back.
     */
    private String uid_password, uid_account, nikename;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        preferences = MyApplication.preferences;
        // A single editor is kept for the life of the screen. register's success callback writes
        // the credentials through it, and onResume clears the send_code flag through it.
        editor = MyApplication.preferences.edit();
        title.setText(R.string.regsiter_title);
    }

    @OnClick({R.id.go_back, R.id.lan_ya_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.lan_ya_btn:
                set_register();

                break;
        }
    }

    private void set_register() {
        // Every field is trimmed before checking, so input made only of spaces counts as empty and
        // gets the same toast as a blank field.
        nikename = user_nikename_text.getText().toString().trim();
        uid_account = account.getText().toString().trim();
        uid_password = password.getText().toString().trim();
        String uid_re_password=re_password.getText().toString().trim();
        if (TextUtils.isEmpty(nikename)||TextUtils.isEmpty(uid_account)||
                TextUtils.isEmpty(uid_password)||TextUtils.isEmpty(uid_re_password)){
            Toast.makeText(this, R.string.login_email_phone_taost, Toast.LENGTH_SHORT).show();
        }else {
            if (!uid_password.equals(uid_re_password)){
                Toast.makeText(this, R.string.regsiter_pwd_differ_toast, Toast.LENGTH_SHORT).show();
            }else {
                // Any account containing "@" is treated as an email and registered at once as type
                // 1, with no further format check.
                if (uid_account.contains("@")){
                    register(nikename,uid_account,uid_password,1);
                }else {
                    // The pattern "[0-9]*" would also match an empty string, but empty input was
                    // already rejected above. So here it only rules out accounts with non-digit
                    // characters.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    if (!pattern.matcher(uid_account).matches()){
                        Toast.makeText(this, R.string.regsiter_account_error_toast, Toast.LENGTH_SHORT).show();
                    }else {
                        // Example: "13800000000" has 11 digits and starts with "1", so the user is
                        // sent on to the code screen. "12345" is all digits but too short, and
                        // "23800000000" starts with the wrong digit; both get the account-error
                        // toast.
                        if (uid_account.length()==11&&uid_account.substring(0,1).equals("1")){
                            startActivity(new Intent(this,GetCodeActivity.class).putExtra("uid_account",uid_account));
                        }else {
                            Toast.makeText(this,R.string.regsiter_account_error_toast,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onResume","onResume=true");
        // Runs on every resume, including the first one after onCreate. Phone registration only
        // fires when the stored send_code flag is true and an account and password were captured
        // earlier by set_register.
        if (preferences.getBoolean("send_code",false)&&!TextUtils.isEmpty(uid_account)&&!TextUtils.isEmpty(uid_password)){
            // The flag is cleared before the request is sent, so a later resume does not register
            // the same phone number a second time.
            editor.putBoolean("send_code",false).commit();
            register(nikename,uid_account,uid_password,2);
        }
    }

    /**
     * Type 1 sends the account under "email" with method "register". Any other type sends it under
     * "phone" with method "cRegister". The email parameter holds whichever kind of account was
     * entered.
     */
    private void register(String nickName, final String email, final String password, final int Type) {
        final String url = Constants.MY_BASE_URL+"user.php";
        final Map<String,String> map = new HashMap<>();
        map.put("password",password);
        if (Type==1){
            map.put("email", email);
            map.put("method","register");
        }else {
            map.put("phone", email);
            map.put("method","cRegister");
        }
        map.put("nickName",nickName);

        Log.d("RegisterActivity", "s=" + email);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("RegisterActivity", "s=" + s);
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            String status = jsonObject.getString("status");
                            // Only the string "0" counts as success. Any other status shows the
                            // account-exists toast. A body that is not JSON, or has no "status"
                            // key, throws JSONException and shows the generic failure toast
                            // instead.
                            if (status.equals("0")) {
                                editor.putString("password",password);
                                editor.putString("phone_email",email);
                                editor.commit();
                                finish();
                            }else {
                                Toast.makeText(RegisterActivity.this, R.string.register_exist_toast, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RegisterActivity.this, R.string.request_fail_toast, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("RegisterActivity", "s=" + volleyError);
                Toast.makeText(RegisterActivity.this, R.string.request_fail_toast, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads the form fields for the POST body from getParams, so the map built
                // above becomes the request body.
                return map;
            }
        };
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(stringRequest);
    }
}
