package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 互助农业业务类型分类实体类
 */
public class MutualClassifyBean extends BaseBean {
    /**行业分类*/
    public ArrayList<SecondClassifyInfo> classify_second_to_three_array;
}
