/*
 * Defines view callbacks for banning and for cancelling a ban, each with a success form and an
 * error form. The view also receives the ban status bean and controls loading. The presenter
 * declares nothing of its own.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface BannedStatusContract {
    interface BannedStatusView extends BaseView{

        void bannedSuccess();
        void bannedError();

        void cancleBannedSuccess();
        void cancleBannedError();

        void responseBannedStatus(BannedStatusBean banedStatusBean);

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface BannedStatusPresenter extends Presenter{

    }
}
