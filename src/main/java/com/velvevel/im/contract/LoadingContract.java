/*
 * Each of the four presenter calls switches one shield setting on or off for a group id. The view
 * only shows and dismisses a loading dialog.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface LoadingContract {
    interface LoadingView extends BaseView{
        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface LoadingPresenter extends Presenter{
        void shieldPhone(boolean shield, String groupId);
        void shieldWechat(boolean shield, String groupId);
        void shieldQQ(boolean shield, String groupId);
        void shieldEmail(boolean shield, String groupId);
    }
}
