// Stand-in for RongCloud IMLib MediaMessageContent: a body with a local file and, once uploaded, a
// remote URL (set by the send calls of RongIMClient).
package io.rong.imlib.model;

import android.net.Uri;

public abstract class MediaMessageContent extends MessageContent {

    private Uri localPath;
    private Uri mediaUrl;
    private String extra;

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    protected static Uri uri(String s) {
        return s == null || s.isEmpty() ? null : Uri.parse(s);
    }

    protected static String text(Uri u) {
        return u == null ? null : u.toString();
    }
}
