/*
 * Stand-in for com.hyphenate.easeui.utils.EaseCommonUtils of the Easemob EaseUI kit.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.os.Environment;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

public class EaseCommonUtils {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 会话列表中显示的消息摘要：文本消息为其文字，图片、语音、视频为其类别 */
    public static String getMessageDigest(EMMessage message, Context context) {
        // The context is unused here, while the kit reads these labels from its string resources.
        if (message.getBody() instanceof EMTextMessageBody) {
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            return text == null ? "" : text;
        }
        if (message.getBody() instanceof EMImageMessageBody) {
            return "[图片]";
        }
        if (message.getBody() instanceof EMVoiceMessageBody) {
            return "[语音]";
        }
        if (message.getBody() instanceof EMVideoMessageBody) {
            return "[视频]";
        }
        return "";
    }
}
