/*
 * The view receives two GroupPersonBean lists, one from a search and one of all members. The
 * presenter has no members of its own.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import java.util.List;

public interface MemberSearchContract {
    interface MemberSearchView extends BaseView{

        void responseSearchMember(List<GroupPersonBean> data);
        void responseAllMember(List<GroupPersonBean> data);
    }
    interface MemberSearchPresenter extends Presenter{

    }
}
