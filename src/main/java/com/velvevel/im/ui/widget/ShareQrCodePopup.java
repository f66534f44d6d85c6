/*
 * Centered popup that encodes a string as a QR code, shows it, then snapshots the surrounding
 * content view into a bitmap. The user can save that bitmap to the gallery or share it to WeChat,
 * WeChat Moments or QQ. Encoding runs on an IO thread through RxJava, and the result arrives on
 * the main thread, where the image is set and the snapshot taken. Each save or share action
 * returns without effect until both bitmaps exist. Dismissing clears both bitmaps and disposes the
 * subscription, so a result that arrives after dismissal is not delivered.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvevel.im.R;
import com.velvevel.im.share.ShareManager;
import com.lxj.xpopup.core.CenterPopupView;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareQrCodePopup extends CenterPopupView implements View.OnClickListener {
    private Context mContext;
    private ProgressWheel progress_wheel;
    private ImageView iv_cancle;
    private ImageView iv_qrcode;
    private LinearLayout ll_save;
    private String mContent;
    /**
     * Set only by the encoding result and cleared on dismiss; together with contentBitmap it gates
     * saving and sharing.
     */
    private Bitmap qrCode;
    private LinearLayout ll_content;
    /**
     * Snapshot of ll_content taken after the QR image is set; this, not qrCode, is the image that
     * gets saved or shared.
     */
    private Bitmap contentBitmap;
    private CompositeDisposable mCompositeDisposable;
    private ShareManager shareManager;
    private LinearLayout ll_wechat;
    private LinearLayout ll_wechat_moment;
    private LinearLayout ll_qq;

    public ShareQrCodePopup(Context context,String content) {
        super(context);
        this.mContext = context;
        this.mContent = content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        shareManager = new ShareManager();
        shareManager.setPlatformActionListener(new ShareActionListener());
        progress_wheel = findViewById(R.id.progress_wheel);
        iv_cancle = findViewById(R.id.iv_cancle);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        ll_save = findViewById(R.id.ll_save);
        ll_wechat = findViewById(R.id.ll_wechat);
        ll_content = findViewById(R.id.ll_content);
        ll_wechat_moment = findViewById(R.id.ll_wechat_moment);
        ll_qq = findViewById(R.id.ll_qq);

        iv_cancle.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
        ll_wechat_moment.setOnClickListener(this);
        ll_qq.setOnClickListener(this);

        // Encoding starts only after the views are bound, because the result handler writes to
        // iv_qrcode and snapshots ll_content.
        createQrCode();
    }

    private void createQrCode() {
        Observable observable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // Encodes mContent as a 600-pixel black QR bitmap, off the main thread.
                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(mContent, 600, Color.BLACK);
                e.onNext(bitmap);
                e.onComplete();
            }
        });

        DisposableObserver mRx2Observer = new DisposableObserver<Bitmap>() {
            @Override
            public void onNext(Bitmap o) {
                // On the main thread: hides the spinner, shows the code, then snapshots the
                // content view.
                progress_wheel.setVisibility(View.GONE);
                qrCode = o;
                iv_qrcode.setImageBitmap(qrCode);
                generatBitmap(ll_content);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        };
        // The observer is added to the container right after subscribing, so onDismiss can dispose
        // it.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(mRx2Observer);
        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(mRx2Observer);
    }


    private void generatBitmap(LinearLayout contentView){
        contentView.setDrawingCacheEnabled(true);
        contentView.buildDrawingCache();
        // The drawing cache is copied with createBitmap before it is destroyed, so contentBitmap
        // stays usable after the cache is released.
        contentBitmap = Bitmap.createBitmap(contentView.getDrawingCache());
        contentView.destroyDrawingCache();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_cancle:
                dismiss();
                break;
            case R.id.ll_save:
                if (qrCode == null || contentBitmap == null) return;
                // Saves a quality-100 JPEG named by the current milliseconds into im15/qrcode
                // under external storage, creating the directory first. It then inserts the image
                // into MediaStore and broadcasts a media scan for the file.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "im15/qrcode/";
                File destDir = new File(path);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                try {
                    String fileName  = System.currentTimeMillis()+".jpg";
                    File file = new File(path+fileName);
                    // The stream is closed in finally even if compress throws. Any exception in
                    // this block, including from MediaStore, shows the save-failed toast instead
                    // of the saved toast.
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        contentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), fileName, null);
                    Uri uri = Uri.fromFile(file);
                    mContext.sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    Toast.makeText(mContext, "已保存到手机", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_wechat:
                if (qrCode == null || contentBitmap == null) return;
                // WeChat targets receive the bitmap directly, while QQ is shared through a file
                // path.
                shareManager.shareImageBitmap(Wechat.NAME,contentBitmap);
                break;
            case R.id.ll_wechat_moment:
                if (qrCode == null || contentBitmap == null) return;
                shareManager.shareImageBitmap(WechatMoments.NAME,contentBitmap);
                break;
            case R.id.ll_qq:
                if (qrCode == null || contentBitmap == null) return;
                String pathQQ  = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "im15/qrcode/";
                File destDirQQ = new File(pathQQ);
                if (!destDirQQ.exists()) {
                    destDirQQ.mkdirs();
                }
                try {
                    // QQ reuses one fixed file name, so each share overwrites the previous image
                    // rather than adding a file.
                    File file = new File(pathQQ+"IM15QrCode.jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        contentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    shareManager.shareImagePath(QQ.NAME,file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // With both bitmaps cleared, the guards in onClick ignore actions after dismissal.
        // Disposing stops a pending encode from reaching the views.
        qrCode = null;
        contentBitmap = null;
        if (mCompositeDisposable != null){
            mCompositeDisposable.dispose();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share_qrcode;
    }

    /**
     * Receives ShareManager platform results; all three callbacks have empty bodies.
     */
    class ShareActionListener implements PlatformActionListener{

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }
}
