/*
 * Holds a single text that stays on the sender's side, stored as {"content": ...}. The String
 * constructor builds it locally. encode and the byte[] constructor convert it to and from UTF-8
 * JSON, and the Parcel pair carries the same one field.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A text that the group's shielding kept from being sent; it stays on the sender's side.
 */
@MessageTag(value = "IM:ShieldText", flag = MessageTag.ISPERSISTED)
public class ShieldTextMessage extends MessageContent {
    /**
     * May be null, either from the String constructor or when the decoded payload lacks a content
     * key.
     */
    private String content;

    public ShieldTextMessage(String content) {
        this.content = content;
    }

    public ShieldTextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A missing key gives null, not an empty string.
            content = json.optString("content", null);
        } catch (JSONException e) {
            // Bad JSON aborts construction with IllegalArgumentException wrapping the parse error,
            // so no half-filled message is created.
            throw new IllegalArgumentException(e);
        }
    }

    private ShieldTextMessage(Parcel in) {
        content = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // A null content drops the key, so the output is {} and decoding restores null.
            json.put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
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
        dest.writeString(content);
    }

    public static final Creator<ShieldTextMessage> CREATOR = new Creator<ShieldTextMessage>() {
        @Override
        public ShieldTextMessage createFromParcel(Parcel source) {
            return new ShieldTextMessage(source);
        }

        @Override
        public ShieldTextMessage[] newArray(int size) {
            return new ShieldTextMessage[size];
        }
    };
}
