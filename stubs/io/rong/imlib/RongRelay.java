// Stand-in plumbing, not part of the SDK: how RongIMClient reaches other users (HttpRelay, over the
// backend stand-in server). Calls come from RongIMClient's background thread.
// Messages cross as sent: for PRIVATE/SYSTEM targetId is the recipient (the receiving client turns
// it back into the peer), for GROUP the group id. A relay may hand out content as an
// io.rong.message.UnknownMessage holding the encoded bytes; the client decodes it by object name.
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Message;

import java.io.IOException;
import java.util.List;

public interface RongRelay {

    /** The user id the token belongs to, or null when the token is unknown. */
    String connect(String token) throws IOException;

    /** Passes a sent message on to its recipients; returns its UID, or null when refused. */
    String send(Message message) throws IOException;

    /**
     * Messages waiting for userId (sent ones and recall notices), each handed out once; null once
     * another client has connected as this user (kicked offline).
     */
    List<Message> fetch(String userId) throws IOException;

    /**
     * Passes a recall on to the other members of the conversation: message has the recalled
     * message's UID, ids and times, and a RecallNotificationMessage (with the operator) as content.
     */
    boolean recall(Message message) throws IOException;

    /** Makes a local file reachable for the recipients; returns its URL, or null when refused. */
    Uri upload(String userId, Uri localUri) throws IOException;
}
