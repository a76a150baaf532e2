/*
 * Pairs a menu name with its floristics id.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmTechGetLeftMenuDisease implements Serializable {

    private static final long serialVersionUID = -2736762996195432653L;

    public String name;
    public int floristics_id;

}
