/*
 * BaseResponse whose data holds a single int number, read through getData().getNumber().
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 消息数量类
 */
public class MsgNumber extends BaseResponse {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * DataEntity is an inner, non-static class, so each instance is tied to an enclosing
     * MsgNumber.
     */
    public class DataEntity {

        private int number;

        public int getNumber() {
            return number;
        }
    }
}
