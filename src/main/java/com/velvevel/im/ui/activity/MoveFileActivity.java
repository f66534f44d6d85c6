/*
 * Lists a group's folders, with an extra first row for taking a file out of any folder, and moves
 * the passed file to the row the user picks. Loading folders, creating one and moving the file all
 * go through the presenter. The presenter answers through responseFolderList, createFolderSuccess,
 * updateFolderIdSuccess or showError, and shows the loading dialog around each request. The intent
 * must carry the file and a numeric group id, and initEventAndData starts the first folder load.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.contract.GroupFolderContract;
import com.velvevel.im.presenter.FolderPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.MoveFileAdapter;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a group file into one of the group's folders, or out of any folder (the first row).
 */
public class MoveFileActivity extends PresenterActivity<FolderPresenter> implements GroupFolderContract.GroupFolderView, View.OnClickListener {
    /**
     * Intent extra keys: GROUP_FILE holds a serializable GroupFileBean and TARGET_ID holds the
     * group id as decimal text.
     */
    public static final String GROUP_FILE = "group_file";
    public static final String TARGET_ID = "target_id";

    @BindView(R.id.tv_cancle)
    TextView tv_cancle;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.tv_affirm)
    TextView tv_affirm;
    @BindView(R.id.tv_create_folder)
    TextView tv_create_folder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private GroupFileBean groupFile;
    private String targetId;
    /**
     * The list handed to the adapter; it is refilled in place rather than replaced, so the adapter
     * always sees the current rows.
     */
    private final List<GroupFileBean> folders = new ArrayList<>();
    private MoveFileAdapter moveFileAdapter;
    private LoadingDialog loadingDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_move_file;
    }

    @Override
    protected void initInject() {
        mPresenter = new FolderPresenter();
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {
        // Both extras are required: a missing file throws at the setText below, and a missing or
        // non-numeric id makes Integer.parseInt throw.
        groupFile = (GroupFileBean) getIntent().getSerializableExtra(GROUP_FILE);
        targetId = getIntent().getStringExtra(TARGET_ID);
        loadingDialog = new LoadingDialog(this);
        tv_tips.setText("将 \"" + groupFile.getFileName() + "\" 移动到:");
        moveFileAdapter = new MoveFileAdapter(folders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(moveFileAdapter);
        tv_cancle.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        tv_create_folder.setOnClickListener(this);
        mPresenter.getFolderList(Integer.parseInt(targetId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_affirm:
                // A value of -1 from getSelected means no row is chosen, so no request is sent.
                if (moveFileAdapter.getSelected() == -1) {
                    Toast.makeText(this, "请选择文件夹", Toast.LENGTH_SHORT).show();
                } else {
                    mPresenter.updateFolderId(Integer.parseInt(targetId), moveFileAdapter.getSelected(), groupFile.getFileId());
                }
                break;
            case R.id.tv_create_folder:
                new XPopup.Builder(this).asInputConfirm(null, "请输入文件夹名称", text -> {
                    // An empty name is turned away with a toast and sends no request.
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(this, "文件夹名称不能空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // FolderPresenter.createFolder(name, ID) sends its args as (groupsId, fileName), so the group id goes first.
                    mPresenter.createFolder(targetId, text);
                }).show();
                break;
        }
    }

    @Override
    public void responseFolderList(List<GroupFileBean> data) {
        // Clearing first means later loads, such as the one after a folder is created, replace the
        // rows instead of appending to them.
        folders.clear();
        // Parent id 0 is the top level: the adapter shows this row as "移出文件夹".
        folders.add(new Gson().fromJson("{\"fileId\":0,\"fileType\":\"out_folder\"}", GroupFileBean.class));
        // Server folders follow the synthetic row, so they start at adapter position 1.
        folders.addAll(data);
        moveFileAdapter.notifyDataSetChanged();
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
    public void createFolderSuccess() {
        // A new folder is announced on refresh_file_list, and the folder list is fetched again so
        // it shows up as a target.
        RxBus.getDefault().post("refresh_file_list");
        mPresenter.getFolderList(Integer.parseInt(targetId));
    }

    @Override
    public void updateFolderIdSuccess() {
        Toast.makeText(this, "移动成功", Toast.LENGTH_SHORT).show();
        // The screen closes only on success; after a failure it stays open and showError reports
        // the message.
        finish();
    }

    @Override
    public void showError(String msg) {
        // Null or empty messages are dropped rather than shown as a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
