/*
 * Serializable applicable standard with its id, its type text and a check flag.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class AddInputAppStandard implements Serializable {
    private static final long serialVersionUID = -4160431096144565899L;

    public int standard_id;
    public String standard_type;
    public boolean isCheck;

}
