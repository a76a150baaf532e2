/*
 * Serializable pair of lists that arrive together: operators in operator_list and input batches in
 * inputs_infos. Either list may be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 操作人员，投入品批次
 */

public class OperatorAndStorageBatchInput implements Serializable {

    private static final long serialVersionUID = 1205388833555363519L;

    public ArrayList<Operator> operator_list;
    public ArrayList<InputsBatchInfo> inputs_infos;

}
