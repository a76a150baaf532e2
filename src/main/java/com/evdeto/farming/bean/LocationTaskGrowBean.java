/*
 * Serializable holder for one growth indicator at a patrol point: its id, its name, its unit and
 * the value entered during the patrol, plus a flag for indicators the user added.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 巡查点任务的生长指标（名称、单位、检测值）
 */
public class LocationTaskGrowBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so an indicator can hold a null id, unlike the primitive add flag, which defaults to
     * false.
     */
    private Integer id;
    /**
     * 指标名称，如温度、水分
     */
    private String name;
    /**
     * 单位，如℃、%
     */
    private String company;
    /**
     * 巡查时填写的检测值
     */
    private String detailsValue;
    /**
     * 是否为用户新添加的指标
     */
    private boolean add;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDetailsValue() {
        return detailsValue;
    }

    public void setDetailsValue(String detailsValue) {
        this.detailsValue = detailsValue;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
