// Stand-in plumbing, not part of the SDK: the in-process RongRelay. Tokens are registered with
// their user id; a message is queued for its recipients until they fetch it. A GROUP message goes
// to every registered user but the sender (this relay knows no group members). Files stay where
// they are, so upload answers the local uri.
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.UnknownMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LocalRelay implements RongRelay {

    private final Map<String, String> users = new HashMap<>();
    private final Map<String, List<Message>> inbox = new HashMap<>();

    public synchronized void register(String token, String userId) {
        users.put(token, userId);
    }

    @Override
    public synchronized String connect(String token) {
        return users.get(token);
    }

    @Override
    public synchronized String send(Message message) {
        Message m = RongIMClient.copy(message);
        m.setUId(UUID.randomUUID().toString());
        deliver(m, m.getSenderUserId());
        return m.getUId();
    }

    @Override
    public synchronized List<Message> fetch(String userId) {
        List<Message> list = inbox.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public synchronized boolean recall(Message message) {
        deliver(RongIMClient.copy(message), ((RecallNotificationMessage) message.getContent()).getOperatorId());
        return true;
    }

    @Override
    public Uri upload(String userId, Uri localUri) {
        return localUri;
    }

    private void deliver(Message m, String from) {
        // the content travels encoded, as it would over the wire
        m.setContent(new UnknownMessage(m.getContent().encode()));
        Set<String> to = new LinkedHashSet<>();
        if (m.getConversationType() == Conversation.ConversationType.GROUP) {
            to.addAll(users.values());
        } else {
            to.add(m.getTargetId());
            to.add(m.getSenderUserId());
        }
        to.remove(from);
        for (String id : to) {
            List<Message> list = inbox.get(id);
            if (list == null) {
                inbox.put(id, list = new ArrayList<>());
            }
            list.add(RongIMClient.copy(m));
        }
    }
}
