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
         * Returns the handled item with its position and the int result that was sent to the
         * server (1 agree, 0 refuse).
         */
        void handlerIntroduceSuccess(int position, int result, InviteCheckBean data);

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface InviteCheckPresenter extends Presenter{

    }
}
