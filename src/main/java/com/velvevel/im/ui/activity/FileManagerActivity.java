/*
 * Shows a tab bar with three tabs titled documents, images and other. initEventAndData builds one
 * tab entity per title and hands the list to the tab layout. The click and error callbacks have
 * empty bodies.
 */
package com.velvevel.im.ui.activity;

import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.velvevel.im.R;
import com.velvevel.im.presenter.FilePresenterImpl;
import com.velvevel.im.contract.FileView;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.until.TabEntity;

import java.util.ArrayList;

/**
 * 文件管理
 */
public class FileManagerActivity extends PresenterActivity<FilePresenterImpl> implements View.OnClickListener, FileView {

    @BindView(R.id.tablayout)
    CommonTabLayout tablayout;

    /**
     * Tab titles in display order; their count sets the number of tabs.
     */
    private String[] mTitles = {"文档", "图片", "其他"};
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_file_manager;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initInject() {
        mPresenter = new FilePresenterImpl();

    }

    @Override
    protected void initEventAndData() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        // The entity list is complete before it is passed, so all three tabs are set in one call.
        tablayout.setTabData(mTabEntities);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showError(String error) {

    }
}
