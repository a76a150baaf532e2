/*
 * Stand-in for com.hyphenate.easeui.utils.EaseUserUtils of the app's customised EaseUI kit: shows a
 * chat user's avatar and nick name from the profile provider set on EaseUI.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * Shows a chat user's avatar and nick name from the profile provider set on EaseUI; the nick falls
 * back to the user name, and without an avatar address the view keeps its image.
 */
public class EaseUserUtils {

    private static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null || username == null ? null : provider.getUser(username);
    }

    /** 有头像地址时加载，否则保留控件原有图片 */
    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        EaseUser user = getUserInfo(username);
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(context).load(user.getAvatar()).into(imageView);
        }
    }

    /** 有昵称时显示昵称，否则显示用户名 */
    public static void setUserNick(String username, TextView textView) {
        if (textView == null) {
            return;
        }
        EaseUser user = getUserInfo(username);
        if (user != null && !TextUtils.isEmpty(user.getNick())) {
            textView.setText(user.getNick());
        } else {
            textView.setText(username);
        }
    }

    /** 群聊中发言人的名字 */
    public static void setGroupUserNick(String username, TextView textView) {
        setUserNick(username, textView);
    }
}
