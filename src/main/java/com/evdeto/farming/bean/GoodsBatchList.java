package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 商品 批次信息
 */
public class GoodsBatchList implements Serializable {

    private static final long serialVersionUID = 1L;
    public int goods_batch_id;//批次表主键
    public String goods_info_id;//商品信息表主键
    public String batch_code;//批次code编码
    public Double goods_price;//采购价格
    /**
     * Quantities are strings, while goods_price is a Double that may be null.
     */
    public String goods_num;//商品数量
    public String total_count;//消耗总数量
    public String goods_count;//当前剩余数量
}
