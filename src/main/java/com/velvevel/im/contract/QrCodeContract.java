/*
 * createQrCode takes a content string, and the view receives an Android Bitmap to show, with a
 * separate call to dismiss a dialog.
 */
package com.velvevel.im.contract;

import android.graphics.Bitmap;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

public interface QrCodeContract {
    interface QrCodeView extends BaseView{
        void showQrCode(Bitmap bitmap);

        void dismissDialog();
    }
    interface QrCodePresenter extends Presenter{
        void createQrCode(String content);
    }
}
