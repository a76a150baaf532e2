/*
 * Serializable wrapper for one image URL, used in lists of DiseaseDetail images.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 病虫信息
 */
public class DiseaseDetailImageUrl implements Serializable {
    private static final long serialVersionUID = -2670560802596291533L;

    public String image_url; //图片url
}
