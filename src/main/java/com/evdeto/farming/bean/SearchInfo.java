/*
 * Pairs an int search_type with a search_content string in a Serializable class.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SearchInfo implements Serializable {
    private static final long serialVersionUID = -8228289448907629445L;
    public int search_type;
    public String search_content;
}
