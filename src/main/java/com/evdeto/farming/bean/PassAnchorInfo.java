/*
 * Extends BaseResponse with a DataBean describing one anchor's video or live broadcast: ids,
 * authentication status and passing time, category, video, play and acquisition URLs, cover, name,
 * size, synopsis, live start and end times, and viewing count. Every DataBean field is a private
 * String with a matching getter and setter. Numeric and time values such as videoSize,
 * viewingTimes or liveStartTime therefore arrive as text and need parsing before any arithmetic or
 * comparison.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 直播实体类
 */

public class PassAnchorInfo extends BaseResponse {

    /**
     * Stays null until setData runs, so check getData for null before reading its fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created and filled without an enclosing PassAnchorInfo.
     */
    public static class DataBean {
        /**
         * The ids are strings, so they must be compared with equals rather than ==.
         */
        private String anchorId;
        private String liveVideoId;
        /**
         * authenticationStatus and videoOrBroadcast are plain strings, and nothing in this class
         * checks or converts their values.
         */
        private String authenticationStatus;
        private String authenticationPassingTime;
        private String liveBroadcastCategoryId;
        /**
         * videoUrl, playUrl and acquisitionUrl are three separate fields, each with its own getter
         * and setter, so using the wrong one does not fail here.
         */
        private String videoUrl;
        private String playUrl;
        private String acquisitionUrl;
        private String videoCoverUrl;
        private String videoName;
        private String videoSize;
        private String videoSynopsis;
        private String videoOrBroadcast;
        /**
         * Start and end times are strings, so comparing them as text gives the right order only if
         * both use the same fixed-width format.
         */
        private String liveStartTime;
        private String liveEndTime;
        private String viewingTimes;

        public String getAcquisitionUrl() {
            return acquisitionUrl;
        }

        /**
         * Each setter stores the value exactly as given, null included, with no trimming or
         * checks.
         */
        public void setAcquisitionUrl(String acquisitionUrl) {
            this.acquisitionUrl = acquisitionUrl;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public String getAuthenticationPassingTime() {
            return authenticationPassingTime;
        }

        public void setAuthenticationPassingTime(String authenticationPassingTime) {
            this.authenticationPassingTime = authenticationPassingTime;
        }

        public String getAuthenticationStatus() {
            return authenticationStatus;
        }

        public void setAuthenticationStatus(String authenticationStatus) {
            this.authenticationStatus = authenticationStatus;
        }

        public String getLiveBroadcastCategoryId() {
            return liveBroadcastCategoryId;
        }

        public void setLiveBroadcastCategoryId(String liveBroadcastCategoryId) {
            this.liveBroadcastCategoryId = liveBroadcastCategoryId;
        }

        public String getLiveEndTime() {
            return liveEndTime;
        }

        public void setLiveEndTime(String liveEndTime) {
            this.liveEndTime = liveEndTime;
        }

        public String getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(String liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public String getLiveVideoId() {
            return liveVideoId;
        }

        public void setLiveVideoId(String liveVideoId) {
            this.liveVideoId = liveVideoId;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoOrBroadcast() {
            return videoOrBroadcast;
        }

        public void setVideoOrBroadcast(String videoOrBroadcast) {
            this.videoOrBroadcast = videoOrBroadcast;
        }

        public String getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(String videoSize) {
            this.videoSize = videoSize;
        }

        public String getVideoSynopsis() {
            return videoSynopsis;
        }

        public void setVideoSynopsis(String videoSynopsis) {
            this.videoSynopsis = videoSynopsis;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getViewingTimes() {
            return viewingTimes;
        }

        public void setViewingTimes(String viewingTimes) {
            this.viewingTimes = viewingTimes;
        }
    }
}
