/*
 * Lists instruction entries, and every entry opens LinkActivity. When the device language is not
 * Chinese, the D1 and D2 entries and their views are hidden, so only A1 remains.
 */
package com.daltalin.dyu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;

public class InstructionActivity extends AppCompatActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.instruction_a1_btn)
    TextView instructionA1Btn;
    @BindView(R.id.view_a1)
    View viewA1;
    @BindView(R.id.instruction_d1_btn)
    TextView instructionD1Btn;
    @BindView(R.id.view_d1)
    View viewD1;
    @BindView(R.id.instruction_d2_btn)
    TextView instructionD2Btn;
    @BindView(R.id.view_d2)
    View viewD2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        title.setText(R.string.fu_wu_text_1);
        // This compares the locale's language code only. For example, both zh-CN and zh-TW keep
        // all three entries.
        String language = getResources().getConfiguration().locale.getLanguage();
        //判断是否是中文
        if (!language.equals("zh")) {
            instructionD1Btn.setVisibility(View.GONE);
            viewD1.setVisibility(View.GONE);
            instructionD2Btn.setVisibility(View.GONE);
            viewD2.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.go_back, R.id.instruction_a1_btn, R.id.instruction_d1_btn, R.id.instruction_d2_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.instruction_a1_btn:
                startActivity(new Intent(this, LinkActivity.class));
                break;
            case R.id.instruction_d1_btn:
                startActivity(new Intent(this, LinkActivity.class));
                break;
            case R.id.instruction_d2_btn:
                startActivity(new Intent(this, LinkActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the given address in any app that handles ACTION_VIEW for that URI. startActivity
     * throws ActivityNotFoundException if no app can handle it.
     */
    public void tiaowan(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }
}
