/*
 * The presenter sends a new intro for a group id. The view gets the introduce string back on
 * success and shows or dismisses loading.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface GroupIntroContract {
    interface GroupIntroView extends BaseView{
        void showLoadingDialog();
        void dismissLoadingDialog();

        void updateIntroSuccess(String introduce);
    }
    interface GroupIntroPresenter extends Presenter{
        void updateGroupIntro(String id, String intro);
    }
}
