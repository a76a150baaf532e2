/*
 * Response body for a live room's full comment list: a BaseResponse whose data wraps a list of
 * comments. Each comment has a user name, content, number and playback position, all as strings.
 * The class only has getters, so nothing in it sets the values.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

import java.util.List;

/**
 * 直播间全部评论（弹幕）返回类
 */
public class ChatRoomAllContentInfo extends BaseResponse {

    /**
     * Stays null unless the response fills it; getData returns it as is.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CommentsBean> comments;

        public List<CommentsBean> getComments() {
            return comments;
        }

        public static class CommentsBean {
            private String userName;
            private String content;
            private String number;
            /**
             * 评论时视频的播放位置
             */
            private String position;

            public String getUserName() {
                return userName;
            }

            public String getContent() {
                return content;
            }

            public String getNumber() {
                return number;
            }

            public String getPosition() {
                return position;
            }
        }
    }
}
