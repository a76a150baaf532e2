/*
 * Stand-in for com.hyphenate.chat.EMChatManager of the Easemob chat SDK (its native core cannot
 * load on this JVM). Conversations are kept in memory per user. Sending stores the message in the
 * sender's conversation, hands a copy to each recipient (held until that user signs in, then
 * reported through onMessageReceived) and reports success through the message's callback.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** 用户名 -> (会话id -> 会话)；单聊的会话id为对方用户名，群聊为群id */
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    /** 用户名 -> 尚未收取的消息 */
    private final Map<String, List<EMMessage>> offlineMessages = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    /** 当前用户的会话表；遍历时须对它加锁 */
    public Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().signedInUser();
        if (user == null) {
            return new LinkedHashMap<>();
        }
        return conversationsOf(user);
    }

    public EMConversation getConversation(String id) {
        Map<String, EMConversation> conversations = getAllConversations();
        synchronized (conversations) {
            return conversations.get(id);
        }
    }

    public void loadAllConversations() {
        // 会话只保存在内存中，无需从本地库载入
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        Map<String, EMConversation> conversations = getAllConversations();
        synchronized (conversations) {
            // The deleteMessages flag is ignored: the conversation is only dropped from memory,
            // while Easemob also deletes its stored messages when the flag is true.
            return conversations.remove(id) != null;
        }
    }

    public void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().signedInUser();
        if (user == null) {
            fail(message, EMError.USER_NOT_LOGIN, "user is not logged in");
            return;
        }
        if (message.to == null || message.to.isEmpty()) {
            fail(message, EMError.MESSAGE_INVALID, "message has no recipient");
            return;
        }
        message.from = user;
        message.msgTime = System.currentTimeMillis();
        store(user, message.to, message);
        if (message.chatType == EMMessage.ChatType.GroupChat) {
            EMGroup group = EMClient.getInstance().groupManager().findGroup(message.to);
            if (group != null) {
                for (String member : group.getMembers()) {
                    if (!member.equals(user)) {
                        deliver(member, message.copyForReceiver());
                    }
                }
            }
        } else if (message.chatType == EMMessage.ChatType.Chat) {
            deliver(message.to, message.copyForReceiver());
        }
        // Unlike Easemob, which sends asynchronously and may report progress, this stub calls
        // onSuccess on the caller's thread before sendMessage returns and never calls onProgress.
        if (message.messageStatusCallback != null) {
            message.messageStatusCallback.onSuccess();
        }
    }

    /** 登录后收取离线期间送达的消息 */
    void receiveOfflineMessages(String user) {
        List<EMMessage> received;
        synchronized (offlineMessages) {
            received = offlineMessages.remove(user);
        }
        if (received == null || received.isEmpty()) {
            return;
        }
        for (EMMessage message : received) {
            String conversationId = message.chatType == EMMessage.ChatType.Chat ? message.from : message.to;
            store(user, conversationId, message);
        }
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(new ArrayList<>(received));
        }
    }

    private void deliver(String recipient, EMMessage copy) {
        synchronized (offlineMessages) {
            List<EMMessage> pending = offlineMessages.get(recipient);
            if (pending == null) {
                pending = new ArrayList<>();
                offlineMessages.put(recipient, pending);
            }
            pending.add(copy);
        }
    }

    private void store(String owner, String conversationId, EMMessage message) {
        Map<String, EMConversation> conversations = conversationsOf(owner);
        EMConversation conversation;
        synchronized (conversations) {
            conversation = conversations.get(conversationId);
            if (conversation == null) {
                conversation = new EMConversation(EMConversation.EMConversationType.valueOf(message.chatType.name()));
                conversations.put(conversationId, conversation);
            }
        }
        conversation.appendMessage(message);
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        synchronized (conversationsByUser) {
            Map<String, EMConversation> conversations = conversationsByUser.get(user);
            if (conversations == null) {
                conversations = new LinkedHashMap<>();
                conversationsByUser.put(user, conversations);
            }
            return conversations;
        }
    }

    private static void fail(EMMessage message, int code, String error) {
        if (message.messageStatusCallback != null) {
            message.messageStatusCallback.onError(code, error);
        }
    }
}
