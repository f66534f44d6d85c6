/*
 * Marker type for list views, declaring no members.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;

public interface ListView extends BaseView{
}
