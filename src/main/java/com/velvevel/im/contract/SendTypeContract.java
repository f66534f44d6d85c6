/*
 * setImageSendType takes a target id and an int update type. The view gets a success callback and
 * loading control.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface SendTypeContract {
    interface SendTypeView extends BaseView{
        void setSendTypeSuccess();
        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface SendTypePresenter extends Presenter{
        void setImageSendType(String targetId, int updateType);
    }
}
