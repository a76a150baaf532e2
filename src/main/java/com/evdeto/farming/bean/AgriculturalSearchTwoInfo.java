/*
 * A second-level category leaf with an id and a name, both strings, nested under
 * AgriculturalSearchInfo.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class AgriculturalSearchTwoInfo implements Serializable {

    private static final long serialVersionUID = 7286509572308200692L;

    public String second_category_id;
    public String second_category_name;
}
