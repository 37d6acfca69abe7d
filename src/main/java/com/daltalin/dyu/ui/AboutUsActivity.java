/*
 * Shows a static about-us page from the app's assets in a WebView, picking the Chinese or English
 * file by the device locale, with a back button that closes the screen.
 */
package com.daltalin.dyu.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;

public class AboutUsActivity extends AppCompatActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.about_us_webview)
    WebView aboutUsWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // Only a language code of exactly "zh" loads the Chinese page; any other language, for
        // example "fr", falls back to English.
        String language = getResources().getConfiguration().locale.getLanguage();
        if (language.equals("zh")) {
            aboutUsWebview.loadUrl("file:///android_asset/about_us_zh.html");
        }else {
            aboutUsWebview.loadUrl("file:///android_asset/about_us_en.html");
        }
    }

    @OnClick(R.id.go_back)
    public void onViewClicked() {
        finish();
    }
}
