/*
 * The presenter fetches group data and uploads a local file path as the head image for a group id.
 * The view gets the GroupDataBean, the new photo URL and loading control.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface GroupHeadContract {
    interface GroupHeadView extends BaseView{

        void updateGroupHeadSuccess(String photoUrl);

        void showLoadingDialog();
        void dismissLoadingDialog();

        void responseGroupData(GroupDataBean data);
    }
    interface GroupHeadPresenter extends Presenter{
        void getGroupData(String groupId);
        void uploadGroupHead(String groupId, String filePath);
    }
}
