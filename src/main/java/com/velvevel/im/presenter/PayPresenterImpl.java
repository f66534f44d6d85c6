/*
 * Binds a PayView to BasePresenter and PayPresenter with no added behaviour.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.contract.PayPresenter;
import com.velvevel.im.contract.PayView;
import com.velvevel.im.ui.BasePresenter;

public class PayPresenterImpl extends BasePresenter<PayView> implements PayPresenter {
}
