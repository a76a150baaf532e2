/*
 * Serializable record of one video attached to a farm record: ids, name, file URL and folder,
 * thumbnail URL and duration, all held as Strings. Its fields are public and also exposed through
 * getters and setters, so direct field access and the accessors read and write the same state.
 * toString prints every field for logging.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class VideoInfos implements Serializable {
    private static final long serialVersionUID = -8404157703736288888L;
    public String farmRecordId;
    public String videoId;
    public String videoName;
    public String fileUrl;
    public String fileFold;
    public String thumbnailImageUrl;
    public String videoDuration;

    /**
     * The output starts with the label amAgriculturalVideo rather than the class name. Each value
     * is quoted, and a null field prints as 'null', for example videoId='null'.
     */
    @Override
    public String toString() {
        return "amAgriculturalVideo{" +
                "farmRecordId='" + farmRecordId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoName='" + videoName + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileFold='" + fileFold + '\'' +
                ", thumbnailImageUrl='" + thumbnailImageUrl + '\'' +
                ", videoDuration='" + videoDuration + '\'' +
                '}';
    }



    /**
     * The setters below assign their fields directly, without any checks; null and empty values
     * are stored as given.
     */
    public void setFarmRecordId(String farmRecordId) {
        this.farmRecordId = farmRecordId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileFold(String fileFold) {
        this.fileFold = fileFold;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * The getters return the stored fields unchanged, so a caller may receive null for any of
     * them.
     */
    public String getFarmRecordId() {
        return farmRecordId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileFold() {
        return fileFold;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

}
