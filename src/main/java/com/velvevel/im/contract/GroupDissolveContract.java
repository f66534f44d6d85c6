/*
 * Lets a group screen list members, leave or dissolve the group. The presenter requests the member
 * list, the user's group data, an exit and a dissolve. The view receives the member list and group
 * data, one success callback per action, a pay-status update and loading control.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import java.util.List;

public interface GroupDissolveContract {
    interface GroupDissolveView extends BaseView{
        void resultPersonList(List<GroupPersonBean> data);

        void refreshPersonList();
        void responseUserGroupData(GroupDataBean data);

        void dissolveSuccess();
        void exitGroupSuccess();
        void updatePayStatus();

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface GroupDissolvePresenter extends Presenter{
        void requestPersonList(String targetId);
        void exitGroup(String targetId);
        /**
         * dissolveGroup takes a group id, while exitGroup and requestPersonList take a target id.
         * All three are Strings.
         */
        void dissolveGroup(String groupId);
        void getUserGroupData(String id);
    }
}
