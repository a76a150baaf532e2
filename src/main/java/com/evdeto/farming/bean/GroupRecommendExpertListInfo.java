/*
 * Data holder for one expert recommended inside a group: profile text, counters and skill lists.
 * It has public fields and no methods, so callers read and write the fields directly.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群组内推荐的专家列表
 */
public class GroupRecommendExpertListInfo implements Serializable {

    /**
     * Fixed so that instances serialized before a field change still deserialize; changing it
     * makes old serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4581033807733005393L;
    public String image_url;//  用户图像
    public String expert_name;//  用户名称
    public String easemob_user_name;// 环信用户名
    public List<String> expert_professional_field_str;//  行业领域
    public String expert_technical_title;//  专家职称
    public int group_count;//  加入群的数量
    public int question_answer_num;//  回答问题数量
    public int praise_num;//  点赞数量
    public int expert_work_years;//  从业年数
    public int expert_authentication_type;// 专家认证类型
    public List<String> expert_skilled_type_plants_str;// 擅长植物类型
    public List<String> expert_skilled_type_animal_str;// 擅长动物类型
    public List<String> expert_skilled_class_str;// 擅长类

    public String service_providers_name;//供应商名字
    public String service_providers_content;//供应商简介
    public String service_providers_product;//供应商产品
    public String service_agencies_name;//服务机构名称
    public String service_agencies_content;//服务机构简介
    public int expert_id;//专家id
    public String expert_service_content;//专业讲师课程介绍


    /**
     * A separate list from expert_professional_field_str, and nothing here keeps the two in step.
     */
    public List<String> expert_professional_field_types;
    public String expert_skilled_type_plants;
    public List<String> expert_skilled_classs;
    public String expert_skilled_type_animals;

    public String group_ids;//群组id


}
