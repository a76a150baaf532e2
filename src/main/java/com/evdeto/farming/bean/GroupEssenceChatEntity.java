/*
 * Holds a saved chat excerpt as a list of messages. Each message carries the sender's nickname and
 * avatar, a long time value, and txt, image, video and videoImage fields. The outer class only has
 * a getter and setter for the list. Each CopyListBean is Serializable with a fixed
 * serialVersionUID.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群精华中保存的聊天记录
 */
public class GroupEssenceChatEntity {

    /**
     * Stays null until setCopyList runs or something fills it.
     */
    private List<CopyListBean> copyList;

    public List<CopyListBean> getCopyList() {
        return copyList;
    }

    public void setCopyList(List<CopyListBean> copyList) {
        this.copyList = copyList;
    }

    /**
     * 一条聊天消息：文本（加密）、图片或视频
     */
    public static class CopyListBean implements Serializable {

        /**
         * Changing this id makes CopyListBean data that was serialized earlier fail to
         * deserialize.
         */
        private static final long serialVersionUID = 4950457261431203671L;

        private String nickname;
        private String avatarImage;
        private long time;
        /**
         * Per the class comment, the text is encrypted; this bean stores it as given and does not
         * decrypt it.
         */
        private String txt;
        private String image;
        private String video;
        private String videoImage;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatarImage() {
            return avatarImage;
        }

        public void setAvatarImage(String avatarImage) {
            this.avatarImage = avatarImage;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getVideoImage() {
            return videoImage;
        }

        public void setVideoImage(String videoImage) {
            this.videoImage = videoImage;
        }
    }
}
