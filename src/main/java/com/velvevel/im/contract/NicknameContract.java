/*
 * For each of three edits, a user nickname, a group name and a nickname within a group, the view
 * gets the new name back on success. It also controls loading.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface NicknameContract {
    interface NicknameView extends BaseView{
        void changeUserNicknameSuccess(String nickname);

        void updateGroupNameSuccess(String groupName);

        void updateGroupUserNickSuccess(String nickname);

        void showLoadingDialog();

        void dismissLoadingDialog();
    }
    interface NicknamePresenter extends Presenter{

    }
}
