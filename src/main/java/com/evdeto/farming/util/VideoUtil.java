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
        MediaPlayer mediaPlayer = MediaPlayer.create(MyApp.getInstance().getApplicationContext(), Uri.fromFile(new File(path)));
        if (mediaPlayer == null)
            return "未知";
        int duration = mediaPlayer.getDuration();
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
        String xs = "";
        if (hour < 10) {
            xs = "0" + String.valueOf(hour);
        } else {
            xs = String.valueOf(hour);
        }
        String fz = "";
        if (minute < 10) {
            fz = "0" + String.valueOf(minute);
        } else {
            fz = String.valueOf(minute);
        }
        String miao = "";
        if (seconds < 10) {
            miao = "0" + String.valueOf(seconds);
        } else {
            miao = String.valueOf(seconds);
        }
        s = fz + ":" + miao;
        if (hour > 0) {
            s = xs + ":" + s;
        }
        return s;
    }
}
