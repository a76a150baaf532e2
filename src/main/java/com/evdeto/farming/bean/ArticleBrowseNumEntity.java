/*
 * Response wrapper adding a browse count; the Integer type lets a missing count stay null.
 */
package com.evdeto.farming.bean;

public class ArticleBrowseNumEntity extends BaseBean {

    public Integer browseNum;
}
