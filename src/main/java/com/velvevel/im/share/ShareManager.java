/*
 * Wraps ShareSDK sharing. Each public method fills a Platform.ShareParams for an image or a web
 * page and hands it to share. share looks up the named platform, attaches the stored listener and
 * starts the share. The outcome arrives later through that listener, not as a return value.
 */
package com.velvevel.im.share;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares images and web pages through ShareSDK; the result goes to the listener set here.
 */
public class ShareManager {

    /**
     * Read at each share call, so it must be set before sharing; changing it afterwards only
     * affects later shares.
     */
    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void shareImageBitmap(String platform, Bitmap bitmap) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageData(bitmap);
        // platform is a ShareSDK platform name string, such as Wechat.NAME.
        share(platform, sp);
    }

    public void shareImagePath(String platform, String path) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(path);
        share(platform, sp);
    }

    public void shareWebPageToWeChat(String title, String text, String url, String imageUrl) {
        share(Wechat.NAME, webPage(title, text, url, imageUrl));
    }

    public void shareWebPageToQQ(String title, String text, String url, String imageUrl) {
        // QQ opens the link of the title.
        Platform.ShareParams sp = webPage(title, text, url, imageUrl);
        // On top of the shared web-page fields, QQ also gets the title link, set to the same url.
        sp.setTitleUrl(url);
        share(QQ.NAME, sp);
    }

    public void shareWebPageToMoment(String title, String text, String url) {
        // Passing null as imageUrl means webPage sets no image for Moments.
        share(WechatMoments.NAME, webPage(title, text, url, null));
    }

    private Platform.ShareParams webPage(String title, String text, String url, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        // A null image url is skipped rather than set on the params.
        if (imageUrl != null) {
            sp.setImageUrl(imageUrl);
        }
        return sp;
    }

    private void share(String name, Platform.ShareParams sp) {
        Platform platform = ShareSDK.getPlatform(name);
        // Set on the platform right before each share, so the callback goes to whichever listener
        // is current at that moment.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }
}
