/*
 * A dialog that shows the dialog_login_loading layout in the loadingDialog style; show and dismiss
 * only pass through to the Dialog base class.
 */
package com.velvevel.im.ui.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.velvevel.im.R;

public class LoadingDialog2 extends Dialog {

    private ObjectAnimator progressAnimator;
    private Context mContext;

    public LoadingDialog2(Context context) {
        // The loadingDialog style sets the theme, and the context is kept in mContext.
        super(context, R.style.loadingDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_loading);

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
