/*
 * Stand-in for com.hyphenate.chat.EMGroup of the Easemob chat SDK: a chat group held in memory
 * with its member list.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final List<String> members = new ArrayList<>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /** 群名称由应用自己的服务器管理，内存中的聊天服务只按群id认识群组，故没有名称 */
    public String getGroupName() {
        return null;
    }

    public synchronized int getMemberCount() {
        return members.size();
    }

    synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    synchronized boolean hasMember(String user) {
        return members.contains(user);
    }

    /** 返回false表示已是成员 */
    synchronized boolean addMember(String user) {
        if (members.contains(user)) {
            return false;
        }
        return members.add(user);
    }

    /** 返回false表示不是成员 */
    synchronized boolean removeMember(String user) {
        return members.remove(user);
    }
}
