/*
 * Marker type for setting presenters, with nothing beyond Presenter.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.Presenter;

public interface SettingPresenter extends Presenter{
}
