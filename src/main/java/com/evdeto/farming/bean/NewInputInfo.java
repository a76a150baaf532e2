/*
 * Serializable record for a newly created input item that has no stock: its ids, storage type and
 * unit are ints, while its package spec, unit name, expiry date, net content, name and image URL
 * are strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 新建农资零库存农资信息
 */

public class NewInputInfo implements Serializable {

    private static final long serialVersionUID = -3169672010325947358L;


    public int temp_input_id;
    public int goods_storage_type_id;
    public String pack_spec;
    public int goods_unit;
    public String goods_unit_name;
    /**
     * expire_date and net_content are plain text, and nothing here parses them as a date or a
     * number.
     */
    public String expire_date;
    public int inputs_type;
    public String net_content;
    public String name;
    public String packing_images_url;


}
