package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 库房所有搜索类型实体类
 */
public class MutualAllSearchBean extends BaseBean {

    /** 所有类型的名称标签 */
    public ArrayList<String> search_label_array;

}
