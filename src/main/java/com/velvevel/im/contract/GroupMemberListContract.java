/*
 * A single query-response pair. queryMemberList takes a group id and a keyword, and the view
 * receives a GroupPersonBean list.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import java.util.List;

public interface GroupMemberListContract {
    interface GroupMemberListView extends BaseView{
        void resultMemberList(List<GroupPersonBean> data);
    }
    interface GroupMemberListPresenter extends Presenter{
        void queryMemberList(String groupId, String keyword);
    }
}
