/*
 * Binds a ListView to BasePresenter under the ListPresenter contract, adding no behaviour of its
 * own.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.contract.ListPresenter;
import com.velvevel.im.contract.ListView;
import com.velvevel.im.ui.BasePresenter;

public class EmptyPresenter2 extends BasePresenter<ListView> implements ListPresenter {

}
