/*
 * Describes a video attached to a farm record, and toString builds a readable dump of all seven
 * fields.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 农事操作记录
 */
public class AgriculturalOperate implements Serializable {

    private static final long serialVersionUID = 589981850132984370L;

    /**
     * Integer wrappers, so an id can be null instead of defaulting to 0.
     */
    public Integer farmRecordId;
    public Integer videoId;
    public String videoName;
    public String fileFold;
    public String fileUrl;
    public String thumbnailImageUrl;
    public String videoDuration;

    @Override
    public String toString() {
        // Null fields print as the text null, and string fields are wrapped in single quotes while
        // numbers are not. For example, videoId 5 and a null videoName give "videoId=5,
        // videoName='null'".
        return "AgriculturalOperate{" +
                "farmRecordId=" + farmRecordId +
                ", videoId=" + videoId +
                ", videoName='" + videoName + '\'' +
                ", fileFold='" + fileFold + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", thumbnailImageUrl='" + thumbnailImageUrl + '\'' +
                ", videoDuration='" + videoDuration + '\'' +
                '}';
    }
}
