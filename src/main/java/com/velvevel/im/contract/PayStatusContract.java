/*
 * Both presenter requests take a single query string. One fetches member pay status as a
 * GroupMemberPayStatusBean list; the other informs a payment and has informPaySuccess as its view
 * counterpart.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.GroupMemberPayStatusBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import java.util.List;

public interface PayStatusContract {
    interface PayStatusView extends BaseView{
        void responsePayStatus(List<GroupMemberPayStatusBean> data);
        void informPaySuccess();
        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface PayStatusPresenter extends Presenter{
        void requestPayStatus(String query);
        void informPay(String query);
    }
}
