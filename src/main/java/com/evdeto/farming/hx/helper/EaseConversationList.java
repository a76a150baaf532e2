/*
 * A ListView for chat conversations that adds nothing to ListView itself; it declares the hook a
 * screen can give to choose each row's second line from that conversation's last message.
 */
package com.evdeto.farming.hx.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;

/**
 * 会话列表
 */
public class EaseConversationList extends ListView {

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 自定义会话条目第二行显示的文字
     */
    public interface EaseConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }
}
