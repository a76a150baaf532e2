/*
 * Extends BaseBean with a public list of SimilarAgriculturalInfo entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SimilarAgriculturalInfoBean extends BaseBean {
    public ArrayList<SimilarAgriculturalInfo> similarAgriculturalInfoArr;
}
