/*
 * An image entry pairing a URL with its description; the fields mirror the image_url and
 * image_description keys noted below.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class AgrotechImgInfo implements Serializable {

    private static final long serialVersionUID = 1039473198717090678L;

    public String image_url;
    public String image_description;

    /** "image_url": "", （图片地址）
     "image_description": "" （图片描述）*/
}
