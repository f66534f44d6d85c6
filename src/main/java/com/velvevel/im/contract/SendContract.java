/*
 * The view gets one send success callback and loading dialog control. The presenter adds nothing.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface SendContract {
    interface SendView extends BaseView{
        void sendSuccess();
        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface SendPresenter extends Presenter{

    }
}
