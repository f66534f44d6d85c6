/*
 * Hosts a web page from the configured server where the user picks a group type, and the page
 * calls back through a JavaScript bridge named "android". setGroupType opens CreatGroupActivity
 * with the chosen type, and this screen closes when that one returns result code 1002.
 * showWebError reveals the error text. The two client objects tie the progress bar to page loading
 * and turn page alerts into native dialogs, and a guide overlay is shown on first launch only.
 */
package com.velvevel.im.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.GroupInfoView;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.until.SharedPrefs;

public class GroupTypeActivity extends PresenterActivity<Object> implements GroupInfoView{
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.tv_error)
    TextView tv_error;
    @BindView(R.id.rl_guide)
    RelativeLayout rl_guide;

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_type;
    }

    @Override
    protected void initInject() {

    }

    @Override
    protected void initEventAndData() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置要加载的网页
        webview.loadUrl(SharedPrefs.getString("server_url", getString(R.string.server_url)) + "phonePort/selectType.html");
        // 供js调用的java接口
        webview.addJavascriptInterface(this, "android");
        // 支持弹出对话框
        webview.setWebChromeClient(webChromeClient);
        // 支持网页跳转
        webview.setWebViewClient(webViewClient);
        // 对WebView进行属性设置
        WebSettings settings = webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上不加载混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 开启js
        settings.setJavaScriptEnabled(true);
        // 允许加载网络图片
        settings.setBlockNetworkImage(false);
        // Every load goes to the network, so page changes on the server show up without clearing a
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置可以缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // The flag defaults to true, so the guide appears the first time. It is written false at
        // once, so the guide shows only once even if the user leaves without dismissing it.
        if (SharedPrefs.getBoolean("guide_view_create_group_2", true)) {
            rl_guide.setVisibility(View.VISIBLE);
            SharedPrefs.put("guide_view_create_group_2",false);
            rl_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_guide.setVisibility(View.GONE);
                }
            });
        }
    }

    // 设置加载进度
    private WebViewClient webViewClient = new WebViewClient() {
        /**
         * 页面的加载完成
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // The null checks guard against callbacks that arrive after the bound views have been
            // cleared.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webview", "拦截url:" + url);
            // The default returns false, so links keep loading inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate problem cancels the load instead of proceeding.
            handler.cancel();
        }

    };
    // 设置对话框
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            // The result is confirmed as soon as the dialog is shown, so the script goes on
            // without waiting for the tap. Returning true stops the WebView from showing its own
            // alert.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webview", "网页标题:" + title);
        }

        // 设置加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                // newProgress runs from 0 to 100, matching the bar's default maximum.
                progressBar.setProgress(newProgress);
            }
        }
    };


    /**
     * js调用的方法,和h5指定的方法 setGroupType 对应
     * result 参数是h5返回的组group类型
     */
    @JavascriptInterface
    public void setGroupType(String result) {
        // The page's type string is forwarded unchanged in the TYPE_DATA extra. Request code 1001
        // is the one onActivityResult matches.
        Intent intent = new Intent(this, CreatGroupActivity.class);
        intent.putExtra(CreatGroupActivity.TYPE_DATA, result);
        startActivityForResult(intent,1001);
        // js接口在非UI线程调用
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_guide.setVisibility(View.GONE);
            }
        });
    }


    @JavascriptInterface
    public void showWebError(String result) {
        // The page calls this off the UI thread, so the error view is shown through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_error.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only CreatGroupActivity's reply with result code 1002 closes this screen. Any other
        // result leaves the picker open.
        if (requestCode == 1001 && resultCode == 1002){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showError(String errorMsg) {

    }
}
