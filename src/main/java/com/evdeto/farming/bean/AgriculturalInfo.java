/*
 * Carries an enterprise entry's category names, phone, text introductions and image lists as
 * public fields with no logic. It is Serializable, so the lists and their image objects are
 * serialized along with it.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AgriculturalInfo implements Serializable {

    private static final long serialVersionUID = -5362608531408471288L;

    public String second_ac_name;// 二级分类名称
    public String on_ac_name;// 一级分类名称
    public String tel;// 电话
    public String enterprise_info_name;// 企业名称
    public String aptitude_intro;// 资质/荣誉简介
    public String feature;// 企业特色
    public String product_intro;// 产品简介
    public String service_item;// 服务项目
    public String service_scope;// 服务范围
    public String case_intro;// 案例成果简介
    /**
     * Plain URL strings, unlike the product and case images, which carry AgrotechImgInfo objects
     * with a description.
     */
    public ArrayList<String> aptitude_images_array;// 资质/荣誉图片数组
    public ArrayList<AgrotechImgInfo> product_images_array;// 产品图片数组
    /**
     * Nested lists: each inner list holds the images of one case result, so the outer size is the
     * number of cases.
     */
    public ArrayList<ArrayList<AgrotechImgInfo>> case_images_array;// 案例成果图片数组

}
