/*
 * Response holding the group's essence posts as a list of GroupEssenceInfo, on top of the BaseBean
 * fields.
 */
package com.evdeto.farming.bean;

import java.util.List;

/**
 * 群精华列表
 */
public class GroupEssenceBean extends BaseBean {

    public List<GroupEssenceInfo> essence_plate_list;
}
