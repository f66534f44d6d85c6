/*
 * Binds a chat view to BasePresenter without adding any behaviour of its own.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.contract.ChatView;
import com.velvevel.im.contract.ChatPresenter;
import com.velvevel.im.ui.BasePresenter;

public class EmptyPresenter extends BasePresenter<ChatView> implements ChatPresenter {
}
