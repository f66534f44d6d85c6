/*
 * Share screen offering a QR code popup and web-page shares to WeChat friends, WeChat Moments and
 * QQ, all built from the user's share URL. That URL comes from the user_info JSON in SharedPrefs,
 * parsed again on every click. ShareManager performs the shares and reports outcomes to
 * ShareResultListener. As a QrCodeView, the activity keeps the bitmap passed to showQrCode and
 * closes the loading dialog when dismissDialog is called.
 */
package com.velvevel.im.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.contract.QrCodeContract;
import com.velvevel.im.presenter.QrCodePresenter;
import com.velvevel.im.share.ShareManager;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.ui.widget.ShareQrCodePopup;
import com.velvevel.im.until.SharedPrefs;

import com.lxj.xpopup.XPopup;

import java.util.HashMap;

public class ShareAppActivity extends PresenterActivity<QrCodePresenter> implements View.OnClickListener, QrCodeContract.QrCodeView {


    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.ll_qrcode)
    LinearLayout ll_qrcode;
    @BindView(R.id.ll_wechat)
    LinearLayout ll_wechat;

    @BindView(R.id.ll_wechat_moment)
    LinearLayout ll_wechat_moment;

    @BindView(R.id.ll_qq)
    LinearLayout ll_qq;
    private ShareManager shareManager;

    private LoadingDialog loadingDialog;
    private Bitmap qrBitmap;

    @Override
    protected void initInject() {
        mPresenter = new QrCodePresenter();

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_share_app;
    }

    @Override
    protected void initEventAndData() {

        shareManager = new ShareManager();
        // Share outcomes go to ShareResultListener, whose callbacks take no action.
        shareManager.setPlatformActionListener(new ShareResultListener());
        iv_back.setOnClickListener(this);
        ll_qrcode.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_wechat_moment.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
        // The loading dialog is created here, and dismissDialog closes it.
        loadingDialog = new LoadingDialog(this);


    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }


    @Override
    public void showError(String error) {

    }

    @Override
    public void onClick(View v) {
        // Parsed on every click, including the back button, before the switch runs.
        String userInfoStr = SharedPrefs.getString("user_info","");
        UserInfoBean userInfoBean = new Gson().fromJson(userInfoStr, UserInfoBean.class);
        switch (v.getId()) {
            case R.id.ll_qrcode:   //二维码
                // The popup is built from the share URL.
                new XPopup.Builder(this)
                        .asCustom(new ShareQrCodePopup(ShareAppActivity.this,userInfoBean.getUserShareUrl()))
                        .show();
                break;


            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_wechat:   //微信好友
                // The friend and QQ shares pass a title, a description, the share URL and an image
                // address. The Moments share below passes no image.
                shareManager.shareWebPageToWeChat("IM15分享有礼","分享赢好礼，积分送不停",userInfoBean.getUserShareUrl(),
                        "http://img.share.example/logo_2.png");
                break;

            case R.id.ll_qq:
                shareManager.shareWebPageToQQ("IM15分享有礼","分享赢好礼，积分送不停",userInfoBean.getUserShareUrl(),
                        "http://img.share.example/logo_2.png");  //分享到QQ
                break;

            case R.id.ll_wechat_moment:  //微信朋友圈
                shareManager.shareWebPageToMoment("IM15分享有礼","分享赢好礼，积分送不停",userInfoBean.getUserShareUrl());
                break;

        }
    }


    @Override
    public void dismissDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        // Keeps only the latest bitmap; any earlier one is no longer referenced by this activity.
        qrBitmap=null;
        this.qrBitmap=bitmap;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bitmap reference after the base class has finished destroying the activity.
        qrBitmap=null;
    }

    /**
     * Inner listener handed to ShareManager for complete, error and cancel results.
     */
    class ShareResultListener implements PlatformActionListener {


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
