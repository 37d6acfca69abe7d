/*
 * Opens the bundled instruction manual in a PDF view.
 */
package com.daltalin.dyu.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltalin.dyu.R;
import com.joanzapata.pdfview.PDFView;

/**
 * Shows the instruction manual bundled in the app assets.
 */
public class LinkActivity extends AppCompatActivity {

    @BindView(R.id.webview_link)
    WebView webviewLink;
    @BindView(R.id.pdf_view)
    PDFView pdf_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        ButterKnife.bind(this);
        // The name must match a file in the app's assets folder.
        pdf_view.fromAsset("instruction_manual.pdf").load();
    }
}
