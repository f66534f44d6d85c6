/*
 * Builds a bottom sheet with one tappable row per string and a dismiss view. Tapping a row closes
 * the sheet and reports that row's index and text to the listener. Both constructors copy the
 * items into a private list and set the listener before calling init(), because init() reads both
 * to build the rows.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevel.im.R;
import com.velvevel.im.until.utilcode.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomListSheet extends BottomSheetDialog {
    private List<String> mList;
    private Context mContext;
    private OnItemClickListener onBottomSheetClick;
    public interface OnItemClickListener {
        void onClick(int position, String content);
    }

    public BottomListSheet(Context context,OnItemClickListener listener,String... items) {
        super(context);
        mContext = context;
        mList = new ArrayList<>();
        onBottomSheetClick = listener;
        // Varargs items are copied in order, so the position reported for a row matches its
        // argument index.
        for (String item : items)
            mList.add(item);
        init();
    }

    public BottomListSheet(Context context,OnItemClickListener listener,List<String> list) {
        super(context);
        mContext = context;
        mList = new ArrayList<>();
        onBottomSheetClick = listener;
        // A null list gives an empty sheet that shows only the dismiss view.
        if (list != null) {
            mList.addAll(list);
        }
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_bottomlistsheet, null);
        LinearLayout layout = view.findViewById(R.id.ll_content);
        TextView tv_dismiss = view.findViewById(R.id.tv_dismiss);
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });

        // Each row fills the width and is 50dp tall. Every row after the first gets a 1dp top
        // margin, so three items get margins of 0, 1dp and 1dp.
        for (int i = 0; i < mList.size(); i++) {
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(50));
            if (i != 0)
                layoutParams.topMargin = DensityUtils.dp2px(1);
            textView.setLayoutParams(layoutParams);
            textView.setText(mList.get(i));
            textView.setTextSize(15f);
            textView.setTextColor(mContext.getResources().getColor(R.color.black_333333));
            textView.setGravity(17);
            textView.setBackgroundResource(R.drawable.selector_white_grey);
            // The index is stored as the view tag so the shared click code can recover the
            // position; the reported text is read back from the view itself.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet is dismissed before the callback runs; with a null listener a tap
                    // only closes it.
                    dismiss();
                    if (onBottomSheetClick != null)
                        onBottomSheetClick.onClick((Integer) view.getTag(),((TextView)view).getText().toString());
                }
            });
            layout.addView(textView);
        }
        setContentView(view);
    }
}
