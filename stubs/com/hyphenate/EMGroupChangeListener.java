/*
 * Stand-in for com.hyphenate.EMGroupChangeListener of the Easemob chat SDK: group events
 * delivered to the signed-in user (only the events the app handles).
 */
package com.hyphenate;

public interface EMGroupChangeListener {
    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    void onRequestToJoinAccepted(String groupId, String groupName, String accepter);

    void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason);

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);

    void onMemberJoined(String groupId, String member);

    void onMemberExited(String groupId, String member);
}
