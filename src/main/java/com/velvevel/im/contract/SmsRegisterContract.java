/*
 * Covers SMS-code registration and password reset with a countdown. The presenter declares
 * getSmsEventBus and countdown as separate calls, requests codes by mobile and int type, and
 * registers or resets. The view gets code messages, countdown ticks with start and end, and
 * success callbacks.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface SmsRegisterContract {
    interface SmsRegisterView extends BaseView{

        void resultSmsRegistCode(String msg);
        void resultSmsUpdatePwdCode(String msg);

        void registSuccess();
        void resetPwdSuccess();

        void timeCount(int seconds);
        void timeCountStart();
        void timeCountEnd();

    }
    interface SmsRegisterPresenter extends Presenter{
        void getSmsEventBus();
        void countdown();
        void requestAuthCode(String mobile, int type);
        void regist(String mobile, String password, String smsCode);
        void resetPassword(String mobile, String newpassword, String smsCode);
    }
}
