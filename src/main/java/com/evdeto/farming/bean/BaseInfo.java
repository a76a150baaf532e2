/*
 * Identifies a base and its company by id and short name, plus a selection marker and x, y
 * doubles. It is Serializable, with a fixed serialVersionUID so that serialized copies stay
 * compatible while the fields remain compatible.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 基地信息
 *
 */
public class BaseInfo implements Serializable {

    /** 项目ID */
    public int base_id;
    /** 机构ID */
    public int company_id;
    /** 项目简称 */
    public String base_name;
    /** 机构简称 */
    public String company_name;

    //用于区分当前被选中的分享信托项目基地简称（自定义字段）所有入住选择弹窗共用该字段
    public int selectedTrusteeshipTunnel;

    private static final long serialVersionUID = 4366383688640211396L;
    public double x;
    public double y;
}
