// Stand-in for RongCloud IMLib FileMessage ("RC:FileMsg"): a local file (name, size, type) and its
// remote URL once sent. Only the members the app calls.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MediaMessageContent {

    private String name;
    private long size;
    private String type;

    private FileMessage() {
    }

    public FileMessage(byte[] data) {
        JSONObject json = parse(data);
        name = json.optString("name", null);
        size = json.optLong("size");
        type = json.optString("type", null);
        setMediaUrl(uri(json.optString("fileUrl", null)));
        setLocalPath(uri(json.optString("localPath", null)));
        setExtra(json.optString("extra", null));
        readCommon(json);
    }

    /** Null when the uri names no existing file. */
    public static FileMessage obtain(Uri localUrl) {
        if (localUrl == null || localUrl.getPath() == null || !new File(localUrl.getPath()).isFile()) {
            return null;
        }
        File file = new File(localUrl.getPath());
        FileMessage m = new FileMessage();
        m.setLocalPath(localUrl);
        m.name = file.getName();
        m.size = file.length();
        return m;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getFileUrl() {
        return getMediaUrl();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.put("size", size);
            json.putOpt("type", type);
            json.putOpt("fileUrl", text(getMediaUrl()));
            json.putOpt("localPath", text(getLocalPath()));
            json.putOpt("extra", getExtra());
            putCommon(json);
        } catch (JSONException e) {
            // only non-finite numbers fail, and none are put
        }
        return bytes(json);
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel in) {
            return new FileMessage(in.createByteArray());
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
