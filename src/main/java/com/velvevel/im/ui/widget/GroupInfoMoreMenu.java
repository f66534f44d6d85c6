/*
 * Wraps a BottomSheetDialog whose action row depends on the isFromAdmin flag: admins see only
 * dissolve, others see only exit, and both see cancel. The sheet is built once in the constructor,
 * so the flag is fixed for the life of the instance, and show() only displays it. Tapping exit or
 * dissolve closes the sheet first and then calls the matching listener method if one is set;
 * cancel only closes it.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvevel.im.R;

//群操作
public class GroupInfoMoreMenu {
    private Context context;
    private OnGroupInfoMoreClickListener onClick;
    private BottomSheetDialog bottomSheetDialog;
    private boolean isFromAdmin = false;

    public GroupInfoMoreMenu(Context context,boolean isFromAdmin) {
        this.context = context;
        // Assigned before init() because init() reads it to choose which row is visible.
        this.isFromAdmin = isFromAdmin;
        init();
    }

    public void setOnClick(OnGroupInfoMoreClickListener onClick) {
        this.onClick = onClick;
    }

    private void init() {
        bottomSheetDialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.menu_group_info_more, null);
        TextView exit = view.findViewById(R.id.tv_exit);
        TextView cancle = view.findViewById(R.id.tv_cancle);
        TextView dissolve = view.findViewById(R.id.tv_dissolve);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                if (onClick != null) {
                    onClick.groupInfoExit();
                }
            }
        });
        dissolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                if (onClick != null) {
                    onClick.groupDissolve();
                }
            }
        });
        if (isFromAdmin) {
            dissolve.setVisibility(View.VISIBLE);
            exit.setVisibility(View.GONE);
        } else {
            dissolve.setVisibility(View.GONE);
            exit.setVisibility(View.VISIBLE);
        }
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(view);
    }

    public void show() {
        bottomSheetDialog.show();
    }


    /**
     * Exit and dissolve are invoked from their rows after the sheet has closed.
     */
    public interface OnGroupInfoMoreClickListener {
        void groupInfoInform();

        void groupInfoExit();

        void groupDissolve();
    }
}
