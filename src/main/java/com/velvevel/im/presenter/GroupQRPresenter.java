/*
 * Binds CreateView to CreatePresenter and adds nothing beyond what BasePresenter provides.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.contract.CreatePresenter;
import com.velvevel.im.contract.CreateView;
import com.velvevel.im.ui.BasePresenter;

public class GroupQRPresenter extends BasePresenter<CreateView> implements CreatePresenter {


}
