/*
 * Holds a patroller's id, name, image and firstLetter. farmerInfoId is a boxed Integer, so it may
 * be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SelectPatrollerInfo implements Serializable {
    private static final long serialVersionUID = -2474430894091317377L;
    public Integer farmerInfoId;
    public String farmerInfoName;
    public String farmerInfoImg;
    public String firstLetter;
}
