/*
 * Collects search filters as boxed or String fields, so any of them can be null when left unset.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmScreenInfo implements Serializable {

    public String start_time;
    public String end_time;
    public String insert_user;
    public String operate_user;
    public Integer state;//	状态
    public Integer operate_type;//	农事主键
    public Boolean img_flag;//	是否有图片布尔
    public String search;//需要搜索的文字
}
