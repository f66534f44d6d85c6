/*
 * Declares a view contract with dialog toggles, auth-code result callbacks and a call that starts
 * the main screen with a photo URL. Its presenter contract adds nothing to Presenter.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface AuthCodeContract {
    interface AuthCodeView extends BaseView{
        void startMainActivity(String photoUrl);
        void showOrCloseDialog(boolean isDismiss);

        void resutTextAuthCodeSuccess(String msg);

        void resultAuthCodeSuccess();

        void showLoginDialog(boolean isDismiss);

    }
    interface AuthCodePresenter extends Presenter{

    }
}
