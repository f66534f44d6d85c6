/*
 * A dialog shown for a ShieldTextMessage that offers two choices, cancel or re-edit. Cancel only
 * dismisses the dialog; re-edit hands the message's content text to the ReEditClickListener and
 * then dismisses. The views and listeners are bound in onCreate, so they exist only once the
 * dialog is first shown.
 */
package com.velvevel.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvevel.im.R;
import com.velvevel.im.message.ShieldTextMessage;

public class ShieldErrorDialog extends Dialog {

    private ReEditClickListener onShieldErrorClick;
    private Context mContext;
    private ShieldTextMessage shieldTextMessage;

    private TextView tv_cancle;
    private TextView tv_reedit;

    /**
     * The message and the listener are fixed at construction; a null listener makes re-edit behave
     * like cancel.
     */
    public ShieldErrorDialog(Context context, ShieldTextMessage shieldTextMessage, ReEditClickListener onShieldErrorClick) {
        super(context, R.style.shieldDialog);
        this.mContext = context;
        this.shieldTextMessage = shieldTextMessage;
        this.onShieldErrorClick = onShieldErrorClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shield_error);

        tv_cancle = findViewById(R.id.tv_cancle);
        tv_reedit = findViewById(R.id.tv_reedit);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_reedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still open;
                // shieldTextMessage must be non-null here because getContent is called on it.
                if (onShieldErrorClick != null)
                    onShieldErrorClick.onReEditClick(shieldTextMessage.getContent());
                dismiss();
            }
        });


    }


    public interface ReEditClickListener {
        void onReEditClick(String content);
    }
}
