/*
 * Pairs an image URL with an integer image id; PerformResultBean collects these in its image list.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PatrolTaskImgArrBean implements Serializable {

    private static final long serialVersionUID = -8106168867911761158L;

    public String imgUrl;
    public int imgId;

}
