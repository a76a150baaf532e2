/*
 * Response that wraps the owner's expert certification details in one
 * GroupRecommendExpertListInfo.
 */
package com.evdeto.farming.bean;

/**
 * 专家（群主）信息
 */
public class GroupOwnerInformationBean extends BaseBean {

    public GroupRecommendExpertListInfo expert_authentication_info;
}
