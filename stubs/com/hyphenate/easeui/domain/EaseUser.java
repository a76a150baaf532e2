/*
 * Stand-in for com.hyphenate.easeui.domain.EaseUser of the Easemob EaseUI kit: a chat user's
 * nick name and avatar address.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {
    private String nick;
    private String avatar;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
