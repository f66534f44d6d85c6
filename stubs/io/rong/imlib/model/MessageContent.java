// Stand-in for RongCloud IMLib MessageContent: base of all message bodies. A subclass carries
// @MessageTag, a (byte[]) constructor that reads what encode() writes, and a CREATOR; the default
// writeToParcel writes encode(). The JSON helpers use the SDK's "user"/"mentionedInfo" shapes.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class MessageContent implements Parcelable {

    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    /** {"id","name","portrait","extra"} or null without user info. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            json.putOpt("name", userInfo.getName());
            json.putOpt("portrait", userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
            json.putOpt("extra", userInfo.getExtra());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        UserInfo info = new UserInfo(id, json.optString("name", null),
                json.has("portrait") ? Uri.parse(json.optString("portrait")) : null);
        info.setExtra(json.optString("extra", null));
        return info;
    }

    /** {"type":1 all|2 part,"userIdList":[...]} or null without mentions. */
    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null || mentionedInfo.getType() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", mentionedInfo.getType().getValue());
            if (mentionedInfo.getMentionedUserIdList() != null) {
                json.put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList()));
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject json) {
        MentionedInfo info = new MentionedInfo();
        info.setType(MentionedInfo.MentionedType.valueOf(json.optInt("type")));
        JSONArray ids = json.optJSONArray("userIdList");
        if (ids != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                list.add(ids.optString(i));
            }
            info.setMentionedUserIdList(list);
        }
        return info;
    }

    /** Puts "user" and "mentionedInfo" into an encode() object. */
    protected void putCommon(JSONObject json) throws JSONException {
        json.putOpt("user", getJSONUserInfo());
        json.putOpt("mentionedInfo", getJsonMentionInfo());
    }

    /** Reads "user" and "mentionedInfo" back in a (byte[]) constructor. */
    protected void readCommon(JSONObject json) {
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            setUserInfo(parseJsonToUserInfo(user));
        }
        JSONObject mention = json.optJSONObject("mentionedInfo");
        if (mention != null) {
            setMentionedInfo(parseJsonToMentionInfo(mention));
        }
    }

    /** The JSON object in data, or an empty one when data is not JSON. */
    protected static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            return new JSONObject();
        }
    }

    protected static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
