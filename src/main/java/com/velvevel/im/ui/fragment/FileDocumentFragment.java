/*
 * Fragment that inflates fragment_file_document and binds its rv_document list; its setup, click
 * and error hooks have no body and initInject creates no presenter, so the list gets no adapter or
 * data here.
 */
package com.velvevel.im.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.GroupPayView;
import com.velvevel.im.ui.PresenterFragment;

public class FileDocumentFragment extends PresenterFragment<Object> implements View.OnClickListener, GroupPayView {

    @BindView(R.id.rv_document)
    RecyclerView rv_document;

    @Override
    protected void initInject() {

    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void showError(String str) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_file_document;
    }
}
