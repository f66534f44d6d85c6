/*
 * A bottom sheet that lists messages mentioning the user and reports the user's choice through a
 * MentionClickListener. The constructor builds the whole view at once through init, which binds
 * the list adapter and the click handlers, and then initData writes the header count. Every
 * handler dismisses the sheet before calling the listener. The message list is shared with the
 * caller, so after the caller changes it, notifiy refreshes both the rows and the count.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.ui.adapter.MentionListAdapter;
import com.velvevel.im.until.StringUtils;

import io.rong.imlib.model.Message;

import java.util.List;

public class MentionListDialog extends BottomSheetDialog {

    /**
     * This listener is optional; when it is null, taps still dismiss the sheet but report nothing.
     */
    private MentionClickListener onMentionClick;

    private Context mContext;
    private MentionListAdapter mentionListAdapter;
    private RecyclerView recyclerView;
    private List<Message> mentionMsgs;
    private TextView tv_mention_num;
    private TextView tv_ignore_all;

    public MentionListDialog(Context context, List<Message> mentionMsgs) {
        super(context, R.style.mentionListDialog);
        this.mContext = context;
        this.mentionMsgs = mentionMsgs;
        // The views are set up in the constructor rather than in onCreate, so the views and
        // listeners exist as soon as the dialog is built.
        init();
    }


    public void setOnMentionClick(MentionClickListener onMentionClick) {
        this.onMentionClick = onMentionClick;
    }


    private void init() {
        setContentView(R.layout.dialog_mention_list);
        tv_mention_num = findViewById(R.id.tv_mention_num);
        tv_ignore_all = findViewById(R.id.tv_ignore_all);
        recyclerView = findViewById(R.id.recyclerView);

        mentionListAdapter = new MentionListAdapter(mentionMsgs);
        mentionListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MentionListDialog.this.dismiss();
                if (onMentionClick != null)
                    onMentionClick.onItemClick(position);
            }
        });

        mentionListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on a child view of a row is reported as ignoring that one message,
                // separate from a tap on the row itself.
                MentionListDialog.this.dismiss();
                if (onMentionClick != null)
                    onMentionClick.onItemIgnore(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mentionListAdapter);

        tv_ignore_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MentionListDialog.this.dismiss();
                if (onMentionClick != null)
                    onMentionClick.onAllIgnore();
            }
        });
        initData();
    }

    private void initData() {
        // The count is read again from the list size each time; with three messages the text ends
        // in "(3)", and that "(3)" part is passed along with the color #5CACFF.
        tv_mention_num.setText(StringUtils.getOmitColored("有人@我 (" + mentionMsgs.size() + ")",
                "(" + mentionMsgs.size() + ")", "#5CACFF"));
    }

    public void notifiy() {
        mentionListAdapter.notifyDataSetChanged();
        initData();
    }

    public interface MentionClickListener {
        void onItemClick(int position);

        void onItemIgnore(int position);

        void onAllIgnore();
    }
}
