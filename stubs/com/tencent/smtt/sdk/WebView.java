// Stand-in for Tencent X5/TBS (com.tencent.smtt.sdk): the X5 WebView as the system WebView, usable from layouts.
// Only the members this app calls (loadUrl, reload, ... are the system WebView's).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
