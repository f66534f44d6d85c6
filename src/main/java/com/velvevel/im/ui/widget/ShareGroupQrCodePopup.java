/*
 * Shows a centered invitation popup with a QR code for a group, and lets the user save the
 * invitation image or share it to WeChat, Moments or QQ. onCreate binds the views, reads the
 * current user from stored JSON to build the invitation text, then starts createQrCode. The code
 * is encoded on an IO thread and delivered on the main thread. There it is displayed, and the
 * whole content area is captured into contentBitmap. The save and share handlers act only once
 * both bitmaps exist, and onDismiss clears them and disposes the pending encoding.
 */
package com.velvevel.im.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.share.ShareManager;
import com.velvevel.im.ui.activity.SimpleEditActivity;
import com.velvevel.im.until.SharedPrefs;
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

public class ShareGroupQrCodePopup extends CenterPopupView implements View.OnClickListener {

    /**
     * The text that createQrCode encodes into the QR image.
     */
    private String mContent;
    private ImageView iv_qrcode;
    private ProgressWheel progress_wheel;
    private LinearLayout ll_save;
    private LinearLayout ll_wechat;
    private LinearLayout ll_wechat_moment;
    private LinearLayout ll_qq;
    private LinearLayout ll_content;
    private TextView tv_tips, tv_reset_name;
    /**
     * Both stay null until encoding delivers, and are reset to null in onDismiss. Every click
     * handler except the rename one checks both before acting.
     */
    private Bitmap qrCode, contentBitmap;
    private Activity mActivity;
    private ShareManager shareManager;
    private CompositeDisposable mCompositeDisposable;
    private String groupName;
    private UserInfoBean userInfoBean;

    public ShareGroupQrCodePopup(Activity activity, String content, String groupName) {
        super(activity);
        mActivity = activity;
        mContent = content;
        this.groupName = groupName;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The listener's callbacks are all empty, so share outcomes give the user no feedback.
        shareManager = new ShareManager();
        shareManager.setPlatformActionListener(new PlatformListener());
        progress_wheel = findViewById(R.id.progress_wheel);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        ll_save = findViewById(R.id.ll_save);
        ll_wechat = findViewById(R.id.ll_wechat);
        ll_content = findViewById(R.id.ll_content);
        ll_wechat_moment = findViewById(R.id.ll_wechat_moment);
        ll_qq = findViewById(R.id.ll_qq);
        tv_tips = findViewById(R.id.tv_tips);
        tv_reset_name = findViewById(R.id.tv_reset_name);
        ll_save.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
        ll_wechat_moment.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        tv_reset_name.setOnClickListener(this);
        // The parsed user supplies the nickname for the tip text and the starting text of the
        // nickname editor.
        userInfoBean = new Gson().fromJson(SharedPrefs.getString("user_info", ""), UserInfoBean.class);
        // The text is set before encoding starts, so it is already in place when onNext captures
        // ll_content.
        tv_tips.setText(userInfoBean.getNickname() + " 正在邀请您加入群 " + groupName + " ,用微信/QQ扫码后，10秒注册，即可加入。");
        createQrCode();
    }

    private void createQrCode() {
        Observable<Bitmap> observable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // Encoding a 600-pixel black code is blocking work, which is why it runs under
                // subscribeOn(io).
                emitter.onNext(QRCodeEncoder.syncEncodeQRCode(mContent, 600, Color.BLACK));
                emitter.onComplete();
            }
        });

        DisposableObserver<Bitmap> observer = new DisposableObserver<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                // This runs on the main thread because of observeOn, so touching views here is
                // allowed.
                progress_wheel.setVisibility(GONE);
                qrCode = bitmap;
                iv_qrcode.setImageBitmap(qrCode);
                // Saving and sharing use this capture of the whole content area (code plus text),
                // not the bare qrCode.
                generatBitmap(ll_content);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // The composite is created after subscribing but holds the observer, so onDismiss can
        // dispose it and drop a result that arrives late.
        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(observer);
    }

    private void generatBitmap(LinearLayout view) {
        // The drawing cache is built on demand. createBitmap takes a copy before
        // destroyDrawingCache releases the cached image.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        contentBitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share_group_qrcode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The popup closes first, then the nickname editor opens with a 10-character limit and
            // the current nickname. Its result comes back to mActivity under request code 1001.
            case R.id.tv_reset_name:
                dismiss();
                Intent intent = new Intent(mActivity, SimpleEditActivity.class);
                intent.putExtra(SimpleEditActivity.EDIT_TYPE, SimpleEditActivity.TYPE_USER_NICKNAME);
                intent.putExtra(SimpleEditActivity.MAX_LENGTH, 10);
                intent.putExtra(SimpleEditActivity.TEXT_CONTENT, userInfoBean.getNickname());
                mActivity.startActivityForResult(intent, 1001);
                break;
            case R.id.ll_save:
                if (qrCode != null && contentBitmap != null) {
                    // Both save and the QQ share write under the same folder in the external
                    // storage root, creating it if it is missing.
                    String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "im15/qrcode" + "/";
                    File rootPathFile = new File(rootPath);
                    if (!rootPathFile.exists()) {
                        rootPathFile.mkdirs();
                    }
                    try {
                        // A millisecond timestamp name gives each save its own file, so earlier
                        // saves are not overwritten.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        File file = new File(rootPath + fileName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            contentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                        // insertImage adds a copy to the system gallery, and the scan broadcast
                        // also registers the written file itself.
                        MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), file.getAbsolutePath(), fileName, null);
                        Uri uri = Uri.fromFile(file);
                        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        Toast.makeText(mActivity, "已保存到手机", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_wechat:
                if (qrCode != null && contentBitmap != null) {
                    // The WeChat targets take the bitmap directly, while QQ below is given a file
                    // path instead.
                    shareManager.shareImageBitmap(Wechat.NAME, contentBitmap);
                }
                break;
            case R.id.ll_wechat_moment:
                if (qrCode != null && contentBitmap != null) {
                    shareManager.shareImageBitmap(WechatMoments.NAME, contentBitmap);
                }
                break;
            case R.id.ll_qq:
                if (qrCode != null && contentBitmap != null) {
                    String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "im15/qrcode" + "/";
                    File rootPathFile = new File(rootPath);
                    if (!rootPathFile.exists()) {
                        rootPathFile.mkdirs();
                    }
                    try {
                        // The fixed name means each QQ share overwrites the file written by the
                        // previous one.
                        String fileName = "IM15GroupQrCode.jpg";
                        File file = new File(rootPath + fileName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            contentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                        shareManager.shareImagePath(QQ.NAME, file.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDismiss() {
        // Clearing the bitmaps disables the save and share handlers. mCompositeDisposable is null
        // if dismiss happens before createQrCode has run, which the check guards.
        super.onDismiss();
        qrCode = null;
        contentBitmap = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Every callback is empty; completion, failure and cancel of a share are all ignored.
     */
    class PlatformListener implements PlatformActionListener {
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
