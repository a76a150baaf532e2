/*
 * Holds a picture path and an optional video path; there are no setters, so both stay as the
 * constructor set them.
 */
package com.evdeto.farming.bean;

public class PicAndVideo {
    private String picPath;
    private String videoPath;

    public PicAndVideo(String picPath, String videoPath) {
        this.picPath = picPath;
        this.videoPath = videoPath;
    }


    public PicAndVideo(String picPath) {
        this.picPath = picPath;
        this.videoPath = null;
    }

    /**
     * The result comes from the argument, not from this object: new PicAndVideo("a.jpg") gives
     * false, while new PicAndVideo("a.jpg", "b.mp4") gives true. A null argument throws
     * NullPointerException.
     */
    public boolean isVideo(PicAndVideo picAndVideo) {

        if (picAndVideo.getVideoPath() != null) {
            return true;
        }
        return false;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
