/*
 * Wraps the result of an anchor application, with the envelope from BaseResponse and the anchor's
 * profile and status in the nested DataBean. It has the same shape as AnchorAuthenticationInfo,
 * but its DataBean is a separate type, so objects of one cannot be assigned to the other.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

public class ApplyAnchorInfo extends BaseResponse {

    /**
     * Stays null until setData runs; getData hands it back unchanged, null included.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested holder whose fields are all strings, including the two times, the status and
     * the ids. Any conversion or comparison of those values happens outside this class.
     */
    public static class DataBean {

        private String userId;
        private String nickname;
        private String headPortraitUrl;
        /**
         * Raw text; this class neither parses nor checks the time format, and the same holds for
         * authenticationPassingTime.
         */
        private String applicationTime;
        private String authenticationPassingTime;
        private String authenticationStatus;
        private String directSeedingRoom;
        private String liveBroadcastCategoryIds;
        private String anchorId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadPortraitUrl() {
            return headPortraitUrl;
        }

        public void setHeadPortraitUrl(String headPortraitUrl) {
            this.headPortraitUrl = headPortraitUrl;
        }

        public String getApplicationTime() {
            return applicationTime;
        }

        public void setApplicationTime(String applicationTime) {
            this.applicationTime = applicationTime;
        }

        public String getAuthenticationPassingTime() {
            return authenticationPassingTime;
        }

        public void setAuthenticationPassingTime(String authenticationPassingTime) {
            this.authenticationPassingTime = authenticationPassingTime;
        }

        /**
         * Returns the status exactly as stored, with no mapping to known values.
         */
        public String getAuthenticationStatus() {
            return authenticationStatus;
        }

        public void setAuthenticationStatus(String authenticationStatus) {
            this.authenticationStatus = authenticationStatus;
        }

        public String getDirectSeedingRoom() {
            return directSeedingRoom;
        }

        public void setDirectSeedingRoom(String directSeedingRoom) {
            this.directSeedingRoom = directSeedingRoom;
        }

        public String getLiveBroadcastCategoryIds() {
            return liveBroadcastCategoryIds;
        }

        public void setLiveBroadcastCategoryIds(String liveBroadcastCategoryIds) {
            this.liveBroadcastCategoryIds = liveBroadcastCategoryIds;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }
    }
}
