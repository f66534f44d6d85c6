/*
 * Declares a group list view that takes GroupBean lists and refresh and group-info signals. Its
 * presenter's only request checks group pay state and takes an Android Context.
 */
package com.velvevel.im.contract;

import android.content.Context;

import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import java.util.List;

public interface GroupListContract {
    interface GroupListView extends BaseView{

        void responseGroupList(List<GroupBean> groupFBeans);

        void refreshGroupList();
        void refreshGroupChargeStatus();

        void responseGroupInfo();
    }
    interface GroupListPresenter extends Presenter{
        void checkGroupPayState(Context mContext);
    }
}
