/*
 * Serializable option entry linked to a DUS character standard through dusCharacterStandardId,
 * carrying a code, a description text and a characterFileId.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * DUS检测特征表里面的optionList中数据
 */

public class OptionListBean implements Serializable {

    private static final long serialVersionUID = -1634993726972807019L;

    public int id;
    public int dusCharacterStandardId;
    public String code;
    public String characterDescription;
    public int characterFileId;

}
