/*
 * BaseBean subtype that carries one surplus_area value, held as a String rather than a number.
 */
package com.evdeto.farming.bean;

public class SurplusAreaBean extends BaseBean {
    public String surplus_area;
}
