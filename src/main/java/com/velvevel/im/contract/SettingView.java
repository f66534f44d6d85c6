/*
 * Marker type for setting views, with nothing beyond BaseView.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;

public interface SettingView extends BaseView{
}
