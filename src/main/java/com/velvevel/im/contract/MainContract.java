package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

/**
 * Shares startMainActivity() and showOrCloseDialog(boolean) signatures with LoginView, so one
 * method each serves both.
 */
public interface MainContract {
    interface MainView extends BaseView{
        void startMainActivity();
        void showOrCloseDialog(boolean isDismiss);
    }
    interface MainPresenter extends Presenter{

    }
}
