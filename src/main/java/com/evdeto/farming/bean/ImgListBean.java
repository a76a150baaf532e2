/*
 * Serializable row that holds an image URL together with the investigation site name and plant
 * period name shown with it.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class ImgListBean implements Serializable {

    private static final long serialVersionUID = -8548952489747947004L;

    public String investigationSiteName;
    public String plantPeriodInfoName;
    public String imgUrl;
}
