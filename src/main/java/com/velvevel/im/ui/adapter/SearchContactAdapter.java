/*
 * Lists contact search results, highlighting the keyword in each name and phone number and showing
 * a check icon for selected contacts. Selection is held as a list of contact ids: checkSelected
 * toggles an id, up to 200, and refreshes the whole list. setAllSelectId seeds the list with ids.
 * getSelectId returns the live list, not a copy.
 */
package com.velvevel.im.ui.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.LocalContacts;

import java.util.ArrayList;
import java.util.List;

public class SearchContactAdapter extends BaseQuickAdapter<LocalContacts, BaseViewHolder> {

    private String keyword;//关键字
    /**
     * Ids of the checked contacts; convert reads it to pick the check icon.
     */
    List<Integer> selectId = new ArrayList<>();

    public SearchContactAdapter(List<LocalContacts> data) {
        super(R.layout.item_search_contact, data);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalContacts item) {
        helper.setText(R.id.tv_name, getOmitColored(item.getName()));
        helper.setText(R.id.tv_phone, getOmitColored(item.getPhone()));
        if (selectId.contains(item.getId())) {
            helper.setImageResource(R.id.iv_check, R.mipmap.ic_contact_selected);
        } else {
            helper.setImageResource(R.id.iv_check, R.mipmap.ic_contact_no_selected);
        }
    }


    //对字符串进行处理 处理关键字高亮
    private SpannableStringBuilder getOmitColored(String name) {
        // The contains test uses the original case, while the position is found on lowercased
        // copies. For example, name "Ann Lee" with keyword "Lee" gives pos 4 and colours
        // characters 4 to 7.
        if (name.contains(keyword)) {//如果包含关键字进行处理
            SpannableStringBuilder fixedBuilder = new SpannableStringBuilder();
            String keywordStr = keyword.toLowerCase();
            int pos = name.toLowerCase().indexOf(keywordStr);
            SpannableStringBuilder goAfterBuilder = new SpannableStringBuilder(name);
            goAfterBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0099ff")),
                    pos,
                    pos + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            fixedBuilder.append(goAfterBuilder);
            return fixedBuilder;
        } else {
            return new SpannableStringBuilder().append(name);
        }
    }


    /**
     * 选择联系人
     *
     * @param id 联系人id
     * */
    public void checkSelected(int id) {
        if (selectId.contains(id)) {
            int index = selectId.indexOf(id);
            // Looks up the index and removes by position, since remove(int) would treat the id
            // itself as an index.
            selectId.remove(index);
        } else {
            // At 200 selected ids a new id is refused with a toast, while deselecting still works.
            if (getSelectedCount() == 200) {
                Toast.makeText(mContext, "可选数量已达上限", Toast.LENGTH_SHORT).show();
            } else {
                selectId.add(id);
            }
        }
        // Rebinds every row, since the changed row's position is not tracked.
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectId.size();
    }

    public List<Integer> getSelectId() {
        return selectId;
    }

    public void setAllSelectId(List<Integer> allSelectId) {
        if (allSelectId == null || allSelectId.size() == 0) {
            return;
        }
        // Appends the ids as given, without the 200 check and without a refresh, so the caller
        // must refresh if rows are already shown.
        selectId.addAll(allSelectId);
    }
}
