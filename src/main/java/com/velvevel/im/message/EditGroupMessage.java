/*
 * Custom IM message saying a group setting changed, made of an int type code and free-text
 * content. Bytes from the network are UTF-8 JSON with the keys type and content. The Parcel path
 * writes and reads the same two fields in the same order.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The group's settings changed; type 7 means its shield keywords.
 */
@MessageTag(value = "IM:EditGroup", flag = MessageTag.ISPERSISTED)
public class EditGroupMessage extends MessageContent {
    private int type;
    private String content;

    public EditGroupMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            type = json.optInt("type");
            // optString with a null fallback keeps an absent content as null instead of an empty
            // string.
            content = json.optString("content", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private EditGroupMessage(Parcel in) {
        // The read order must mirror writeToParcel: the int first, then the string.
        type = in.readInt();
        content = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // Putting a null value removes the key, so a null content is left out of the JSON and
            // decodes back to null.
            json.put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(content);
    }

    public static final Creator<EditGroupMessage> CREATOR = new Creator<EditGroupMessage>() {
        @Override
        public EditGroupMessage createFromParcel(Parcel source) {
            return new EditGroupMessage(source);
        }

        @Override
        public EditGroupMessage[] newArray(int size) {
            return new EditGroupMessage[size];
        }
    };
}
