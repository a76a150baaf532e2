/*
 * List row that holds one farming name as content; the caller supplies the row type passed to the
 * base class.
 */
package com.evdeto.farming.bean;

/**
 * 首页农事建议列表项：农事名称
 */
public class RecyclerViewCropTypeNameBean extends RecyclerViewBaseTypeBean {

    private String content;

    public RecyclerViewCropTypeNameBean(String content, int type) {
        super(type);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
