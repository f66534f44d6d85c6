/*
 * Covers per-member management in a group. Every presenter request except timeCount takes a group
 * id and a user id, and these cover user info, ban status, lifting a ban, removal, and granting or
 * revoking manager rights. The view gets the member bean and ban status plus success callbacks,
 * with separate error callbacks only for the two manager changes.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface GroupManagerContract {
    interface GroupManagerView extends BaseView{
        void resultPersonList(GroupPersonBean data);

        void showLoadingDialog();
        void dismissLoadingDialog();
        void removeSuccess();

        void responseBannedStatus(BannedStatusBean data);

        void addManagerSuccess();
        void addManagerError();

        void removeManagerSuccess();
        void removeManagerError();

        void refreshBannedStatus();
        void responseCancleBanned();
    }
    interface GroupManagerPresenter extends Presenter{
        void requestGroupUserInfo(String groupId, String userId);
        void getBannedStatus(String groupId, String userId);
        void cancleBanned(String groupId, String userId);
        void removeUser(String groupId, String userId);
        void addManager(String groupId, String userId);
        void removeManager(String groupId, String userId);
        /**
         * timeCount is the only request not keyed by group and user id, and it takes a long.
         */
        void timeCount(long time);
    }
}
