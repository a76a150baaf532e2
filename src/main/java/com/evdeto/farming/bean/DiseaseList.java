/*
 * Serializable group of pest or disease entries under one classification name, held as
 * DiseaseArray items.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 病虫信息列表
 */

public class DiseaseList implements Serializable {
    private static final long serialVersionUID = -1361483861111762801L;

    public ArrayList<DiseaseArray> disease_array; //病虫集合
    public String floristics_name; //分类名称
}
