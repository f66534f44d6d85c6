package com.velvevel.im.presenter;

import com.velvevel.im.contract.KeywordPresenter;
import com.velvevel.im.contract.KeywordView;
import com.velvevel.im.ui.BasePresenter;

/**
 * Has no members; all behaviour comes from BasePresenter bound to KeywordView.
 */
public class MemberPresenter extends BasePresenter<KeywordView> implements KeywordPresenter {


}
