/*
 * Response holding two group lists: the user's own groups and the recommended groups. Both stay
 * null unless the reply fills them.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 我的群组和推荐群组
 */
public class GroupListBean extends BaseBean {

    public GroupListInfo group_info;

    public static class GroupListInfo {
        public ArrayList<GroupInfo> owwner_group_list;//我的群组
        public ArrayList<GroupInfo> recommend_group_list;//推荐群组
    }
}
