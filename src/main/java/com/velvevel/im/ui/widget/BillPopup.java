/*
 * A drop-down popup built on XPopup's part-shadow view, offering three bill filters. onCreate
 * wires each option to close the popup and then report its type code to an optional listener. The
 * library inflates the layout named by getImplLayoutId as the popup content.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.view.View;

import com.velvevel.im.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

public class BillPopup extends PartShadowPopupView {

    private OnBillClickListener onBillPopupClick;

    public BillPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The order is dismiss first, then notify: 0 for expenses, 1 for income, 2 for all
        // transactions, as the interface comment lists.
        findViewById(R.id.tv_expend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                toDoClick(0);
            }
        });
        findViewById(R.id.tv_income).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                toDoClick(1);
            }
        });
        findViewById(R.id.tv_allbill).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                toDoClick(2);
            }
        });
    }

    /**
     * With no listener set, a tap only closes the popup.
     */
    private void toDoClick(int type){
        if (onBillPopupClick != null){
            onBillPopupClick.onBillClick(type);
        }
    }

    public void setOnBillPopupClick(OnBillClickListener listener) {
        this.onBillPopupClick = listener;
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain tv_expend, tv_income and tv_allbill, or the findViewById calls
        // in onCreate return null.
        return R.layout.popup_bill;
    }

    //0：支出，1：收入，2：全部交易
    public interface OnBillClickListener {
        void onBillClick(int type);
    }
}
