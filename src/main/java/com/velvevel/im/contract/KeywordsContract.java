/*
 * The view gets one keywords-changed success callback and loading control. The presenter declares
 * nothing of its own.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface KeywordsContract {
    interface KeywordsView extends BaseView{
        void chageKeywordsSuccess();

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface KeywordsPresenter extends Presenter{

    }
}
