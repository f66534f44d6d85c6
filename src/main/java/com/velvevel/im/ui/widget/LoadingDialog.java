/*
 * Shows a modal loading dialog with the loadingDialog style and the dialog_loading layout.
 */
package com.velvevel.im.ui.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.velvevel.im.R;

public class LoadingDialog extends Dialog {

    private Context mContext;
    private ObjectAnimator progressAnimator;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Before closing, a running progress animator has all of its listeners detached and is
        // cancelled, so none of its callbacks fire after dismissal. A null or stopped animator is
        // skipped.
        if (progressAnimator != null && progressAnimator.isRunning()){
            progressAnimator.removeAllListeners();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        super.dismiss();
    }
}
