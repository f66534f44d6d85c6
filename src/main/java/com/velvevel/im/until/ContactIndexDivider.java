/*
 * Draws separators for an index-grouped contact list. An item followed by one with the same index
 * tag gets a grey line inset 55 from the start. The last item of each group, and of the list, gets
 * a transparent line. The list passed in at construction is indexed by itemPosition, so it must
 * hold the adapter's items in the same order.
 */
package com.velvevel.im.until;

import android.content.Context;

import com.velvevel.im.R;
import com.velvevel.im.bean.LocalContacts;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.List;

public class ContactIndexDivider extends Y_DividerItemDecoration {
    private String indexChar;
    private List<LocalContacts> localContactsList;
    private Context mContext;

    public ContactIndexDivider(Context context, List<LocalContacts> list) {
        super(context);
        mContext = context;
        localContactsList = list;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        // When there is no list data, null is returned for every position.
        if (localContactsList == null || localContactsList.size() == 0) {
            return null;
        }
        // Position 0 always gets the grey line, even when the next item starts a new group.
        if (itemPosition == 0) {
            indexChar = localContactsList.get(itemPosition).getIndexTag();
            Y_Divider divider = new Y_DividerBuilder()
                    .setBottomSideLine(true, mContext.getResources().getColor(R.color.grey_EEEEEE), 1f, 55, 0)
                    .create();
            return divider;
        }
        // Example: with tags A, A, B, position 1 gets a transparent line because A differs from B.
        // Position 2 has no next item, so it is transparent too.
        int next = itemPosition + 1;

        //同一索引分组内显示灰色分割线，分组末尾透明
        if (next < localContactsList.size()) {
            if (localContactsList.get(itemPosition).getIndexTag().equals(localContactsList.get(next).getIndexTag())) {
                Y_Divider divider = new Y_DividerBuilder()
                        .setBottomSideLine(true, mContext.getResources().getColor(R.color.grey_EEEEEE), 1f, 55, 0)
                        .create();
                return divider;
            }
            else {
                Y_Divider divider = new Y_DividerBuilder()
                        .setBottomSideLine(true, mContext.getResources().getColor(R.color.transparent), 1f, 55, 0)
                        .create();
                return divider;
            }
        } else {
            Y_Divider divider = new Y_DividerBuilder()
                    .setBottomSideLine(true, mContext.getResources().getColor(R.color.transparent), 1f, 55, 0)
                    .create();
            return divider;
        }
    }

}
