/*
 * Stand-in for com.hyphenate.chat.EMClient of the Easemob chat SDK (io.hyphenate:hyphenate-chat
 * 3.9.2 loads its native core on init, which cannot run on this JVM). A plain sign-in stand-in:
 * any non-empty user name and password signs in, and the signed-in user is kept in memory only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty()) {
            callback.onError(EMError.INVALID_USER_NAME, "user name is empty");
            return;
        }
        if (password == null || password.isEmpty()) {
            callback.onError(EMError.INVALID_PASSWORD, "password is empty");
            return;
        }
        boolean signedIn;
        synchronized (this) {
            signedIn = currentUser == null;
            if (signedIn) {
                currentUser = userName;
            }
        }
        if (!signedIn) {
            callback.onError(EMError.USER_ALREADY_LOGIN, "a user is already logged in");
            return;
        }
        callback.onSuccess();
        chatManager.receiveOfflineMessages(userName);
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** 未登录时为空串 */
    public synchronized String getCurrentUser() {
        return currentUser == null ? "" : currentUser;
    }

    synchronized String signedInUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
