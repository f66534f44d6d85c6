/*
 * Declares login entry points by username, phone or account with a password, a user info fetch by
 * token, and an IM service connection that takes a token and a BaseBean of UserInfoBean. The view
 * only starts the main screen and toggles a dialog.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface MainContract {
    interface MainView extends BaseView{
        void startMainActivity();
        void showOrCloseDialog(boolean isDismiss);
    }
    interface MainPresenter extends Presenter{
        void checklogin(String username, String password);
        void loginByPassword(String phone, String pwd);
        void loginByAccount(String account,String pwd);
        void login(String username, String password);
        void getUserInfo(String token);
        void connectImService(String lomaToken, BaseBean<UserInfoBean> baseBean);
    }
}
