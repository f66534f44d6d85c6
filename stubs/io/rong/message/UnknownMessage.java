// Stand-in for RongCloud IMLib UnknownMessage: the body of a message whose object name is not
// registered; keeps the raw encoded bytes.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class UnknownMessage extends MessageContent {

    private final byte[] data;

    public UnknownMessage(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public byte[] encode() {
        return data;
    }

    public static final Creator<UnknownMessage> CREATOR = new Creator<UnknownMessage>() {
        @Override
        public UnknownMessage createFromParcel(Parcel in) {
            return new UnknownMessage(in.createByteArray());
        }

        @Override
        public UnknownMessage[] newArray(int size) {
            return new UnknownMessage[size];
        }
    };
}
