/*
 * Pairs one operating user's id with their name, both as strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmEndPersonInfo implements Serializable {

    private static final long serialVersionUID = -2578100871288620202L;
    public String Operate_user_id;
    public String Operate_user_name;

}
