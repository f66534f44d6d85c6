/*
 * Carries one nickname as the JSON object {"userNickname": ...}, stored by the IM SDK. encode and
 * the byte[] constructor are the two ends of the wire form. The Parcel constructor and
 * writeToParcel move the same single field between Android components.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A member joined the group.
 */
@MessageTag(value = "IM:JoinGroup", flag = MessageTag.ISPERSISTED)
public class JoinGroupMessage extends MessageContent {
    /**
     * Null when the payload has no userNickname key. It is the only state, so encode, the parcel
     * and the getter all carry just this value.
     */
    private String userNickname;

    public JoinGroupMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // The null fallback keeps a missing key as null rather than turning it into an empty
            // string.
            userNickname = json.optString("userNickname", null);
        } catch (JSONException e) {
            // Malformed bytes make construction fail instead of yielding an empty message.
            throw new IllegalArgumentException(e);
        }
    }

    private JoinGroupMessage(Parcel in) {
        userNickname = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // On Android, putting a null value removes the key, so a null nickname encodes as {}
            // and decodes back to null.
            json.put("userNickname", userNickname);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getUserNickname() {
        return userNickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userNickname);
    }

    public static final Creator<JoinGroupMessage> CREATOR = new Creator<JoinGroupMessage>() {
        @Override
        public JoinGroupMessage createFromParcel(Parcel source) {
            return new JoinGroupMessage(source);
        }

        @Override
        public JoinGroupMessage[] newArray(int size) {
            return new JoinGroupMessage[size];
        }
    };
}
