package com.velvevel.im.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A section header of the group list; its sub items are the groups of the section.
 */
public class ExpandableLevel0 extends AbstractExpandableItem<GroupBean> implements MultiItemEntity {
    private String title;

    public ExpandableLevel0(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        // GroupListAdapter.TYPE_LEVEL_0
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
