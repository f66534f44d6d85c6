package com.velvevel.im.contract;

import com.velvevel.im.bean.BasePageBean;
import com.velvevel.im.bean.InviteCheckBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import java.util.List;

public interface InviteCheckContract {
    interface InviteCheckView extends BaseView{
        /**
         * Receives one page wrapped in BasePageBean, not a bare list.
         */
        void getSysTodoDataSuccess(BasePageBean<List<InviteCheckBean>> data);

        /**
         * Returns the handled item with its position and an int type; the type's values are not
         * defined in this contract.
         */
        void handlerIntroduceSuccess(int type, int position, InviteCheckBean data);

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface InviteCheckPresenter extends Presenter{

    }
}
