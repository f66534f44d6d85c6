/*
 * Shows a three-column grid of system head images fetched by HeadImgPresenter and returns the one
 * the user picks. initEventAndData builds the grid on datas and asks the presenter for the list.
 * responseHeadImgList fills datas and passes the domain name to the adapter. Item clicks move the
 * adapter's selected index, and save sends the chosen image key back to the caller and closes.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.bean.SysHeadImgBean;
import com.velvevel.im.presenter.HeadImgPresenter;
import com.velvevel.im.contract.SysHeadImgContract;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.SelectHeadAdapter;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.TransparentDivider;

import java.util.ArrayList;
import java.util.List;

public class SelectHeadActivity extends PresenterActivity<HeadImgPresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, SysHeadImgContract.SysHeadImgView {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SelectHeadAdapter selectHeadAdapter;
    /**
     * Image keys shown in the grid; the adapter's selected index points into this list.
     */
    private List<String> datas;
    private LoadingDialog loadingDialog;
    public static String IMG_KEY = "img_key";

    @Override
    protected void initInject() {
        mPresenter = new HeadImgPresenter();
    }

    @Override
    protected void initEventAndData() {
        datas = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        selectHeadAdapter = new SelectHeadAdapter(datas);
        selectHeadAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        recyclerView.setAdapter(selectHeadAdapter);
        recyclerView.addItemDecoration(new TransparentDivider(this));
        // Requested last, after the adapter exists, since the response writes into datas and the
        // adapter.
        mPresenter.getSysHeadImgList();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_select_head;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.tv_save) {
            // -1 means nothing is selected, so save shows a toast and the screen stays open.
            if (selectHeadAdapter.getSelectedIndex() == -1) {
                Toast.makeText(this, "请选择头像", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(IMG_KEY, datas.get(selectHeadAdapter.getSelectedIndex()));
            // The key goes under IMG_KEY with result code 110, not RESULT_OK, so the caller must
            // test for 110.
            setResult(110, intent);
            finish();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // notifyDataSetChanged rebinds every cell so each can reflect the new selected index.
        selectHeadAdapter.setSelectedIndex(position);
        selectHeadAdapter.notifyDataSetChanged();
    }

    @Override
    public void responseHeadImgList(SysHeadImgBean sysHeadImgBeanList) {
        // A null bean or null key list leaves the grid as it was; otherwise the keys replace datas
        // entirely.
        if (null == sysHeadImgBeanList || null == sysHeadImgBeanList.getImgKey()) {
            return;
        }

        selectHeadAdapter.setDomainName(sysHeadImgBeanList.getDomainName());
        datas.clear();
        datas.addAll(sysHeadImgBeanList.getImgKey());
        selectHeadAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }
}
