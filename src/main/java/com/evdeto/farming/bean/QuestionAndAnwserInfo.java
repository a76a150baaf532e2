/*
 * Holds one question with its images, asker, location names, counts, type flags, time, text,
 * replies and crop ids.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionAndAnwserInfo implements Serializable {
    private static final long serialVersionUID = -4526446278737610996L;
    //存放问答信息
    public ArrayList<String> image_urls;
    public String name_cn;
    public String district_cn;
    public String p_name;
    public String prov_cn;
    public String f_name;
    public String nickname;
    public int reply_num;//回复数量
    public int help_id;
    public int harmful_help_info_type;//种子病害虫害提交类型
    public int user_id;
    public int point_status;
    public int isPrivate;
    public int ask_answer_style;//问题提交方式
    public long help_time;//提问时间
    public String description;
    public ArrayList<Reply> replys;
    /**
     * Boxed unlike the ints above, so unset values read null rather than 0.
     */
    public Integer plant_id;
    public Integer first_floristics_id;
}
