/*
 * View callbacks cover a found new version as a NewVersionBean, group info, an int unread message
 * count, a badge update and token expiry. The presenter is empty.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.NewVersionBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface VersionContract {
    interface VersionView extends BaseView{
        void discoverNewVersion(NewVersionBean data);

        void responseGroupInfo();

        void refreshMsgUnreadCount(int count);

        void updateHwBadgeCount();

        void tokenExpire();
    }

    interface VersionPresenter extends Presenter{

    }
}
