/*
 * The view, named PasswordView2, gets a password-updated callback and loading control. The
 * presenter declares nothing.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface PasswordContract {
    interface PasswordView2 extends BaseView{
        void updatePasswordSuccess();

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface PasswordPresenter extends Presenter{

    }
}
