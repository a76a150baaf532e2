/*
 * Extends BaseResponse with a data payload describing one live video or broadcast: ids,
 * authentication status, cover and play URLs, timing, category levels and view count. The nested
 * DataBean holds these values behind getter and setter pairs. Several of them are typed Object, so
 * callers must check their runtime type before use.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

public class PlayUrlBean extends BaseResponse {

    /**
     * This is null until setData is called, so read getData defensively.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * This is a static nested class, so it can be built without a PlayUrlBean instance. Unlike
     * most beans here, it does not implement Serializable.
     */
    public static class DataBean {

        private int liveVideoId;
        private int anchorId;
        /**
         * The time fields are longs and default to 0 when never set. The Object-typed
         * liveStartTime and liveEndTime default to null instead.
         */
        private long applicationTime;
        private int authenticationStatus;
        private long authenticationPassingTime;
        private int videoOrBroadcast;
        private String videoCoverUrl;
        /**
         * Object-typed fields accept any value through their setters, so their getters return
         * Object and need an instanceof check before casting.
         */
        private Object videoName;
        private Object videoUrl;
        private Object convertVideoUrl;
        private Object videoSize;
        /**
         * Two play addresses are kept side by side. playUrl and playUrlM3u8 are set independently,
         * so either may be null while the other is set.
         */
        private String playUrl;
        private String playUrlM3u8;
        private String acquisitionUrl;
        private Object liveStartTime;
        private Object liveEndTime;
        /**
         * This defaults to false until setDeleted is called.
         */
        private boolean deleted;
        private int liveBroadcastCategoryId;
        private int viewingTimes;
        /**
         * There are three separate int category levels, and each defaults to 0 when unset.
         */
        private int typeLevel1;
        private int typeLevel2;
        private int typeLevel3;
        private long broadcastStartTime;
        private Object videoSynopsis;

        public int getLiveVideoId() {
            return liveVideoId;
        }

        public void setLiveVideoId(int liveVideoId) {
            this.liveVideoId = liveVideoId;
        }

        public int getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(int anchorId) {
            this.anchorId = anchorId;
        }

        public long getApplicationTime() {
            return applicationTime;
        }

        public void setApplicationTime(long applicationTime) {
            this.applicationTime = applicationTime;
        }

        public int getAuthenticationStatus() {
            return authenticationStatus;
        }

        public void setAuthenticationStatus(int authenticationStatus) {
            this.authenticationStatus = authenticationStatus;
        }

        public long getAuthenticationPassingTime() {
            return authenticationPassingTime;
        }

        public void setAuthenticationPassingTime(long authenticationPassingTime) {
            this.authenticationPassingTime = authenticationPassingTime;
        }

        public int getVideoOrBroadcast() {
            return videoOrBroadcast;
        }

        public void setVideoOrBroadcast(int videoOrBroadcast) {
            this.videoOrBroadcast = videoOrBroadcast;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }

        /**
         * This returns Object, so treating it as a String needs an instanceof check and a cast
         * first.
         */
        public Object getVideoName() {
            return videoName;
        }

        public void setVideoName(Object videoName) {
            this.videoName = videoName;
        }

        public Object getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(Object videoUrl) {
            this.videoUrl = videoUrl;
        }

        public Object getConvertVideoUrl() {
            return convertVideoUrl;
        }

        public void setConvertVideoUrl(Object convertVideoUrl) {
            this.convertVideoUrl = convertVideoUrl;
        }

        public Object getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(Object videoSize) {
            this.videoSize = videoSize;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getPlayUrlM3u8() {
            return playUrlM3u8;
        }

        public void setPlayUrlM3u8(String playUrlM3u8) {
            this.playUrlM3u8 = playUrlM3u8;
        }

        public String getAcquisitionUrl() {
            return acquisitionUrl;
        }

        public void setAcquisitionUrl(String acquisitionUrl) {
            this.acquisitionUrl = acquisitionUrl;
        }

        /**
         * This returns null if never set, so formatting it as a time needs a null check and a type
         * check first.
         */
        public Object getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(Object liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public Object getLiveEndTime() {
            return liveEndTime;
        }

        public void setLiveEndTime(Object liveEndTime) {
            this.liveEndTime = liveEndTime;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        public int getLiveBroadcastCategoryId() {
            return liveBroadcastCategoryId;
        }

        public void setLiveBroadcastCategoryId(int liveBroadcastCategoryId) {
            this.liveBroadcastCategoryId = liveBroadcastCategoryId;
        }

        public int getViewingTimes() {
            return viewingTimes;
        }

        public void setViewingTimes(int viewingTimes) {
            this.viewingTimes = viewingTimes;
        }

        public int getTypeLevel1() {
            return typeLevel1;
        }

        public void setTypeLevel1(int typeLevel1) {
            this.typeLevel1 = typeLevel1;
        }

        public int getTypeLevel2() {
            return typeLevel2;
        }

        public void setTypeLevel2(int typeLevel2) {
            this.typeLevel2 = typeLevel2;
        }

        public int getTypeLevel3() {
            return typeLevel3;
        }

        public void setTypeLevel3(int typeLevel3) {
            this.typeLevel3 = typeLevel3;
        }

        public long getBroadcastStartTime() {
            return broadcastStartTime;
        }

        public void setBroadcastStartTime(long broadcastStartTime) {
            this.broadcastStartTime = broadcastStartTime;
        }

        /**
         * videoSynopsis is Object-typed like videoName, so the same type check applies before use.
         */
        public Object getVideoSynopsis() {
            return videoSynopsis;
        }

        public void setVideoSynopsis(Object videoSynopsis) {
            this.videoSynopsis = videoSynopsis;
        }
    }
}
