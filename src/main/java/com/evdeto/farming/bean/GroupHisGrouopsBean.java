/*
 * Response wrapping group_info, the list of GroupHisGrouopsInfo returned for a group-id lookup,
 * with BaseBean's fields.
 */
package com.evdeto.farming.bean;

import java.util.List;

/**
 * 按群id查询群组信息
 */
public class GroupHisGrouopsBean extends BaseBean {

    public List<GroupHisGrouopsInfo> group_info;
}
