/*
 * Extends BaseBean with the list of OperationType entries held in rfid_types.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 我的日常操作实体类
 */

public class OperationTypeBean extends BaseBean {

    public ArrayList<OperationType> rfid_types;
}
