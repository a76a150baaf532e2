/*
 * Holds one reply entry as public fields of a Serializable class: an icon, reply name and
 * description, int ids, and a long insert time.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class Reply implements Serializable {
    private static final long serialVersionUID = -7706089083857534219L;
    public String icon;
    public int harmful_reply_info_id;
    public String reply_name;
    public String hri_description;
    public int hri_insert_user;
    public long reply_insert_time;
}
