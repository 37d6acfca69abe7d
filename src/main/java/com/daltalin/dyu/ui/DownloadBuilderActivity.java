/*
 * Shows the app's download address and opens it on a button tap. The label and the button both use
 * Constants.APK_URL, so what is shown is always what is opened.
 */
package com.daltalin.dyu.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.baseUtils.Constants;

/**
 * Shows where the app is downloaded and opens that address in a browser.
 */
public class DownloadBuilderActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.download_url_text)
    TextView downloadUrlText;

    @Override
    protected void initData() {
        title.setText(R.string.download_builder_title);
        downloadUrlText.setText(Constants.APK_URL);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_builder;
    }

    @OnClick({R.id.go_back, R.id.download_open_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_open_btn:
                // ACTION_VIEW with the parsed address lets the system choose the app that opens
                // it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APK_URL)));
                break;
            case R.id.go_back:
                finish();
                break;
            default:
                break;
        }
    }
}
