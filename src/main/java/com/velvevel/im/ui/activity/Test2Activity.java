/*
 * Shows the test2 layout, with status bar setup enabled and no further initialisation.
 */
package com.velvevel.im.ui.activity;

import com.velvevel.im.R;
import com.velvevel.im.ui.BaseActivity;

public class Test2Activity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.test2;
    }

    @Override
    protected void init() {

    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

}
