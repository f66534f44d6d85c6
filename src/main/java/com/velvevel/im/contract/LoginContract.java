/*
 * Spans login, registration and password reset by SMS code. The presenter requests a code for a
 * phone number and an int type, registers, and resets the password. The view gets a code message
 * per purpose, countdown ticks with start and end, dialog toggles and success callbacks.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface LoginContract {
    interface LoginView extends BaseView{
        void startMainActivity();
        void showOrCloseDialog(boolean isDismiss);
        void resultSmsLoginCode(String msg);
        void timeCount(int seconds);
        void timeCountStart();
        void timeCountEnd();

        void resultSmsRegistCode(String msg);
        void resultSmsChangePwdCode(String msg);
        void registSuccess();
        void resetPwdSuccess();
        void showLoginDialog(boolean isDismiss);
    }
    interface LoginPresenter extends Presenter{
        void requestAuthCode(String phoneNum, int type);
        /**
         * Both resetPassword and regist here take the code before the password.
         * SmsRegisterContract puts the password before the code, so arguments must not be carried
         * over between the two unchanged.
         */
        void resetPassword(String phoneNum, String code, String newPwd);
        void regist(String phoneNum, String code, String pwd);
    }
}
