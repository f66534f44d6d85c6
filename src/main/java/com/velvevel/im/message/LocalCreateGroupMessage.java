/*
 * Marker content with no fields: its only information is its type tag, so every wire form is empty
 * and every decoded instance is alike.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The "group created" row that the creator's chat shows first.
 */
@MessageTag(value = "IM:LocalCreateGroup", flag = MessageTag.ISPERSISTED)
public class LocalCreateGroupMessage extends MessageContent {
    public LocalCreateGroupMessage() {
    }

    /**
     * The payload is ignored, so any bytes decode without error, even malformed ones.
     */
    public LocalCreateGroupMessage(byte[] data) {
    }

    /**
     * Nothing is read here, which matches writeToParcel writing nothing.
     */
    private LocalCreateGroupMessage(Parcel in) {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // Always the bytes of "{}", so receivers get a valid empty JSON object.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LocalCreateGroupMessage> CREATOR = new Creator<LocalCreateGroupMessage>() {
        @Override
        public LocalCreateGroupMessage createFromParcel(Parcel source) {
            return new LocalCreateGroupMessage(source);
        }

        @Override
        public LocalCreateGroupMessage[] newArray(int size) {
            return new LocalCreateGroupMessage[size];
        }
    };
}
