/*
 * Response for the home page live video list. Each DataBean pairs an AnchorBean with a
 * LiveVideoBean and adds per-entry display state: an online count, three category level names, a
 * started-broadcast flag and a collection flag. All three nested classes are static, so they can
 * be built without an enclosing instance. Every field is private behind plain getters and setters
 * that store and return values without checks. Primitive fields default to 0 or false and object
 * fields to null when absent.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

import java.util.List;

/**
 * 首页直播列表
 */
public class HomePageLiveVideoListInfo extends BaseResponse {

    /**
     * Private with a getter and setter; it is null until set, so callers iterating it must check.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, unlike the inner Data classes of the harvest ledger beans, so it needs no
     * outer instance.
     */
    public static class DataBean {

        private AnchorBean anchor;
        private LiveVideoBean liveVideo;
        /**
         * Primitive int per entry; LiveVideoBean also has an onlineUserNumber, but as a String,
         * and the two are separate fields with no link here.
         */
        private int onlineUserNumber;
        /**
         * Category names at three levels are held as separate strings, and nothing here checks
         * that they are consistent.
         */
        private String typeNameLevel3;
        /**
         * Defaults to false when absent, which reads the same as not started.
         */
        private boolean whetherStartBroadcast;
        /**
         * Defaults to false when absent.
         */
        private boolean whetherCollection;
        private String typeNameLevel1;
        private String typeNameLevel2;

        /**
         * Plain accessor; returns null when the level 2 name is absent.
         */
        public String getTypeNameLevel2() {
            return typeNameLevel2;
        }

        public void setTypeNameLevel2(String typeNameLevel2) {
            this.typeNameLevel2 = typeNameLevel2;
        }

        public String getTypeNameLevel1() {
            return typeNameLevel1;
        }

        public void setTypeNameLevel1(String typeNameLevel1) {
            this.typeNameLevel1 = typeNameLevel1;
        }

        public boolean isWhetherCollection() {
            return whetherCollection;
        }

        public void setWhetherCollection(boolean whetherCollection) {
            this.whetherCollection = whetherCollection;
        }

        /**
         * Returns 0 when the count was never set, which cannot be told apart from a real count of
         * zero.
         */
        public int getOnlineUserNumber() {
            return onlineUserNumber;
        }

        public void setOnlineUserNumber(int onlineUserNumber) {
            this.onlineUserNumber = onlineUserNumber;
        }

        public String getTypeNameLevel3() {
            return typeNameLevel3;
        }

        public void setTypeNameLevel3(String typeNameLevel3) {
            this.typeNameLevel3 = typeNameLevel3;
        }

        public boolean isWhetherStartBroadcast() {
            return whetherStartBroadcast;
        }

        public void setWhetherStartBroadcast(boolean whetherStartBroadcast) {
            this.whetherStartBroadcast = whetherStartBroadcast;
        }

        /**
         * May return null, so callers reading anchor details must check before dereferencing.
         */
        public AnchorBean getAnchor() {
            return anchor;
        }

        public void setAnchor(AnchorBean anchor) {
            this.anchor = anchor;
        }

        /**
         * May return null when the entry has no video part.
         */
        public LiveVideoBean getLiveVideo() {
            return liveVideo;
        }

        public void setLiveVideo(LiveVideoBean liveVideo) {
            this.liveVideo = liveVideo;
        }

        /**
         * Details of one video or broadcast: ids, status codes, addresses, timing and counters.
         */
        public static class LiveVideoBean {

            /**
             * Primitive ids read 0 when absent, so 0 cannot be told apart from a missing id.
             */
            private int liveVideoId;
            /**
             * Same name as AnchorBean.anchorId; nothing here enforces that the two match.
             */
            private int anchorId;
            private long applicationTime;
            /**
             * An int code whose values are not defined in this class.
             */
            private int authenticationStatus;
            /**
             * Another int code with no values defined in this class.
             */
            private int videoOrBroadcast;
            private String videoCoverUrl;
            private String videoName;
            /**
             * Several address fields are stored side by side (videoUrl, playUrl, acquisitionUrl,
             * convertVideoUrl), and this class does not choose among them.
             */
            private String videoUrl;
            /**
             * Boxed Double, so it may be null; unboxing it into a double throws
             * NullPointerException.
             */
            private Double videoSize;
            private String playUrl;
            private String acquisitionUrl;
            /**
             * Start and end are strings here while broadcastStartTime is a long; no conversion
             * between them happens in this class.
             */
            private String liveStartTime;
            private String liveEndTime;
            private boolean deleted;
            private int liveBroadcastCategoryId;
            private String videoSynopsis;
            /**
             * Typed as Object, so any deserialized shape is kept; AnchorBean holds its own
             * authenticationPassingTime as a long.
             */
            private Object authenticationPassingTime;
            private int viewingTimes;
            /**
             * Defaults to 0 when absent; the unit is not fixed by this class.
             */
            private long broadcastStartTime; //开始时间
            private String convertVideoUrl; //互联网观看直播地址
            /**
             * A String, unlike the int DataBean.onlineUserNumber, so parse it before doing
             * arithmetic; Integer.parseInt throws NumberFormatException on non-numeric text.
             */
            private String onlineUserNumber;

            /**
             * Returns 0 when the start time was never set.
             */
            public long getBroadcastStartTime() {
                return broadcastStartTime;
            }

            public void setBroadcastStartTime(long broadcastStartTime) {
                this.broadcastStartTime = broadcastStartTime;
            }

            public String getConvertVideoUrl() {
                return convertVideoUrl;
            }

            public void setConvertVideoUrl(String convertVideoUrl) {
                this.convertVideoUrl = convertVideoUrl;
            }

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

            public String getVideoName() {
                return videoName;
            }

            public void setVideoName(String videoName) {
                this.videoName = videoName;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            /**
             * Returns null when no size was given.
             */
            public Double getVideoSize() {
                return videoSize;
            }

            public void setVideoSize(Double videoSize) {
                this.videoSize = videoSize;
            }

            public String getPlayUrl() {
                return playUrl;
            }

            public void setPlayUrl(String playUrl) {
                this.playUrl = playUrl;
            }

            public String getAcquisitionUrl() {
                return acquisitionUrl;
            }

            public void setAcquisitionUrl(String acquisitionUrl) {
                this.acquisitionUrl = acquisitionUrl;
            }

            public Object getLiveStartTime() {
                return liveStartTime;
            }

            public void setLiveStartTime(String liveStartTime) {
                this.liveStartTime = liveStartTime;
            }

            public String getLiveEndTime() {
                return liveEndTime;
            }

            public void setLiveEndTime(String liveEndTime) {
                this.liveEndTime = liveEndTime;
            }

            /**
             * Plain flag read; this class does not filter out deleted entries.
             */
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

            public String getVideoSynopsis() {
                return videoSynopsis;
            }

            public void setVideoSynopsis(String videoSynopsis) {
                this.videoSynopsis = videoSynopsis;
            }

            /**
             * Returns the raw Object, so callers must check its type before casting.
             */
            public Object getAuthenticationPassingTime() {
                return authenticationPassingTime;
            }

            public void setAuthenticationPassingTime(Object authenticationPassingTime) {
                this.authenticationPassingTime = authenticationPassingTime;
            }

            public int getViewingTimes() {
                return viewingTimes;
            }

            public void setViewingTimes(int viewingTimes) {
                this.viewingTimes = viewingTimes;
            }

            /**
             * Returns the raw string, which may be null or non-numeric.
             */
            public String getOnlineUserNumber() {
                return onlineUserNumber;
            }

            public void setOnlineUserNumber(String onlineUserNumber) {
                this.onlineUserNumber = onlineUserNumber;
            }
        }

        /**
         * Account and room details of the entry's anchor, with ids, status codes, timestamps and
         * room notice text.
         */
        public static class AnchorBean {

            /**
             * Primitive, so it is 0 when absent.
             */
            private int anchorId;
            /**
             * Separate from anchorId; both are kept as given.
             */
            private int userId;
            private String nickname;
            private String headPortraitUrl;
            private long applicationTime;
            /**
             * A long here, so a missing value reads 0, unlike the Object field of the same name in
             * LiveVideoBean, which stays null.
             */
            private long authenticationPassingTime;
            private int authenticationStatus;
            private String directSeedingRoom;
            /**
             * Primitive count, 0 when absent.
             */
            private int pointQuantity;
            /**
             * Held as one String; this class does not split or parse it.
             */
            private String liveBroadcastCategoryIds;
            /**
             * Insert and update times are longs with no unit fixed here, and both read 0 when
             * absent.
             */
            private long insertTime;
            private long updateTime;
            /**
             * Defaults to false; nothing here hides deleted anchors.
             */
            private boolean deleted;
            private String directSeedingNotice;

            public int getAnchorId() {
                return anchorId;
            }

            public void setAnchorId(int anchorId) {
                this.anchorId = anchorId;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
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

            public long getApplicationTime() {
                return applicationTime;
            }

            public void setApplicationTime(long applicationTime) {
                this.applicationTime = applicationTime;
            }

            /**
             * Returns 0, not null, when the value was never set.
             */
            public long getAuthenticationPassingTime() {
                return authenticationPassingTime;
            }

            public void setAuthenticationPassingTime(long authenticationPassingTime) {
                this.authenticationPassingTime = authenticationPassingTime;
            }

            public int getAuthenticationStatus() {
                return authenticationStatus;
            }

            public void setAuthenticationStatus(int authenticationStatus) {
                this.authenticationStatus = authenticationStatus;
            }

            public String getDirectSeedingRoom() {
                return directSeedingRoom;
            }

            public void setDirectSeedingRoom(String directSeedingRoom) {
                this.directSeedingRoom = directSeedingRoom;
            }

            public int getPointQuantity() {
                return pointQuantity;
            }

            public void setPointQuantity(int pointQuantity) {
                this.pointQuantity = pointQuantity;
            }

            /**
             * Returns the raw string, so callers must split it themselves.
             */
            public String getLiveBroadcastCategoryIds() {
                return liveBroadcastCategoryIds;
            }

            public void setLiveBroadcastCategoryIds(String liveBroadcastCategoryIds) {
                this.liveBroadcastCategoryIds = liveBroadcastCategoryIds;
            }

            public long getInsertTime() {
                return insertTime;
            }

            public void setInsertTime(long insertTime) {
                this.insertTime = insertTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public boolean isDeleted() {
                return deleted;
            }

            public void setDeleted(boolean deleted) {
                this.deleted = deleted;
            }

            /**
             * Returns null when no notice was supplied.
             */
            public String getDirectSeedingNotice() {
                return directSeedingNotice;
            }

            public void setDirectSeedingNotice(String directSeedingNotice) {
                this.directSeedingNotice = directSeedingNotice;
            }
        }
    }
}
