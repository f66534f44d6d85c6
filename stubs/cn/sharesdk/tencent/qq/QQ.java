// Stand-in for ShareSDK: the QQ platform's name for ShareSDK.getPlatform. Only the members this app calls.
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";
}
