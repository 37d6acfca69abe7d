/*
 * Screen for changing the signed-in user's password. initView loads the stored password and user
 * id from the shared preferences. The confirm button checks the three fields in order before
 * calling resetPwd. resetPwd posts the change to the server. On a status of "0" it saves the new
 * password locally, opens the login screen, and closes both the person-settings screen and itself.
 */
package com.daltalin.dyu.more;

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
import com.daltalin.dyu.ui.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ModityPwdActivity extends AppCompatActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.modity_pwd_jiu)
    EditText modityPwdJiu;
    @BindView(R.id.modity_pwd_xin)
    EditText modityPwdXin;
    @BindView(R.id.modity_pwd_agin_xin)
    EditText modityPwdAginXin;
    @BindView(R.id.modity_pwd_btn)
    Button modityPwdBtn;
    @BindView(R.id.activity_modity_pwd)
    LinearLayout activityModityPwd;
    private SharedPreferences preferences;
    /**
     * Stored password and user id are loaded once in initView. Every later comparison uses these
     * copies.
     */
    private String pwd;
    private String id;
    private String old_pwd;
    private String new_pwd;
    private String conf_pwd;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so that the bound views exist when
        // initView uses title.
        setContentView(R.layout.activity_modity_pwd);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        title.setText(R.string.modity_pwd_title);
        preferences = MyApplication.preferences;
        pwd = preferences.getString("password", "");
        id = preferences.getString("id", "");
    }

    @OnClick({R.id.go_back, R.id.modity_pwd_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.modity_pwd_btn:
                Log.i("pwd", "pwd check");
                // Trimming means leading and trailing spaces are not part of any password that is
                // compared or sent.
                old_pwd = modityPwdJiu.getText().toString().trim();
                new_pwd = modityPwdXin.getText().toString().trim();
                conf_pwd = modityPwdAginXin.getText().toString().trim();
                // Checks run in order: all fields filled, new equals confirm, old equals stored.
                // The server is contacted only when all three pass.
                if (TextUtils.isEmpty(old_pwd) || TextUtils.isEmpty(new_pwd) || TextUtils.isEmpty(conf_pwd)) {
                    Toast.makeText(this, R.string.register_toast_text3, Toast.LENGTH_SHORT).show();
                } else if (!new_pwd.equals(conf_pwd)) {
                    Toast.makeText(this, R.string.register_toast_text1, Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(old_pwd)) {
                    Toast.makeText(this, R.string.modity_pwd_jiu_error_toast, Toast.LENGTH_SHORT).show();
                } else {
                    resetPwd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求网络，重置密码
     */
    private void resetPwd() {
        String url = Constants.MY_BASE_URL + "user.php";
        // Final so that the anonymous request's getParams can return it. Volley sends these as
        // form parameters of the POST body.
        final Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("oldPassword", old_pwd);
        map.put("password", new_pwd);
        map.put("method", "resetPassword");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
//                        成功返回0
                    if (status.equals("0")) {
                        Log.d("RegisterActivity", "s=sss" + response);
                        editor = preferences.edit();
                        // The saved password is updated only after the server accepts the change,
                        // so the local copy matches the new one.
                        editor.putString("password", new_pwd);
                        editor.commit();
                        Intent intent = new Intent(ModityPwdActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Closes the person-settings screen through its static instance, so it is
                        // not returned to after logging in again.
                        PersonSettingActivity.personSettingActivity.finish();
                        finish();
                    } else {
                        Toast.makeText(ModityPwdActivity.this, R.string.modity_pwd_jiu_error_toast, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ModityPwdActivity.this, R.string.request_fail_toast, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ModityPwdActivity.this, R.string.request_fail_toast, Toast.LENGTH_LONG).show();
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
