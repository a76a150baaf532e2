/*
 * Models a response that extends BaseResponse and carries one Data object: a browse count, cover
 * and head images, and a list of ShareInfo posts. Each ShareInfo holds its own ids, counters, text
 * and time, plus lists of FarmingShareImgArrEntity images and CommentArrEntity comments. Each
 * comment in turn holds a list of CommentReplyArrEntity replies. All fields are private, and only
 * some have setters, so only those fields can change through these accessors. Getters return the
 * stored lists and objects themselves, so changes made through them alter this object.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

import java.util.List;

public class ShowSpacesInfo extends BaseResponse {

    /**
     * No method here assigns data, so getData returns null unless data was filled by something
     * outside these accessors.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * browseCount is a String with a getter and no setter, unlike coverImg and headImg beside
         * it.
         */
        private String browseCount;
        private String coverImg;
        private String headImg;
        private List<ShareInfo> shareInfoArr;

        /**
         * Returns the stored list itself, or null if none was set, so callers must check for null
         * before iterating.
         */
        public List<ShareInfo> getShareInfoArr() {
            return shareInfoArr;
        }

        public void setShareInfoArr(List<ShareInfo> shareInfoArr) {
            this.shareInfoArr = shareInfoArr;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getBrowseCount() {
            return browseCount;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
    }

    public static class ShareInfo {

        /**
         * Of the three lists in ShareInfo, only commentArr has a setter; farmingShareImgArr can be
         * read but not replaced.
         */
        private List<CommentArrEntity> commentArr;
        private int dataType;
        private List<FarmingShareImgArrEntity> farmingShareImgArr;
        /**
         * The getter and setter for this flag are isSpread and setSpread. It is the only boolean
         * in ShareInfo and defaults to false.
         */
        private boolean isSpread;
        private int prId;
        private int realPlantDay;
        private int registerDay;
        private int shareBrowseCount;
        private int shareId;
        private int shareThumbsUpCount;
        /**
         * shareTime is a boxed Long, so it may be null, and unboxing a null value into a long
         * throws NullPointerException.
         */
        private Long shareTime;
        private String shareTitle;
        private String shareUrl;
        private String sharecontent;
        private String tunnelName;

        public String getShareUrl() {
            return shareUrl;
        }

        public boolean isSpread() {
            return isSpread;
        }

        public void setSpread(boolean spread) {
            isSpread = spread;
        }

        public int getDataType() {
            return dataType;
        }

        public int getShareId() {
            return shareId;
        }

        public int getPrId() {
            return prId;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getSharecontent() {
            return sharecontent;
        }

        public int getShareThumbsUpCount() {
            return shareThumbsUpCount;
        }

        public int getShareBrowseCount() {
            return shareBrowseCount;
        }

        public Long getShareTime() {
            return shareTime;
        }

        public String getTunnelName() {
            return tunnelName;
        }

        public int getRealPlantDay() {
            return realPlantDay;
        }

        public int getRegisterDay() {
            return registerDay;
        }

        public List<FarmingShareImgArrEntity> getFarmingShareImgArr() {
            return farmingShareImgArr;
        }

        public List<CommentArrEntity> getCommentArr() {
            return commentArr;
        }

        public void setCommentArr(List<CommentArrEntity> commentArr) {
            this.commentArr = commentArr;
        }

        public void setSharecontent(String sharecontent) {
            this.sharecontent = sharecontent;
        }
    }

    /**
     * Pairs an image URL with its text. Both fields have getters and no setters.
     */
    public static class FarmingShareImgArrEntity {
        private String imgContent;
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgContent() {
            return imgContent;
        }
    }

    public static class CommentArrEntity {
        private String comment;
        private int commentId;
        private List<CommentReplyArrEntity> commentReplyArr;
        /**
         * insertTime is a boxed Long and may be null, while a reply's replyTime is a String, so
         * the two times are read differently.
         */
        private Long insertTime;
        private String userImg;
        private String userName;

        public int getCommentId() {
            return commentId;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUserName() {
            return userName;
        }

        public Long getInsertTime() {
            return insertTime;
        }

        public String getComment() {
            return comment;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * Replaces the whole reply list. getCommentReplyArr then returns that same list object.
         */
        public void setCommentReplyArr(List<CommentReplyArrEntity> commentReplyArr) {
            this.commentReplyArr = commentReplyArr;
        }

        public List<CommentReplyArrEntity> getCommentReplyArr() {
            return commentReplyArr;
        }

        /**
         * Nested inside CommentArrEntity, so outside code refers to it as
         * CommentArrEntity.CommentReplyArrEntity.
         */
        public static class CommentReplyArrEntity {
            private String replyContent;
            private int replyId;
            private String replyNickName;
            private String replyTime;
            /**
             * replyUserId has a getter but no setter, so it keeps whatever value it was filled
             * with, which is 0 by default.
             */
            private int replyUserId;

            public void setReplyId(int replyId) {
                this.replyId = replyId;
            }

            public void setReplyContent(String replyContent) {
                this.replyContent = replyContent;
            }

            public void setReplyTime(String replyTime) {
                this.replyTime = replyTime;
            }

            public int getReplyId() {
                return replyId;
            }

            public String getReplyNickName() {
                return replyNickName;
            }

            public void setReplyNickName(String replyNickName) {
                this.replyNickName = replyNickName;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public String getReplyTime() {
                return replyTime;
            }

            public int getReplyUserId() {
                return replyUserId;
            }
        }
    }
}
