/*
 * Serializable summary of one pest or disease sample: family, image URL, model name and model ID.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 病虫信息
 */
public class DiseaseArray implements Serializable {
    private static final long serialVersionUID = -5440989090468034704L;

    public int floristics_id; //科目
    public String image_url; //图片url
    public String model_name; //样本模型名称
    public int harmful_model_id; //样本模型id
    public String name;
}
