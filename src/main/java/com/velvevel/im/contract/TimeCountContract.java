/*
 * The view gets one cancel callback whose isToLogin flag is passed through. The presenter is
 * empty.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface TimeCountContract {
    interface TimeCountView extends BaseView{
        void timeCountCancle(boolean isToLogin);
    }
    interface TimeCountPresenter extends Presenter{

    }
}
