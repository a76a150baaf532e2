/*
 * Stand-in for com.hyphenate.easeui.EaseUI of the Easemob EaseUI kit (the app's customised,
 * unpublished copy): holds the provider that gives nick names and avatars for chat user names.
 */
package com.hyphenate.easeui;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private EaseUserProfileProvider userProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public interface EaseUserProfileProvider {
        /** 没有该用户的资料时返回null */
        EaseUser getUser(String username);
    }
}
