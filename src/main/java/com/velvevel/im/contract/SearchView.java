/*
 * Marker type for search views, declaring no members.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;

public interface SearchView extends BaseView{
}
