/*
 * The presenter requests members for a target id. The view receives them as a GroupPersonBean
 * list, can be told to refresh, and shows or dismisses loading.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import java.util.List;

public interface GroupPersonListContract {
    interface GroupPersonListView extends BaseView{
        void resultPersonList(List<GroupPersonBean> data);

        void refreshPersonList();

        void showLoadingDialog();

        void dismissLoadingDialog();
    }
    interface GroupPersonListPresenter extends Presenter{
        void requestPersonList(String targetId);
    }
}
