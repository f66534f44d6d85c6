/*
 * A request-and-reply pair. getGroupData takes a String id, and the view receives a GroupDataBean
 * and can show or dismiss loading.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface GroupDataContract {
    interface GroupDataView extends BaseView{
        void showLoadingDialog();
        void dismissLoadingDialog();

        void responseGroupData(GroupDataBean data);
    }
    interface GroupDataPresenter extends Presenter{
        void getGroupData(String id);
    }
}
