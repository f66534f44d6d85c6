/*
 * Declares a view contract with only a dialog toggle and a success callback, plus a presenter
 * contract that adds nothing to Presenter.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface AuthCodeSuccessContract {

    interface AuthCodeSuccessView extends BaseView{
        void showOrCloseDialog(boolean isDismiss);
        void resultAuthCodeSuccess();
    }
    interface AuthCodeSuccessPresenter extends Presenter{

    }
}
