package com.velvevel.im.ui.activity;

import com.tencent.smtt.sdk.WebView;
import com.velvevel.im.R;
import com.velvevel.im.ui.BaseActivity;

/**
 * The user agreement and privacy terms, a page shipped in the app's assets.
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_agreement;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/agreement.html");
    }
}
