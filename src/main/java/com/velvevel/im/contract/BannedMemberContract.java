/*
 * Pairs a view with a presenter. The view reports a ban result and shows or hides loading. The
 * presenter's single request takes a group id, a user id and a reason.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface BannedMemberContract {
    interface BannedMemberView extends BaseView{
        void responseBanned();

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface BannedMemberPresenter extends Presenter{
        void bannedPerson(String groupId, String userId, String reason);
    }
}
