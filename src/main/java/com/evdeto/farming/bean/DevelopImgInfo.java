/*
 * Serializable image entry pairing an image ID with its URL, both as strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * develop 开发 选择图片
 */

public class DevelopImgInfo implements Serializable{

    private static final long serialVersionUID = 3487005535554490294L;
    public String imgId; //图片ID
    public String imgUrl; //图片地址
}
