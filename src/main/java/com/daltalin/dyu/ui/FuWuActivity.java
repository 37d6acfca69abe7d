/*
 * A service menu screen: it sets its title, and one click handler sends each of four buttons to
 * its own screen and finishes on back. initData, initEvent and getLayoutId are the hooks that
 * BaseActivity declares.
 */
package com.daltalin.dyu.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;

public class FuWuActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;

    @Override
    protected void initData() {
        title.setText(R.string.fu_wu_title);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fu_wu;
    }

    /**
     * All five ids are bound to this single method, and the switch dispatches on the clicked
     * view's id. An id added to the annotation without a case falls into default and does nothing.
     */
    @OnClick({R.id.go_back, R.id.down_instruction_btn, R.id.download_builder_btn, R.id.problem_feedback_btn, R.id.telephone_consultation_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_builder_btn:
                startActivity(new Intent(this, DownloadBuilderActivity.class));
                break;
            case R.id.telephone_consultation_btn:
                startActivity(new Intent(this, ServiceLineActivity.class));
                break;
            case R.id.problem_feedback_btn:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.down_instruction_btn:
                startActivity(new Intent(this, InstructionActivity.class));
                break;

            case R.id.go_back:
                finish();
                break;
            default:
                break;
        }
    }
}
