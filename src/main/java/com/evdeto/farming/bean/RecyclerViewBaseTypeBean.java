/*
 * Row model for a mixed list; the type is fixed at construction and chooses the row layout.
 */
package com.evdeto.farming.bean;

/**
 * 首页农事建议列表项的基类，type决定使用哪种ViewHolder
 */
public class RecyclerViewBaseTypeBean {

    private int type;

    public RecyclerViewBaseTypeBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
