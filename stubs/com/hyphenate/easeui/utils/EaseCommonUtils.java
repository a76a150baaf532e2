/*
 * Stand-in for com.hyphenate.easeui.utils.EaseCommonUtils of the Easemob EaseUI kit.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.os.Environment;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 会话列表中显示的消息摘要：文本消息为其文字 */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getBody() instanceof EMTextMessageBody) {
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            return text == null ? "" : text;
        }
        return "";
    }
}
