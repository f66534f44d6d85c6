/*
 * setGroupCharge takes an int type, a group_charge string and an int id. The view gets a success
 * callback and loading control.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface SettingContract {
    interface SettingView extends BaseView{
        void settingSuccess();

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface SettingPresenter extends Presenter{
        void setGroupCharge(int type, String group_charge, int id);
    }
}
