/*
 * Custom IM message that carries one group ban flag and converts it three ways. The byte[]
 * constructor parses UTF-8 JSON from the wire, encode writes the same single key back, and the
 * Parcel constructor with writeToParcel and CREATOR moves it between Android components.
 */
package com.velvevel.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The whole group was banned (gagStatus 1) or the ban was lifted (0).
 */
@MessageTag(value = "IM:AllGag", flag = MessageTag.ISPERSISTED)
public class AllGagMessage extends MessageContent {
    private int gagStatus;

    public AllGagMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A missing or non-numeric gagStatus reads as 0, the same value as a lifted ban.
            gagStatus = json.optInt("gagStatus");
        } catch (JSONException e) {
            // Malformed JSON surfaces as IllegalArgumentException. A null array fails earlier, in
            // the String constructor, with NullPointerException.
            throw new IllegalArgumentException(e);
        }
    }

    private AllGagMessage(Parcel in) {
        gagStatus = in.readInt();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("gagStatus", gagStatus);
        } catch (JSONException e) {
            // Putting an int under a literal key cannot fail, so this catch only satisfies the
            // checked exception.
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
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
        dest.writeInt(gagStatus);
    }

    public static final Creator<AllGagMessage> CREATOR = new Creator<AllGagMessage>() {
        @Override
        public AllGagMessage createFromParcel(Parcel source) {
            return new AllGagMessage(source);
        }

        @Override
        public AllGagMessage[] newArray(int size) {
            return new AllGagMessage[size];
        }
    };
}
