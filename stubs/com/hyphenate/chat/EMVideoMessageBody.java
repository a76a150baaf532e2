/*
 * Stand-in for com.hyphenate.chat.EMVideoMessageBody of the Easemob chat SDK: a video with its
 * preview picture and length in seconds.
 */
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String localThumb;
    private final int duration;

    EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        super(localUrl);
        this.localThumb = localThumb;
        this.duration = duration;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return duration;
    }
}
