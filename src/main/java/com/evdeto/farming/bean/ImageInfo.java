/*
 * Serializable record of one image or video entry: its id, URL and text content; camera metadata
 * such as model, f_number, lens, focal length and iso, all kept as strings; a longitude and
 * latitude pair; and a video URL, duration and local path.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable{
    private static final long serialVersionUID = -438019582217462688L;

    public int image_id;
    public String image_url;
    public String content;
    public String date_time;
    public String model;
    public String f_number;
    public String lens_model;
    public String focal_length;
    public String iso;
    public String longitude;
    public String latitude;
    public String videoUrl;
    public String videoTime;
    /**
     * videoLocalPath is a separate field from videoUrl, so a remote location and a local location
     * can be held at the same time.
     */
    public String videoLocalPath;

    @Override
    public String toString() {
        // Builds a debug string that lists every field; string fields are wrapped in single
        // quotes, and null ones print as null.
        return "ImageInfo{" +
                "image_id=" + image_id +
                ", image_url='" + image_url + '\'' +
                ", content='" + content + '\'' +
                ", date_time='" + date_time + '\'' +
                ", model='" + model + '\'' +
                ", f_number='" + f_number + '\'' +
                ", lens_model='" + lens_model + '\'' +
                ", focal_length='" + focal_length + '\'' +
                ", iso='" + iso + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoTime='" + videoTime + '\'' +
                ", videoLocalPath='" + videoLocalPath + '\'' +
                '}';
    }
}
