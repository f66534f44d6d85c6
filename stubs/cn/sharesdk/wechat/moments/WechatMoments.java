// Stand-in for ShareSDK: the WechatMoments platform's name for ShareSDK.getPlatform. Only the members this app calls.
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
    public static final String NAME = "WechatMoments";
}
