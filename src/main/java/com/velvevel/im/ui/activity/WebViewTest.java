/*
 * Opens the agreement layout, takes its webview as the smtt SDK WebView, loads one fixed external
 * page and reloads it straight away.
 */
package com.velvevel.im.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velvevel.im.R;
import com.tencent.smtt.sdk.WebView;

public class WebViewTest extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        webView = findViewById(R.id.webview);

        webView.loadUrl("https://www.baidu.com");

        webView.reload();
    }

}
