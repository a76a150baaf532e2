/*
 * Stand-in for com.hyphenate.util.DateUtils of the Easemob chat SDK: time texts for chat lists.
 */
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** 今天显示"HH:mm"，昨天"昨天 HH:mm"，今年"M月d日 HH:mm"，更早"yyyy年M月d日 HH:mm" */
    public static String getTimestampString(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日 HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "M月d日 HH:mm";
        }
        // This stub always formats in Chinese on a 24-hour clock, while the Easemob SDK picks
        // Chinese or English patterns by the default locale and uses 12-hour time.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 毫秒时长转为"mm:ss"，满一小时为"H:mm:ss" */
    public static String toTime(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
