/*
 * Serializable description of one operation type: its name and id, the owning enterprise, an image
 * URL and folder, and optional video fields.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * rfid 操作类型
 */

public class OperationType implements Serializable {

    private static final long serialVersionUID = -8297225538792579150L;

    public boolean often_exist;
    public String type_name;
    public int enterprise_info_id;
    public int type_id;
    public String imgUrl;
    public String fileFold;
    /**
     * videoId is boxed and may be null, and videoDuration is kept as text.
     */
    public Integer videoId;
    public String videoDuration;
    public String thumbnailImageUrl;

}
