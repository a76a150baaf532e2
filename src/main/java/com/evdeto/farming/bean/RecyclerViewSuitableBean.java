/*
 * List row that holds one crop type name; the type is passed unchanged to the base class.
 */
package com.evdeto.farming.bean;

/**
 * 首页农事建议列表项：作物类型名称
 */
public class RecyclerViewSuitableBean extends RecyclerViewBaseTypeBean {

    private String name;

    public RecyclerViewSuitableBean(String name, int type) {
        super(type);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
