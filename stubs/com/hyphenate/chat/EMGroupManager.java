/*
 * Stand-in for com.hyphenate.chat.EMGroupManager of the Easemob chat SDK (its native core cannot
 * load on this JVM). The groups live in memory. A group becomes known to the service when a user
 * applies to join it; as there is no owner on hand to review the application, it is granted at
 * once and the listeners hear onRequestToJoinAccepted.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final List<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<>();

    EMGroupManager() {
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        groupChangeListeners.add(listener);
    }

    /** 当前用户已加入的群组 */
    public List<EMGroup> getAllGroups() {
        List<EMGroup> joined = new ArrayList<>();
        String user = EMClient.getInstance().signedInUser();
        if (user == null) {
            return joined;
        }
        synchronized (groups) {
            for (EMGroup group : groups.values()) {
                if (group.hasMember(user)) {
                    joined.add(group);
                }
            }
        }
        return joined;
    }

    public void loadAllGroups() {
        // 群组只保存在内存中，无需从本地库载入
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        requireUser();
        // Nothing is fetched from a server here; this returns the same in-memory list as
        // getAllGroups.
        return getAllGroups();
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        requireUser();
        EMGroup group = findGroup(groupId);
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group does not exist: " + groupId);
        }
        return group;
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        String user = requireUser();
        EMGroup group = findGroup(groupId);
        if (group == null || !group.removeMember(user)) {
            throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not a member of group " + groupId);
        }
    }

    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        String user = requireUser();
        if (groupId == null || groupId.isEmpty()) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group id is empty");
        }
        EMGroup group;
        synchronized (groups) {
            group = groups.get(groupId);
            if (group == null) {
                group = new EMGroup(groupId);
                groups.put(groupId, group);
            }
        }
        if (!group.addMember(user)) {
            throw new HyphenateException(EMError.GROUP_ALREADY_JOINED, "already a member of group " + groupId);
        }
        for (EMGroupChangeListener listener : groupChangeListeners) {
            // Listeners get null for both the group name and the accepter here, whereas the SDK
            // passes the group's name and the user who approved the request.
            listener.onRequestToJoinAccepted(groupId, group.getGroupName(), null);
        }
    }

    EMGroup findGroup(String groupId) {
        synchronized (groups) {
            return groups.get(groupId);
        }
    }

    private String requireUser() throws HyphenateException {
        String user = EMClient.getInstance().signedInUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "user is not logged in");
        }
        return user;
    }
}
