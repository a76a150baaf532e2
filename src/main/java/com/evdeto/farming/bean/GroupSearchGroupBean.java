/*
 * Search response carrying the matched group chats as a list.
 */
package com.evdeto.farming.bean;

import java.util.List;

/**
 * 搜索群组
 */
public class GroupSearchGroupBean extends BaseBean {

    public List<GroupSearchGroupInfo> chat_group_info;//群聊信息

}
