/*
 * Binds InviteView to InvitePresenter with only the behaviour inherited from BasePresenter.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.contract.InvitePresenter;
import com.velvevel.im.contract.InviteView;
import com.velvevel.im.ui.BasePresenter;

public class GroupManagePresenter extends BasePresenter<InviteView> implements InvitePresenter{

}
