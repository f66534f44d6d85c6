/*
 * Adds no code of its own; it only ties SearchView to the ContactsPresenter type.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.contract.ContactsPresenter;
import com.velvevel.im.contract.SearchView;
import com.velvevel.im.ui.BasePresenter;

public class StubPresenter extends BasePresenter<SearchView> implements ContactsPresenter {
}
