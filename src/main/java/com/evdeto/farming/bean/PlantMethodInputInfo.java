/*
 * Describes one input item by id, name, image and amount, with the amount kept as a string.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlantMethodInputInfo implements Serializable {

    private static final long serialVersionUID = 7445160748286005099L;

    public String inputsInfoamount;
    public String inputsInfoImg;
    public String inputsInfoId;
    public String inputsInfoName;

}
