/*
 * getBalanceData takes no arguments, and the view receives the balance as a String. The view can
 * also be told to refresh user info.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface UserInfoContract {
    interface UserInfoView extends BaseView{
        void responseBalanceData(String businessBalance);
        void refreshUerinfo();
    }
    interface UserInfoPresenterimp extends Presenter{
        void getBalanceData();
    }
}
