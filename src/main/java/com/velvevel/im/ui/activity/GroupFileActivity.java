/*
 * Lists a group's shared files and folders page by page, lets managers upload, create, rename,
 * move and delete them, and opens a folder or file when its row is tapped. initEventAndData reads
 * the group and folder from the intent, binds the adapter to groupFileBeanList and asks
 * GroupFilePresenter for page 1. The presenter answers through the GroupFileListView callbacks,
 * chiefly resultFileList, which replaces or extends that shared list. Pull-to-refresh, folder
 * creation and finished uploads all reload page 1 through refreshList, while load-more requests
 * the page after basePageBean. Picked files are wrapped as group FileMessage objects and handed to
 * SendFileService rather than sent here.
 */
package com.velvevel.im.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.bean.BasePageBean;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.contract.GroupFileListContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.presenter.GroupFilePresenter;
import com.velvevel.im.service.SendFileService;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.GroupFileAdapter;
import com.velvevel.im.ui.widget.BottomListSheet;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.FileUriUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupFileActivity extends PresenterActivity<GroupFilePresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, GroupFileListContract.GroupFileListView, OnRefreshListener, OnLoadMoreListener {
    /**
     * Group conversation id taken from the intent; the presenter calls, the manager check and the
     * upload message all use it.
     */
    private String targetId;
    public static final String TARGET_ID = "target_id";
    public static final String FOLDER_NAME = "folder_name";
    public static final String FOLDER_ID = "folder_id";

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.iv_file_upload)
    ImageView iv_file_upload;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    private LoadingDialog loadingDialog;
    private GroupFileAdapter groupFileAdapter;
    private List<GroupFileBean> groupFileBeanList;
    private String folderName;
    /**
     * 0, the intent default, marks the top level: the title is left as laid out and the add menu
     * offers folder creation. Any other value is a folder's fileId, passed in when a folder row
     * was tapped.
     */
    private int folderId;
    private GroupInfoBean groupInfoBean;
    /**
     * Last page delivered by resultFileList, used to compute the next load-more page; stays null
     * until a non-null page with content arrives.
     */
    private BasePageBean<List<GroupFileBean>> basePageBean;


    @Override
    protected void initInject() {
        mPresenter = new GroupFilePresenter();
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        targetId = getIntent().getStringExtra(TARGET_ID);
        folderName = getIntent().getStringExtra(FOLDER_NAME);
        folderId = getIntent().getIntExtra(FOLDER_ID, 0);
        if (folderId != 0) {
            title.setText(folderName);
        }
        // The list is created before the adapter because the adapter is built over this same
        // instance; resultFileList and the rename callback change this list and then notify the
        // adapter.
        groupFileBeanList = new ArrayList<>();
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        groupFileAdapter = new GroupFileAdapter(groupFileBeanList);
        groupFileAdapter.setOnItemChildClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(groupFileAdapter);
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setOnLoadMoreListener(this);

        // Only group managers (tag 2 or 3) may add or manage files
        groupInfoBean = GroupInfoDao.getGroupInfoByTargetId(this, targetId);
        if (groupInfoBean.getTag() == 3 || groupInfoBean.getTag() == 2) {
            iv_add.setVisibility(View.VISIBLE);
            groupFileAdapter.setManager(true);
        } else {
            groupFileAdapter.setManager(false);
        }
        // The first load passes true as the last argument, where refreshList and load-more pass
        // false.
        mPresenter.getFileList(targetId, folderId, 1, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                String[] strings;
                int[] ints;
                // The two arrays are parallel, text i shown with icon i; only the top level
                // (folderId 0) gets the third create-folder entry, so no folder can be created
                // from inside a folder.
                if (folderId == 0) {
                    strings = new String[]{getResources().getString(R.string.upload_file), getResources().getString(R.string.upload_photo),
                            getResources().getString(R.string.create_folder)};
                    ints = new int[]{R.mipmap.ic_file_upload_file, R.mipmap.ic_file_upload_image, R.mipmap.ic_file_create_file};
                } else {
                    strings = new String[]{getResources().getString(R.string.upload_file), getResources().getString(R.string.upload_photo)};
                    ints = new int[]{R.mipmap.ic_file_upload_file, R.mipmap.ic_file_upload_image};
                }

                new XPopup.Builder(this).atView(iv_add).asAttachList(strings, ints, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        String[] ps = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        // Both the index and the text are checked, so an entry fires only when it
                        // sits at its expected place in the arrays above.
                        if (position == 0 && text.equals(getResources().getString(R.string.upload_file))) {
                            // The request codes 888 and 999 double as permission request codes, so
                            // onPermissionsGranted can reopen the same picker once storage access
                            // is granted.
                            if (checkPermission(ps)) {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("*/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                startActivityForResult(intent, 888);
                            } else {
                                requestPermission("需要文件读写权限", 888, ps);
                            }

                        } else if (position == 1 && text.equals(getResources().getString(R.string.upload_photo))) {
                            if (checkPermission(ps)) {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                startActivityForResult(intent, 999);
                            } else {
                                requestPermission("需要文件读写权限", 999, ps);
                            }

                        } else if (position == 2 && text.equals(getResources().getString(R.string.create_folder))) {
                            showEditFolderName(null);
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Mirrors the pickers in onSelect: 888 reopens the any-type picker and 999 the image
        // picker; other codes do nothing here.
        if (requestCode == 888) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 888);
        } else if (requestCode == 999) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 999);
        }
    }

    // Creates a new folder when groupFileBean is null, otherwise renames it
    private void showEditFolderName(GroupFileBean groupFileBean) {
        new XPopup.Builder(this).asInputConfirm(null, "请输入文件夹名称", new OnInputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // An empty name shows a toast and returns, so no request is sent.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(GroupFileActivity.this, "文件夹名称不能空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Creation needs only the group id, and success comes back through
                // createFolderSuccess, which reloads page 1; a rename sends the folder's fileId
                // and groupsId, and updateFolderNameSuccess patches the name in place.
                if (groupFileBean == null) {
                    mPresenter.createFolder(targetId, text);
                } else {
                    mPresenter.updateFolderName(groupFileBean.getFileId(), groupFileBean.getGroupsId(), text);
                }

            }
        }).show();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The next page is derived from the last page received, e.g. currentPage 2 requests 3.
        // basePageBean is set only in resultFileList, so page 1 is requested until a page arrives.
        int nextPage = basePageBean == null ? 1 : basePageBean.getCurrentPage() + 1;
        mPresenter.getFileList(targetId, folderId, nextPage, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshList();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_file;

    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        switch (view.getId()) {
            case R.id.tv_menu1:
                GroupFileBean g = groupFileBeanList.get(position);
                // tv_menu1 renames a folder, but for a file it opens MoveFileActivity with the
                // file and the group id.
                if (g.getFileType().equals("FOLDER")) {
                    showEditFolderName(g);
                } else {
                    Intent intent = new Intent(this, MoveFileActivity.class);
                    intent.putExtra(MoveFileActivity.GROUP_FILE, g);
                    intent.putExtra(MoveFileActivity.TARGET_ID, targetId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_menu2:
                String[] strings;
                if (groupFileBeanList.get(position).getFileType().equals("FOLDER")) {
                    strings = new String[]{"删除文件夹以及里面文件"};
                } else {
                    // The second option, deleting the local copy, is offered only when
                    // checkCatalogue finds this file in the group's download directory.
                    boolean isHaveFolder = checkCatalogue(groupFileBeanList.get(position));
                    if (isHaveFolder) {
                        strings = new String[]{"从群文件中删除", "从本设备中删除"};
                    } else {
                        strings = new String[]{"从群文件中删除"};
                    }
                }
                new BottomListSheet(this, new BottomListSheet.OnItemClickListener() {
                    @Override
                    public void onClick(int pos, String text) {
                        if (pos == 0) {
                            // position is the one captured when the menu opened, and deleteSuccess
                            // later removes the row with the same fileId.
                            GroupFileBean groupFileBean = groupFileBeanList.get(position);
                            mPresenter.deleteFile(position, groupFileBean.getGroupsId(), groupFileBean.getFileId(), groupFileBean.getFileKey());
                        } else if (pos == 1 && text.equals("从本设备中删除")) {
                            // Builds the same location checkCatalogue scans: the external storage
                            // root plus im15/im15_file, then the groupsId directory and the file
                            // name.
                            String downFileSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                                    + "im15/im15_file/";
                            File file = new File(downFileSDCardPath + "/" + groupFileBeanList.get(position).getGroupsId() + "/"
                                    + groupFileBeanList.get(position).getFileName());
                            if (file.isFile() && file.exists()) {
                                file.delete();
                                // Only this row is redrawn; the entry stays in the list because
                                // only the local copy was removed.
                                groupFileAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                }, strings).show();
                break;
            case R.id.rl_group_file:
                // Tapping a folder starts a new instance of this activity with its fileId as
                // FOLDER_ID, so each folder level sits on the back stack and back returns to its
                // parent.
                if (groupFileBeanList.get(position).getFileType().equals("FOLDER")) {
                    Intent intent = new Intent(this, GroupFileActivity.class);
                    intent.putExtra(TARGET_ID, targetId);
                    intent.putExtra(FOLDER_ID, groupFileBeanList.get(position).getFileId());
                    intent.putExtra(FOLDER_NAME, groupFileBeanList.get(position).getFileName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, FileDownloadActivity.class);
                    intent.putExtra("group_file", groupFileBeanList.get(position));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void resultFileList(BasePageBean<List<GroupFileBean>> pageBean) {
        // The refresh or load-more spinner is stopped before the null check, so it ends even when
        // the page is missing.
        if (refreshlayout.getState() == RefreshState.Refreshing) {
            refreshlayout.finishRefresh();
        } else if (refreshlayout.getState() == RefreshState.Loading) {
            refreshlayout.finishLoadMore();
        }

        // A null page leaves the list and basePageBean unchanged, so the next load-more asks for
        // the same page again.
        if (pageBean == null || pageBean.getContent() == null) return;
        basePageBean = pageBean;
        // The empty view is touched only on page 1: it is hidden when content arrives and shown to
        // managers when none does, while for other members it keeps its layout visibility.
        if (pageBean.getCurrentPage() == 1) {
            if (pageBean.getContent().size() > 0) {
                rl_empty.setVisibility(View.GONE);
            } else {
                if (groupInfoBean.getTag() == 2 || groupInfoBean.getTag() == 3) {
                    rl_empty.setVisibility(View.VISIBLE);
                }
            }
        }

        // E.g. currentPage 3 of totalPages 3 disables load-more, while 2 of 3 keeps it on; a reply
        // with totalPages 0 also disables it.
        if (pageBean.getCurrentPage() >= pageBean.getTotalPages()) {
            refreshlayout.setEnableLoadMore(false);
        } else {
            refreshlayout.setEnableLoadMore(true);
        }

        // Page 1 replaces the list, which is how refreshList discards stale rows; later pages are
        // appended in order.
        if (pageBean.getCurrentPage() == 1) {
            groupFileBeanList.clear();
        }
        groupFileBeanList.addAll(pageBean.getContent());
        // The whole list is redrawn because page 1 may have replaced every row.
        groupFileAdapter.notifyDataSetChanged();
    }


    @Override
    public void createFolderSuccess() {
        refreshList();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateFolderNameSuccess(int fileId, String fileName) {
        // Loops over every row without stopping, so each row carrying that fileId gets the new
        // name.
        for (int i = 0; i < groupFileBeanList.size(); i++) {
            if (groupFileBeanList.get(i).getFileId() == fileId) {
                groupFileBeanList.get(i).setFileName(fileName);
                groupFileAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void deleteSuccess(int position, int fileId) {
        // The row is found by fileId, since the list may have been reloaded since the request.
        for (int i = 0; i < groupFileBeanList.size(); i++) {
            if (groupFileBeanList.get(i).getFileId() == fileId) {
                groupFileAdapter.remove(i);
                break;
            }
        }
    }

    @Override
    public void refreshList() {
        mPresenter.getFileList(targetId, folderId, 1, false);
    }

    // Checks whether the file has already been downloaded to this device
    private boolean checkCatalogue(GroupFileBean groupFileBean) {
        String downFileSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "im15/im15_file/";
        File file = new File(downFileSDCardPath + "/" + groupFileBean.getGroupsId() + "/");
        // A missing directory, or a listing that returns null, counts as not downloaded.
        if (!file.exists()) {
            return false;
        } else {
            File[] files = file.listFiles();
            if (files == null) return false;
            for (File file1 : files) {
                // A match needs the exact file name and a name ending in the file type, e.g.
                // fileName "a.pdf" with type "pdf" matches, but the same name with type "FOLDER"
                // does not.
                if (file1.getName().equals(groupFileBean.getFileName()) && file1.getName().endsWith(groupFileBean.getFileType())) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void showFileUploadImage(Message message, int type) {
        // Events for other groups are ignored; type 0 shows the upload indicator, and any other
        // type hides it and reloads page 1 so the list is fetched again.
        if (message.getTargetId().equals(targetId)) {
            if (type == 0) {
                iv_file_upload.setVisibility(View.VISIBLE);
            } else {
                iv_file_upload.setVisibility(View.GONE);
                refreshList();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888: any file, 999: image
        if (requestCode == 888 || requestCode == 999) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK the picked content Uri is turned into a local File; when that
                // fails a toast is shown and nothing is sent.
                File file = FileUriUtils.uri2File(data.getData());
                if (file == null) {
                    Toast.makeText(this, "找不到指定文件", Toast.LENGTH_SHORT).show();
                } else {
                    FileMessage fileMessage = FileMessage.obtain(Uri.parse("file://" + file.getPath()));
                    // The message type is the text after the last dot, e.g. "report.v2.pdf" gives
                    // "pdf"; a name with no dot gives the whole name, since lastIndexOf returns -1
                    // and substring then starts at 0.
                    fileMessage.setType(file.getName().substring(file.getName().lastIndexOf(".") + 1));
                    // The extra holds the current time in milliseconds as a decimal string.
                    fileMessage.setExtra(System.currentTimeMillis() + "");
                    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.GROUP, fileMessage);
                    // Sending is left to SendFileService, which receives the built group message
                    // together with the current folderId.
                    Intent intent = new Intent(this, SendFileService.class);
                    intent.putExtra("file_message", message);
                    intent.putExtra("foler_id", folderId);
                    startService(intent);
                }
            }
        }
    }


}
