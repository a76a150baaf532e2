/*
 * Plain, non-serializable pair of an investigation site's name and numeric id.
 */
package com.evdeto.farming.bean;

public class InvestigationSiteListBean {

    public String name;
    public int id;
}
