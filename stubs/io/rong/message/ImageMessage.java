// Stand-in for RongCloud IMLib ImageMessage ("RC:ImgMsg"): local image, remote URL once sent, extra.
// Only the members the app calls.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = parse(data);
        setMediaUrl(uri(json.optString("imageUri", null)));
        setLocalPath(uri(json.optString("localPath", null)));
        setExtra(json.optString("extra", null));
        readCommon(json);
    }

    public Uri getLocalUri() {
        return getLocalPath();
    }

    public void setLocalUri(Uri localUri) {
        setLocalPath(localUri);
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    /**
     * Writes no thumbnail here, whereas the SDK's ImageMessage also encodes a Base64 thumbnail
     * under "content".
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("imageUri", text(getMediaUrl()));
            json.putOpt("localPath", text(getLocalPath()));
            json.putOpt("extra", getExtra());
            putCommon(json);
        } catch (JSONException e) {
            // only non-finite numbers fail, and none are put
        }
        return bytes(json);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            return new ImageMessage(in.createByteArray());
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
