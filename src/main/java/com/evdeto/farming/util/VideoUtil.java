/*
 * Reads a video's playback length through MediaPlayer and formats it as mm:ss or hh:mm:ss. It also
 * reports a file's size in bytes from an input stream opened on that file. getVideoTime passes the
 * millisecond duration to calculatTime, while getFileSize works on its own.
 */
package com.evdeto.farming.util;

import android.media.MediaPlayer;
import android.net.Uri;

import com.evdeto.farming.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VideoUtil {
    /**
     * 根据视频指定路径，查询该视频时长
     */
    public static String getVideoTime(String path) {
        // create returns null when the file cannot be opened or prepared as media, and that case
        // yields the unknown marker instead of a time.
        MediaPlayer mediaPlayer = MediaPlayer.create(MyApp.getInstance().getApplicationContext(), Uri.fromFile(new File(path)));
        if (mediaPlayer == null)
            return "未知";
        int duration = mediaPlayer.getDuration();
        // The player is released right after the duration is read, so no player object keeps
        // holding the file.
        mediaPlayer.release();
        return calculatTime(duration);
    }

    /**
     * 根据指定路径获取该视频文件大小
     */
    public static long getFileSize(String filePath) {
        File f = new File(filePath);
        long fileSize = 0;
        if (f.exists()) {
            try {
                FileInputStream fis = new FileInputStream(f);
                try {
                    // The byte count comes from available() on a fresh stream. A missing file
                    // skips this block and returns 0, and an IOException also returns 0.
                    fileSize = fis.available();
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return fileSize;
    }

    /**
     * 根据mills计算小时、分钟、秒
     */
    private static String calculatTime(int mills) {
        String s = "00:00";
        // Integer division drops the part below one second, so a duration of -1 gives 0 seconds
        // and 00:00. For example, 3725000 ms is 3725 s, which gives hour 1, remain 125, minute 2
        // and seconds 5.
        int allSeconds = mills / 1000;
        int hour = allSeconds / (60 * 60);
        int remain = allSeconds - hour * 60 * 60;
        int minute = remain / 60;
        int seconds = remain - minute * 60;
        if (seconds >= 60) {
            int ss = seconds % 60;
            int mms = seconds / 60;
            minute = minute + mms;
            seconds = ss;
        }
        if (minute >= 60) {
            int mm = minute % 60;
            int hh = minute / 60;
            hour = hour + hh;
            minute = mm;
        }
        String hourText = "";
        if (hour < 10) {
            hourText = "0" + String.valueOf(hour);
        } else {
            hourText = String.valueOf(hour);
        }
        String minuteText = "";
        if (minute < 10) {
            minuteText = "0" + String.valueOf(minute);
        } else {
            minuteText = String.valueOf(minute);
        }
        String secondText = "";
        if (seconds < 10) {
            secondText = "0" + String.valueOf(seconds);
        } else {
            secondText = String.valueOf(seconds);
        }
        // Hours appear only when nonzero, so 3725000 ms becomes 01:02:05 while 65000 ms becomes
        // 01:05.
        s = minuteText + ":" + secondText;
        if (hour > 0) {
            s = hourText + ":" + s;
        }
        return s;
    }
}
