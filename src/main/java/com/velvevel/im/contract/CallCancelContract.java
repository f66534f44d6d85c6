/*
 * Declares a view that is told which target id's call to cancel, with an empty presenter contract.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface CallCancelContract {
    interface CallCancelView extends BaseView{
        void cancleCall(String targetId);
    }
    interface CallCancelPresenter extends Presenter{

    }
}
