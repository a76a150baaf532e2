/*
 * Holds one model entry's image URL, name, and its harmful model and floristics ids.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmTechClassify implements Serializable {

    private static final long serialVersionUID = -1953337995864694484L;
    public String image_url;
    public String model_name;
    public int harmful_model_id;
    public int floristics_id;


}
