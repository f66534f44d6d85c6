/*
 * The view receives a LocalContacts list, a String result from uploading, and loading control.
 * Unlike LocalContactsContract, its list result carries no keyword, and its presenter declares no
 * methods.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.LocalContacts;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import java.util.List;

public interface LocalContactsUploadContract {
    interface LocalContactsUploadView extends BaseView{
        void uploadSuccess(String data);

        void resultLocalContacts(List<LocalContacts> list);

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface LocalContactsUploadPresenter extends Presenter{

    }
}
