// Stand-in for ShareSDK: platform lookup by name. Only the members the app's share code needs.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
