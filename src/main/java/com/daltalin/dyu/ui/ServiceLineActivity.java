/*
 * Shows the support hotline page with a fixed title; the back button closes it.
 */
package com.daltalin.dyu.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;

public class ServiceLineActivity extends AppCompatActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.support_hotline_client)
    TextView supportHotlineClient;
    @BindView(R.id.support_hotline_sale)
    TextView supportHotlineSale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_line);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Only the title is set from a string resource. The hotline text views are bound but not
        // changed here.
        title.setText(R.string.fu_wu_text_4);
    }

    @OnClick(R.id.go_back)
    public void onViewClicked() {
        finish();
    }
}
