/*
 * Custom IM message reporting how the review of one image ended: an int status, the sender's id
 * and nickname, and the id of the reviewed message. The ids arrive as JSON strings, not numbers,
 * and stay strings in the Parcel form. The byte[] constructor, encode, writeToParcel and the
 * Parcel constructor each handle the four fields in the same order.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The review result of an image sent to the group; status 0 means approved.
 */
@MessageTag(value = "IM:ImgAuditResult", flag = MessageTag.ISPERSISTED)
public class ImgAuditResultMessage extends MessageContent {
    private int status;
    private String userId;
    private String messageId;
    private String userNickname;

    public ImgAuditResultMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A missing status reads as 0, the value the class note treats as approved, so a
            // payload without it looks like a pass.
            status = json.optInt("status");
            userId = json.optString("userId", null);
            // optString turns a numeric messageId into its decimal text, so a JSON 42 becomes the
            // string 42 and senders may use either form.
            messageId = json.optString("messageId", null);
            userNickname = json.optString("userNickname", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private ImgAuditResultMessage(Parcel in) {
        // Order: status, userId, messageId, userNickname, matching writeToParcel.
        status = in.readInt();
        userId = in.readString();
        messageId = in.readString();
        userNickname = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            // Each null string is dropped from the JSON, and decoding then restores it as null.
            json.put("userId", userId);
            json.put("messageId", messageId);
            json.put("userNickname", userNickname);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getMessageId() {
        return messageId;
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
        dest.writeInt(status);
        dest.writeString(userId);
        dest.writeString(messageId);
        dest.writeString(userNickname);
    }

    public static final Creator<ImgAuditResultMessage> CREATOR = new Creator<ImgAuditResultMessage>() {
        @Override
        public ImgAuditResultMessage createFromParcel(Parcel source) {
            return new ImgAuditResultMessage(source);
        }

        @Override
        public ImgAuditResultMessage[] newArray(int size) {
            return new ImgAuditResultMessage[size];
        }
    };
}
