/*
 * Adds no code of its own; it only ties ShieldView to the MemberPresenter type.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.contract.MemberPresenter;
import com.velvevel.im.contract.ShieldView;
import com.velvevel.im.ui.BasePresenter;

public class PlaceholderPresenter extends BasePresenter<ShieldView> implements MemberPresenter {
}
