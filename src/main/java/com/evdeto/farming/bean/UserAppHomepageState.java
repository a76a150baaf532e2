/*
 * Serializable holder of four int review-state codes for the home page. A code that its creator
 * never set reads as 0.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * @des 首页正在审核的状态
 */
public class UserAppHomepageState implements Serializable {


    private static final long serialVersionUID = 6869801174202546397L;

    public int app_information_info_state; // 新闻审核状态
    public int harmful_help_info_state; // 病虫害帮助审核状态
    public int tutorial_info_state; // 培训教程审核状态
    public int purchase_info_state; // 供销审核状态


}
