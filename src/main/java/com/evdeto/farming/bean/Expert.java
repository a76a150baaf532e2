/*
 * Holds one expert's user id, nickname, icon and tunnel count, all as strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class Expert implements Serializable {

    private static final long serialVersionUID = -3991255529644308144L;
    public String user_id;
    public String trusteeship_tunnel_num;
    public String nick_name;
    public String user_icon;

}
