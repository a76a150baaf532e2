/*
 * Stand-in for com.hyphenate.easeui.domain.DataUtil of the app's customised EaseUI kit: the time
 * text of a saved chat message.
 */
package com.hyphenate.easeui.domain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataUtil {

    /** 今天显示"HH:mm"，其余显示"yyyy-MM-dd HH:mm" */
    public static String getTimestampString2(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
