/*
 * getLocalContacts takes an Android Context and a keyword. The view gets the LocalContacts list
 * back with that keyword passed alongside it.
 */
package com.velvevel.im.contract;

import android.content.Context;

import com.velvevel.im.bean.LocalContacts;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import java.util.List;

public interface LocalContactsContract {
    interface LocalContactsView extends BaseView{
        void resultLocalContacts(List<LocalContacts> list, String keyword);
    }
    interface LocalContactsPresenter extends Presenter{
        void getLocalContacts(Context context, String keyword);
    }
}
