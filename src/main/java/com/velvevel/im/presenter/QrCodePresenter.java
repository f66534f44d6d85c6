/*
 * Renders a text into a QR code bitmap for the view. Encoding runs on an io thread, and the bitmap
 * is delivered on the main thread. onComplete then closes the view's dialog. A failed encode also
 * closes the dialog without showing anything.
 */
package com.velvevel.im.presenter;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.velvevel.im.App;
import com.velvevel.im.R;
import com.velvevel.im.contract.QrCodeContract;
import com.velvevel.im.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class QrCodePresenter extends BasePresenter<QrCodeContract.QrCodeView> implements QrCodeContract.QrCodePresenter {


    @Override
    public void createQrCode(final String content) {
        Observable<Bitmap> objectObservable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // 600 is the bitmap edge length passed to the encoder, together with the code's
                // color.
                e.onNext(QRCodeEncoder.syncEncodeQRCode(content, 600, ContextCompat.getColor(App.getInstance(), R.color.black_333333)));
                // Because onComplete follows onNext, a successful encode first shows the code and
                // then closes the dialog.
                e.onComplete();
            }
        });

        DisposableObserver<Bitmap> disposableObserver = new DisposableObserver<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                mView.showQrCode(bitmap);
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissDialog();

            }

            @Override
            public void onComplete() {
                mView.dismissDialog();
            }
        };

        objectObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);

        // The observer, which is itself the Disposable, is passed to addSubscribe after
        // subscribing.
        addSubscribe(disposableObserver);
    }
}
