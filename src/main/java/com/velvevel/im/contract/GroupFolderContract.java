/*
 * Pairs folder listing, folder creation and folder id updates with view callbacks. The view gets
 * the GroupFileBean list, a success callback for each change and loading control.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import java.util.List;

public interface GroupFolderContract {
    interface GroupFolderView extends BaseView{
        void responseFolderList(List<GroupFileBean> data);

        void showLoadingDialog();
        void dismissLoadingDialog();

        void createFolderSuccess();
        void updateFolderIdSuccess();

    }
    interface GroupFolderPresenter extends Presenter{
        void getFolderList(int groupId);
        /**
         * Two of the three int parameters, ID and id, differ only by case. Keep the argument order
         * straight at every call.
         */
        void updateFolderId(int ID, int parentId, int id);
        void createFolder(String name, String ID);
    }
}
