/*
 * Holds one reply as public fields: its author, text, image URLs, praise count and state, plant
 * and location names, and several int codes.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplyInfo implements Serializable {
    private static final long serialVersionUID = 4972824436552453322L;
    public String icon;
    public int reply_id;
    public int user_id;
    public String nickname;
    public long reply_time;
    public String description;
    public ArrayList<String> image_urls;
    public boolean is_praise;
    public int praise_num;
    public String p_name;
    public String name_cn;
    public int harmful_help_info_type;
    public String district_cn;
    public String prov_cn;
    /**
     * Starts true on every new instance, unlike is_praise and accept, which default to false until
     * set.
     */
    public boolean is_reply = true;
    public int point_status;

    public boolean accept;
}
