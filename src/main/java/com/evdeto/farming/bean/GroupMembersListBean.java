/*
 * Response that carries the member list of a group, one entry per member.
 */
package com.evdeto.farming.bean;

import java.util.List;

/**
 * 群成员列表
 */
public class GroupMembersListBean extends BaseBean {

    public List<GroupMembersListInfo> group_members_list;
}
