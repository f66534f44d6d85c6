/*
 * getSysHeadImgList takes no arguments. The view receives a single SysHeadImgBean and shows or
 * dismisses loading.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.SysHeadImgBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface SysHeadImgContract {
    interface SysHeadImgView extends BaseView{
        void responseHeadImgList(SysHeadImgBean data);

        void showLoadingDialog();
        void dismissLoadingDialog();
    }
    interface SysHeadImgPresenter extends Presenter{
        void getSysHeadImgList();
    }
}
