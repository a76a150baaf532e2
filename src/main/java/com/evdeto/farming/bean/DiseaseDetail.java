/*
 * Serializable full pest or disease record: family, model, a list of images, and text for cause,
 * symptoms and each control method.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 病虫信息
 */
public class DiseaseDetail implements Serializable {
    private static final long serialVersionUID = -1127875845478957133L;

    public int floristics_id; //科目
    /**
     * Each image is wrapped in DiseaseDetailImageUrl, unlike the single string URL in
     * DiseaseArray.
     */
    public ArrayList<DiseaseDetailImageUrl> image_url; //图片url
    public String model_name; //样本模型名称
    public int harmful_model_id; //样本模型id
    public String chemistry_control; //化学防治
    public String attack_criteria; //为害症状
    public String agriculture_control; //农业防治
    public String biology_control; //生物防治
    public String cause; //发生原因
    public String physics_control; //物理防治
    public String symptom; //危害植物
}
