/*
 * Response that carries the list of expert certification entries, one GroupRecommendExpertListInfo
 * each.
 */
package com.evdeto.farming.bean;

import java.util.List;

/**
 * 专家列表
 */
public class GroupRecommendExpertListBean extends BaseBean {

    public List<GroupRecommendExpertListInfo> expert_authentication_info_arr;
}
