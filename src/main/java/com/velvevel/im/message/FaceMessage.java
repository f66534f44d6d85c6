/*
 * Sticker message holding one face id string, sent as UTF-8 JSON under the key faceId and carried
 * across processes as a single parcel string. Unlike the notice messages it is tagged ISCOUNTED,
 * so the IM library stores it and counts it toward unread totals.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A sticker, shown from the mipmap "ic_face_" + faceId.
 */
@MessageTag(value = "IM:Face", flag = MessageTag.ISCOUNTED)
public class FaceMessage extends MessageContent {
    private String faceId;

    /**
     * Public constructor for sending; the id is stored as given, null included.
     */
    public FaceMessage(String faceId) {
        this.faceId = faceId;
    }

    public FaceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A payload without faceId leaves it null, and concatenation such as "ic_face_" +
            // faceId then yields ic_face_null.
            faceId = json.optString("faceId", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private FaceMessage(Parcel in) {
        faceId = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // A null faceId drops the key entirely, so the encoded form is an empty JSON object.
            json.put("faceId", faceId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getFaceId() {
        return faceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(faceId);
    }

    public static final Creator<FaceMessage> CREATOR = new Creator<FaceMessage>() {
        @Override
        public FaceMessage createFromParcel(Parcel source) {
            return new FaceMessage(source);
        }

        @Override
        public FaceMessage[] newArray(int size) {
            return new FaceMessage[size];
        }
    };
}
