/*
 * Custom IM message naming one user and a ban flag. The wire form is UTF-8 JSON with the integer
 * keys targetUserId and gagStatus, read by the byte[] constructor and written by encode. The same
 * pair travels in a Parcel in that fixed order.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A member was banned (gagStatus 1) or the ban was lifted (0).
 */
@MessageTag(value = "IM:Gag", flag = MessageTag.ISPERSISTED)
public class GagMessage extends MessageContent {
    private int targetUserId;
    private int gagStatus;

    public GagMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Missing keys both read as 0, so a payload with no targetUserId names user 0.
            targetUserId = json.optInt("targetUserId");
            gagStatus = json.optInt("gagStatus");
        } catch (JSONException e) {
            // Bad JSON becomes an unchecked IllegalArgumentException, so the code that builds the
            // message sees the failure.
            throw new IllegalArgumentException(e);
        }
    }

    private GagMessage(Parcel in) {
        // Reads must follow the writeToParcel order: targetUserId first, then gagStatus.
        targetUserId = in.readInt();
        gagStatus = in.readInt();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("targetUserId", targetUserId);
            json.put("gagStatus", gagStatus);
        } catch (JSONException e) {
            // Both values are ints under literal keys, so this catch exists only to satisfy the
            // checked exception.
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public int getGagStatus() {
        return gagStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(targetUserId);
        dest.writeInt(gagStatus);
    }

    public static final Creator<GagMessage> CREATOR = new Creator<GagMessage>() {
        @Override
        public GagMessage createFromParcel(Parcel source) {
            return new GagMessage(source);
        }

        @Override
        public GagMessage[] newArray(int size) {
            return new GagMessage[size];
        }
    };
}
