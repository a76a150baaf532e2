/*
 * Stand-in for com.hyphenate.EMMessageListener of the Easemob chat SDK: messages arriving for
 * the signed-in user.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
