/*
 * A dialog that shows a new version's update notes and lets the user accept or decline. The
 * NewVersionBean and an UpdateClickListener come in through the constructor, and onCreate fills in
 * the text from the bean and wires both buttons. Each button dismisses the dialog first and then
 * calls onYesClick or onCancleClick on the listener, if one was given.
 */
package com.velvevel.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvevel.im.R;
import com.velvevel.im.bean.NewVersionBean;

public class UpdateTipsDialog extends Dialog {

    private TextView tv_updateContent;
    private TextView tv_update;
    private TextView tv_cancle;

    private UpdateClickListener onUpdateClick;
    private Context mContext;
    private NewVersionBean newVersionBean;

    public UpdateTipsDialog(Context context, NewVersionBean newVersionBean, UpdateClickListener onUpdateClick) {
        super(context, R.style.updateTipsDialog);
        this.mContext = context;
        this.newVersionBean = newVersionBean;
        this.onUpdateClick = onUpdateClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_tips);
        tv_updateContent = findViewById(R.id.tv_updateContent);
        tv_update = findViewById(R.id.tv_update);
        tv_cancle = findViewById(R.id.tv_cancle);

        // newVersionBean must be non-null when the dialog is first shown, because its update text
        // is read here.
        tv_updateContent.setText(newVersionBean.getUpdateContent());

        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With a null listener, both buttons act only as close buttons.
                if (onUpdateClick != null)
                    onUpdateClick.onYesClick();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onUpdateClick != null)
                    onUpdateClick.onCancleClick();
            }
        });
    }


    public interface UpdateClickListener {
        void onYesClick();

        void onCancleClick();
    }

}
