package com.velvevel.im.ui.activity;

import android.os.Bundle;

/**
 * Forgotten password: the reset mode of RegistOrFindActivity (phone, SMS code, new password).
 */
public class ForgetPwdActivity extends RegistOrFindActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(SHOW_STYLE, SHOW_FIND);
        super.onCreate(savedInstanceState);
    }
}
