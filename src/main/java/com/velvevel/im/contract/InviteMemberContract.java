/*
 * The presenter adds a person by phone, name and welcome text, or invites users given as one
 * userIds string to an int group id. The view gets addSuccess with an Object id, inviteSuccess and
 * loading control.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface InviteMemberContract {
    interface InviteMemberView extends BaseView{

        void addSuccess(Object userId);
        void inviteSuccess();

        void showLoadingDialog();

        void dismissLoadingDialog();
    }

    interface InviteMemberPresenter extends Presenter{
        void addPerson(String phone,String name,String welcome);
        void invitePerson(int groupId,String userIds);
    }
}
