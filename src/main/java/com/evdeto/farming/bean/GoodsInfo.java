/*
 * Describes one product with its ids, name, description, code, plant, type, storage type, unit and
 * expiry days, plus its price levels. Ids are nullable Integers, but goods_type_info is a
 * primitive int that reads 0 when unset.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品信息
 */
public class GoodsInfo implements Serializable {

    private static final long serialVersionUID = 7582380591725184951L;
    public Integer goods_info_id;//商品信息表主键
    public String goods_info_name;//商品信息名称（商品名）
    public String goods_description;//商品说明
    public String goods_code;//商品code编码
    public String crop_site_names;//农事名称
    public Integer plant_id;//农作物主键
    public String plant_name;//农作物名字
    public Integer goods_type;//商品类型id
    public String packing_images_url;//图片url
    public Integer goods_storage_type_id;//商品存储类型id
    public String goods_storage_type_name;//商品存储类别名字
    public Integer unit_id;//计量单位id
    public String unit_name;//计量单位名字
    public Integer expire_date;//有效期（天）
    /**
     * Holds GoodsListlevelInfo entries, not GoodsLevelInfo.
     */
    public ArrayList<GoodsListlevelInfo> goods_level_array;
    public int goods_type_info;

}
