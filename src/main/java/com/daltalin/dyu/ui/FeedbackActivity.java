/*
 * Sends the user's feedback text to the server. The text is checked for emptiness on the button
 * tap. It is then posted with the stored token through the shared Volley queue, and the reply's
 * status decides between a thank-you and a failure message.
 */
package com.daltalin.dyu.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.baseUtils.Constants;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.baseUtils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈: sends the text to the server with the user's token.
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.feedback_edit)
    EditText feedbackEdit;

    @Override
    protected void initData() {
        title.setText(R.string.feedback_title);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @OnClick({R.id.go_back, R.id.feedback_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.feedback_btn:
                // trim() makes text of only spaces count as empty, so it is refused with a toast
                // instead of being sent.
                String content = feedbackEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, R.string.feedback_empty_toast, Toast.LENGTH_SHORT).show();
                } else {
                    sendFeedback(content);
                }
                break;
        }
    }

    private void sendFeedback(String content) {
        String url = Constants.MY_BASE_URL + "user.php";
        final Map<String, String> map = new HashMap<>();
        // The token comes from shared preferences. When no one is logged in it is an empty string,
        // and the server decides what to do with that.
        map.put("token", MyApplication.preferences.getString("token", ""));
        map.put("content", content);
        // The same user.php address serves several requests; the "method" field picks this one.
        map.put("method", "feedback");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Only a status of "0" counts as success; any other value shows the failure
                    // toast. A reply that is not JSON or lacks "status" throws JSONException, so
                    // only a stack trace is printed and no toast appears.
                    if (new JSONObject(s).getString("status").equals("0")) {
                        Toast.makeText(FeedbackActivity.this, R.string.feedback_ok_toast, Toast.LENGTH_SHORT).show();
                        // The screen closes only after success, so after a failure the typed text
                        // is still there to retry.
                        finish();
                    } else {
                        Toast.makeText(FeedbackActivity.this, R.string.feedback_fail_toast, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            // Volley calls getParams to build the form body of the POST. The map is final so this
            // anonymous class can return it.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        // Volley delivers both listeners on the main thread, so the toasts and finish() run there.
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(stringRequest);
    }
}
