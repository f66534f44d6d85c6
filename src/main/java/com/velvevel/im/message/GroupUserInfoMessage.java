/*
 * Custom IM message telling group members that one member's data in one group changed. It names
 * the group and the user by int ids, says which property changed with an int type, and carries the
 * new value as text. The byte[] constructor decodes UTF-8 JSON with four keys and encode writes
 * them back. writeToParcel and the private Parcel constructor keep the three ints and the string
 * in one order.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A member's group data changed: type 1 nickname, 2 member type; content holds the new value.
 */
@MessageTag(value = "IM:GroupUserInfo", flag = MessageTag.ISPERSISTED)
public class GroupUserInfoMessage extends MessageContent {
    private int groupId;
    private int userId;
    private int type;
    private String content;

    public GroupUserInfoMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            groupId = json.optInt("groupId");
            userId = json.optInt("userId");
            // The type decides how content is read. For type 2 the member type arrives as text in
            // content, so the reader must parse any numeric value.
            type = json.optInt("type");
            // An absent content stays null, not empty.
            content = json.optString("content", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private GroupUserInfoMessage(Parcel in) {
        // Three ints, then one string, exactly as writeToParcel writes them.
        groupId = in.readInt();
        userId = in.readInt();
        type = in.readInt();
        content = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            json.put("userId", userId);
            json.put("type", type);
            json.put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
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
        dest.writeInt(groupId);
        dest.writeInt(userId);
        dest.writeInt(type);
        dest.writeString(content);
    }

    public static final Creator<GroupUserInfoMessage> CREATOR = new Creator<GroupUserInfoMessage>() {
        @Override
        public GroupUserInfoMessage createFromParcel(Parcel source) {
            return new GroupUserInfoMessage(source);
        }

        @Override
        public GroupUserInfoMessage[] newArray(int size) {
            return new GroupUserInfoMessage[size];
        }
    };
}
