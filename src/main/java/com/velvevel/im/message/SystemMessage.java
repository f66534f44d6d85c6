/*
 * Decodes a system notice made of two parts: an integer sysMsgType and a nested JSON string that
 * callers read according to that type. Its tag flag is counted, which in the IM SDK means the
 * message is stored and adds to the unread count. encode and the byte[] constructor map both
 * fields to one UTF-8 JSON object. The Parcel pair writes and reads them in a fixed order.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A notice from the system account "10000"; msgContentJson holds the bean of its sysMsgType.
 */
@MessageTag(value = "IM:Sys", flag = MessageTag.ISCOUNTED)
public class SystemMessage extends MessageContent {
    private int sysMsgType;
    private String msgContentJson;

    public SystemMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A missing or unparseable sysMsgType becomes 0, so a real type 0 cannot be told apart
            // from an absent one.
            sysMsgType = json.optInt("sysMsgType");
            // The nested bean stays as raw text here; whoever reads getMsgContentJson parses it.
            msgContentJson = json.optString("msgContentJson", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private SystemMessage(Parcel in) {
        // Must mirror writeToParcel exactly, int first and then string. Swapping the order on
        // either side would corrupt both values.
        sysMsgType = in.readInt();
        msgContentJson = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("sysMsgType", sysMsgType);
            json.put("msgContentJson", msgContentJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getSysMsgType() {
        return sysMsgType;
    }

    public String getMsgContentJson() {
        return msgContentJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sysMsgType);
        dest.writeString(msgContentJson);
    }

    public static final Creator<SystemMessage> CREATOR = new Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel source) {
            return new SystemMessage(source);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };
}
