/*
 * Custom IM message recording that someone left a group, with an int flag for how they left and
 * the leaver's nickname. It round-trips as UTF-8 JSON through the byte[] constructor and encode,
 * and as two Parcel fields through writeToParcel and CREATOR.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A member left the group, or was removed by a manager (byManager 1).
 */
@MessageTag(value = "IM:ExitGroup", flag = MessageTag.ISPERSISTED)
public class ExitGroupMessage extends MessageContent {
    private int byManager;
    private String exitUserNickname;

    public ExitGroupMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // An absent byManager reads as 0, so a check for 1 handles such a message as a plain
            // leave.
            byManager = json.optInt("byManager");
            // With the null fallback, a payload that has no nickname yields null, so display code
            // must allow for it.
            exitUserNickname = json.optString("exitUserNickname", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private ExitGroupMessage(Parcel in) {
        // Order matters: byManager, then exitUserNickname, matching writeToParcel. Swapping either
        // side misreads the parcel.
        byManager = in.readInt();
        exitUserNickname = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("byManager", byManager);
            json.put("exitUserNickname", exitUserNickname);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getByManager() {
        return byManager;
    }

    public String getExitUserNickname() {
        return exitUserNickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(byManager);
        dest.writeString(exitUserNickname);
    }

    public static final Creator<ExitGroupMessage> CREATOR = new Creator<ExitGroupMessage>() {
        @Override
        public ExitGroupMessage createFromParcel(Parcel source) {
            return new ExitGroupMessage(source);
        }

        @Override
        public ExitGroupMessage[] newArray(int size) {
            return new ExitGroupMessage[size];
        }
    };
}
