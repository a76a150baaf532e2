/*
 * Serializable comment on an agricultural technique entry: ids, commenter level, avatar, nickname,
 * time, text and rating. The time and the rating are kept as strings, so sorting or arithmetic on
 * them needs parsing first.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * @Description 类描述：农技中心 评论内容
 */
public class AgriculturalEvaluate implements Serializable {
    private static final long serialVersionUID = -2609802057256024070L;
    
    /**
     * 评论ID
     */
    public String evaluateId;
    
    /**
     * 评论人ID
     */
    public String evaluateUserId;
    
    /**
     * 评论人等级级别
     */
    public int evaluateUserLevel;
    
    /**
     * 评论人头像URL
     */
    public String evaluateIcon;
    
    /**
     * 评论人昵称
     */
    public String evaluateNickName;
    
    /**
     * 评价时间
     */
    public String evaluateTime;
    
    /**
     * 评论内容
     */
    public String evaluateRemark;
    
    /**
     * 评论评分
     */
    public String evaluateFive;
    
    
}
