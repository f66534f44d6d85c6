// Stand-in for ShareSDK: the Wechat platform's name for ShareSDK.getPlatform. Only the members this app calls.
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";
}
