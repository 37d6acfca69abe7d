/*
 * Asks the server to mail a new password to the address the user types. A tap on the send button
 * checks the field, shows a spinner and posts the request. The reply either swaps the form for a
 * hint panel or shows a toast. The two LinearLayouts act as two states of one screen: the form
 * before success and the hint after it.
 */
package com.daltalin.dyu.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱找回密码: the server mails a new password to a known address.
 */
public class FoundPwdActivity extends AppCompatActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    /**
     * The field the user types the email address into.
     */
    @BindView(R.id.jiu_mi_ma)
    EditText uid_email_edit;
    /**
     * The send button.
     */
    @BindView(R.id.lan_ya_btn)
    Button lanYaBtn;
    @BindView(R.id.send_progress)
    ProgressBar send_progress;
    /**
     * Hidden until the server accepts the address, then shown in place of send_email_liner.
     */
    @BindView(R.id.hint_liner)
    LinearLayout hint_liner;
    @BindView(R.id.send_email_liner)
    LinearLayout send_email_liner;
    /**
     * Shown on the hint panel; it closes the screen as the back arrow does.
     */
    @BindView(R.id.found_email_btn)
    Button found_email_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_pwd);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        title.setText(R.string.found_pwd_title);
    }

    @OnClick({R.id.go_back, R.id.lan_ya_btn, R.id.found_email_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Falls through, so the back arrow and found_email_btn both just finish().
            case R.id.go_back:
            case R.id.found_email_btn:
                finish();
                break;
            case R.id.lan_ya_btn:
                // Surrounding spaces are trimmed, so an address of only spaces is refused before
                // any request.
                String email = uid_email_edit.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, R.string.found_pwd_empty_toast, Toast.LENGTH_SHORT).show();
                } else {
                    findPassword(email);
                }
                break;
        }
    }

    private void findPassword(String email) {
        String url = Constants.MY_BASE_URL + "user.php";
        final Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("method", "findPassword");
        // The spinner is shown before queueing the request. Both the success and the error
        // callback hide it, so it does not stay up after any reply or network error.
        send_progress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                send_progress.setVisibility(View.GONE);
                try {
                    // Status "0" means the mail was sent. Any other status means the server did
                    // not take the address and shows found_pwd_unknown_toast.
                    if (new JSONObject(s).getString("status").equals("0")) {
                        send_email_liner.setVisibility(View.GONE);
                        hint_liner.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(FoundPwdActivity.this, R.string.found_pwd_unknown_toast, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON leaves the form as it was, with the spinner already
                    // hidden.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the spinner is hidden; the form stays for another try.
                send_progress.setVisibility(View.GONE);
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
