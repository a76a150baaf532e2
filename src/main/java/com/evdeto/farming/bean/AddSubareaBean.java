package com.evdeto.farming.bean;

/**
 * @Description  类描述：返回子区域添加中信息
 */
public class AddSubareaBean extends BaseBean {

}
