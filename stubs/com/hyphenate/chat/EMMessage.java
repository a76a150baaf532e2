/*
 * Stand-in for com.hyphenate.chat.EMMessage of the Easemob chat SDK (its native core cannot load
 * on this JVM): a plain in-memory message (text, or a local picture, video or voice file) with string
 * attributes.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private final String msgId;
    private final EMMessageBody body;
    private final Map<String, String> attributes;
    String from;
    final String to;
    long msgTime;
    ChatType chatType = ChatType.Chat;
    boolean unread;
    EMCallBack messageStatusCallback;

    private EMMessage(String msgId, String from, String to, EMMessageBody body, Map<String, String> attributes) {
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.body = body;
        this.attributes = attributes;
        this.msgTime = System.currentTimeMillis();
    }

    /** 新建一条待发送的文本消息，发送人为当前登录用户 */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(UUID.randomUUID().toString(), EMClient.getInstance().signedInUser(), to,
                new EMTextMessageBody(content), new HashMap<String, String>());
    }

    /** 新建一条待发送的图片消息；sendOriginalImage在内存中的服务里无区别 */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        // No file check is made here, while the SDK logs an error and returns null when the image
        // file does not exist.
        return new EMMessage(UUID.randomUUID().toString(), EMClient.getInstance().signedInUser(), to,
                new EMImageMessageBody(filePath), new HashMap<String, String>());
    }

    /** 新建一条待发送的视频消息，timeLength为秒 */
    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        // The video and thumbnail paths are kept without the SDK's check that the video file
        // exists.
        return new EMMessage(UUID.randomUUID().toString(), EMClient.getInstance().signedInUser(), to,
                new EMVideoMessageBody(videoPath, thumbPath, timeLength), new HashMap<String, String>());
    }

    /** 新建一条待发送的语音消息，timeLength为秒 */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        // The voice file is not checked here, unlike the SDK, which returns null for a missing
        // file.
        return new EMMessage(UUID.randomUUID().toString(), EMClient.getInstance().signedInUser(), to,
                new EMVoiceMessageBody(filePath, timeLength), new HashMap<String, String>());
    }

    /** 接收方收到的副本：同一消息id，未读 */
    EMMessage copyForReceiver() {
        EMMessage copy;
        synchronized (attributes) {
            copy = new EMMessage(msgId, from, to, body, new HashMap<String, String>(attributes));
        }
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.unread = true;
        return copy;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public String getStringAttribute(String key, String defaultValue) {
        synchronized (attributes) {
            String value = attributes.get(key);
            return value != null ? value : defaultValue;
        }
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
