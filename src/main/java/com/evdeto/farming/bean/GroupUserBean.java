/*
 * Response wrapper holding one group member's MemberInfo record.
 */
package com.evdeto.farming.bean;

/**
 * 单独的群成员
 */
public class GroupUserBean extends BaseBean {

    public MemberInfo member_info;//成员信息
}
