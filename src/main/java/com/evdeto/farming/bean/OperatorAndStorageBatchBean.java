/*
 * Extends BaseBean with one OperatorAndStorageBatchInput held in the inputs field.
 */
package com.evdeto.farming.bean;

/**
 * 操作人员，投入品批次信息
 */

public class OperatorAndStorageBatchBean extends BaseBean {

    public OperatorAndStorageBatchInput inputs;
}
