/*
 * Holds one similar agricultural entry whose fields, including the begin time, are all Strings.
 * Its isChoice flag starts false.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SimilarAgriculturalInfo implements Serializable {
    private static final long serialVersionUID = 8819654094039825759L;
    public String agriculturalInfoId;
    public String agriculturalInfoTypeName;
    public String plantName;
    public String tunnelName;
    public String breedName;
    public String plantBeginTime;
    public String plantImg;
    public boolean isChoice;
}
