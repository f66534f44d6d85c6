/*
 * getTradeData takes a type, a type key and a property-owner flag. The view gets a TradeBean,
 * loading control, and separate success and cancel views.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.TradeBean;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface TradeContract {
    interface TradeView extends BaseView{

        void responseTradeData(TradeBean bean);

        void showLoadingDialog();
        void dismissLoadingDialog();

        void showSuccessView();
        void showCancleView();
    }
    interface TradePresenter extends Presenter{
        void getTradeData(String type,String typeKey,boolean isPropertyOwner);
    }
}
