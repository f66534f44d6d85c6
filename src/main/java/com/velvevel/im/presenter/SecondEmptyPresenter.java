/*
 * Binds a GroupView to BasePresenter under the GroupPresenter contract, adding no behaviour of its
 * own.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.contract.GroupPresenter;
import com.velvevel.im.contract.GroupView;
import com.velvevel.im.ui.BasePresenter;

public class SecondEmptyPresenter extends BasePresenter<GroupView> implements GroupPresenter {

}
