/*
 * Pairs a view with an empty presenter. The view receives a created group's int id and controls
 * the loading dialog.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface CreateGroupContract {
    interface CreateGroupView extends BaseView{
        void createGroupSuccess(int groupId);

        void showLoadingDialog();

        void dissmissLoadingDialog();
    }
    interface CreateGroupPresenter extends Presenter{

    }
}
