/*
 * Pairs one inserting user's id with their name, both as strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmAddPersonInfo implements Serializable {

    private static final long serialVersionUID = -6665258180122139976L;
    public String insert_user_id;
    public String insert_user_name;
}
