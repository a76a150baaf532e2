package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 农技搜索类
 */
public class AgriculturalSearchBean extends BaseBean {

    /**
     * One entry per first-level category, each with its second-level categories, as in the layout
     * below.
     */
    public ArrayList<AgriculturalSearchInfo> classify_list;

    /*"classify_list": [ //分类详情
    {
        "one_category_id": "", //一级分类id
        "one_category_name": "", //一级分类名称
        "second_category_array": [ //二级分类数据
            {
                "second_category_id": "",//二级分类id
                "second_category_name":"",//二级分类名称
            }
        ]
    }
]*/
}
