/*
 * The view receives the new image URL or nickname after each edit succeeds, plus loading control.
 * The presenter declares no methods.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface UserInfoEditContract {

    interface UserInfoEditView extends BaseView{
        void changeUserImageSuccess(String imgUrl);
        void changeUserNicknameSuccess(String nickname);

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface UserInfoEditPresenter extends Presenter{

    }
}
