/*
 * Holds one picture URL; unlike most classes here it is not Serializable.
 */
package com.evdeto.farming.bean;

public class FarmTechnologyPager {

    public String pic_url;
}
