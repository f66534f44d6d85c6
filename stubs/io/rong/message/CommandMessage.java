// Stand-in for RongCloud IMLib CommandMessage ("RC:CmdMsg"): a named command with a data string,
// not stored. Only the members the app calls.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:CmdMsg", flag = MessageTag.NONE)
public class CommandMessage extends MessageContent {

    private final String name;
    private final String data;

    public CommandMessage(byte[] bytes) {
        JSONObject json = parse(bytes);
        name = json.optString("name");
        data = json.optString("data");
        readCommon(json);
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.putOpt("data", data);
            putCommon(json);
        } catch (JSONException e) {
            // only non-finite numbers fail, and none are put
        }
        return bytes(json);
    }

    public static final Creator<CommandMessage> CREATOR = new Creator<CommandMessage>() {
        @Override
        public CommandMessage createFromParcel(Parcel in) {
            return new CommandMessage(in.createByteArray());
        }

        @Override
        public CommandMessage[] newArray(int size) {
            return new CommandMessage[size];
        }
    };
}
