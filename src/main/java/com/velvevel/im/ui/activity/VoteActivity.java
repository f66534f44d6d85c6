/*
 * Shows the voting web page in a WebView, with a back button that closes the screen. The address
 * is the stored server URL, or the string resource when none is stored, with voting.html appended.
 * At each page start the client writes the stored token into sessionStorage and reloads once so
 * the page runs with it, and a second after each finished load it adds a webview class to the
 * body. JavaScript alerts appear as native dialogs, and pages with certificate errors are not
 * loaded.
 */
package com.velvevel.im.ui.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.ui.BaseActivity;
import com.velvevel.im.until.SharedPrefs;

public class VoteActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @Override
    protected void init() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The base URL must end with a slash, because voting.html is appended with no separator.
        webview.loadUrl(SharedPrefs.getString("server_url", getString(R.string.server_url)) + "voting.html");
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(webViewClient);

        WebSettings webSetting = webview.getSettings();
        // setMixedContentMode exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        // Every load goes to the network and never uses the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setSupportZoom(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_vote;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {

        // 不支持js的alert弹窗，需要自己监听然后通过dialog弹窗
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(webView.getContext());
            localBuilder.setMessage(message).setPositiveButton("确定", null);
            localBuilder.setCancelable(false);
            localBuilder.create().show();

            //注意:
            //必须要这一句代码:result.confirm()表示:
            //处理结果为确定状态同时唤醒WebCore线程
            //否则不能继续点击按钮
            result.confirm();
            // Returning true tells the WebView the alert was handled here, so it shows no dialog
            // of its own.
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("tester", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };

    /**
     * Limits the reload to one: the reload starts the page again, which calls onPageStarted again,
     * and without the flag each start would trigger another reload.
     */
    private boolean isFirst = true;
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl("javascript:document.body.classList.add('webview');");
                }
            }, 1000);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //注入本地token

            String lomaToken = SharedPrefs.getString("loma_token", "");
            // With no stored token nothing is injected and the page is not reloaded.
            if (!TextUtils.isEmpty(lomaToken)) {
                view.loadUrl("javascript:sessionStorage.setItem('im15_user','" + lomaToken + "');");
                if (isFirst) {
                    view.reload();
                    isFirst = false;
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i("tester", "拦截url:" + url);

            // Only logs the URL; the default returns false, so the WebView loads it itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts any page whose certificate fails to verify.
            handler.cancel();
        }
    };


}
