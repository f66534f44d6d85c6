/*
 * Declares the same two view signatures as AuthCodeSuccessContract, a dialog toggle and a success
 * notice, with an empty presenter.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface DialogAuthContract {
    interface DialogAuthView extends BaseView{
        void showOrCloseDialog(boolean isDismiss);
        void resultAuthCodeSuccess();

    }
    interface DialogAuthPresenter extends Presenter{

    }
}
