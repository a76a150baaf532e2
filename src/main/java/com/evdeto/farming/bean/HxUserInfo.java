/*
 * greenDAO entity that caches the nickname and avatar shown for a chat user or group, keyed by a
 * numeric id. Its only constructor takes all three values.
 */
package com.evdeto.farming.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 聊天用户（或群组）的昵称和头像，键为环信用户名（群组为群id）
 */
@Entity
public class HxUserInfo {
    /**
     * A primitive long key is never null, so greenDAO cannot auto-assign it; 0 is a valid key like
     * any other.
     */
    @Id
    private long userId;
    private String nickname;
    private String avatarImage;

    public HxUserInfo(long userId, String nickname, String avatarImage) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatarImage = avatarImage;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarImage() {
        return this.avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }
}
