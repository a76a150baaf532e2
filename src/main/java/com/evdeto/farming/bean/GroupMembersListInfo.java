/*
 * Adds no fields to MemberInfo; only the serial version id is fixed here.
 */
package com.evdeto.farming.bean;

/**
 * 群成员，与单个成员信息MemberInfo同形
 */
public class GroupMembersListInfo extends MemberInfo {

    private static final long serialVersionUID = 8120541318946770322L;
}
