/*
 * Covers a paged group file list. The presenter fetches a page, deletes a file, and creates or
 * renames folders. The view receives a BasePageBean of GroupFileBean, a success callback per
 * action, a hook to show an upload image for a RongIM Message at a list position, and loading
 * control.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.BasePageBean;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import io.rong.imlib.model.Message;

import java.util.List;

public interface GroupFileListContract {
    interface GroupFileListView extends BaseView{
        void resultFileList(BasePageBean<List<GroupFileBean>> data);

        /**
         * deleteSuccess carries the same position and fileId pair that deleteFile takes.
         */
        void deleteSuccess(int position, int fileId);

        void showLoadingDialog();
        void dismissLoadingDialog();

        void updateFolderNameSuccess(int fileId, String folderName);

        void showFileUploadImage(Message message, int position);

        void createFolderSuccess();
        void refreshList();
    }
    interface GroupFileListPresenter extends Presenter{
        void getFileList(String groupsId, int parentId, int page, boolean isShowLoading);
        /**
         * Here and in updateFolderName the group id is an int, while getFileList and createFolder
         * take groupsId as a String.
         */
        void deleteFile(int position, int groupId, int fileId, String fileType);
        void createFolder(String groupsId, String fileName);
        void updateFolderName(int fileId, int groupsId, String name);
    }
}
